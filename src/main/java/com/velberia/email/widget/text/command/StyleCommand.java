package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.MailEditor;

/**
 * Base Command class in the command pattern.
 */
public abstract class StyleCommand {

    /** Indicates in which host this command executing on. */
    private CommandHost host;

    /**
     * Sets the {@link CommandHost} that may be a {@link CommandManager} object.
     * @param host An instance of {@link CommandHost}
     */
    public void setHost(CommandHost host) {
        this.host = host;
    }

    /**
     * Gets the {@link CommandHost} that may be a {@link CommandManager} object.
     * @return An instance of {@link CommandHost}
     */
    public CommandHost getHost() {
        return host;
    }

    /**
     * Gets the editor that this command belongs to.
     * @return An instance of {@link MailEditor}
     */
    public MailEditor getEditor() {
        // Returns null until setHost is called. The subclasses' execute dereference the editor
        // without a check, so running an unregistered command throws.
        return host != null ? host.getEditor() : null;
    }

    /**
     * Executes the command.
     */
    public abstract void execute();
}
