package com.velberia.email.widget.text.command;

import com.google.common.eventbus.EventBus;
import com.velberia.email.widget.text.MailEditor;

import java.util.HashMap;

/**
 * Holds at most one command per concrete class. Registering another instance of the same class
 * replaces the earlier one.
 */
public class CommandManager implements CommandHost {
    
    /** Binds command types with command instances. */
    private HashMap<Class<?>, StyleCommand> commands;
    
    /** Event bus used for notification. */
    private EventBus bus;
    
    private MailEditor editor;
    
    /**
     * Constructs a CommandManager object
     * @param editor an instance of {@link MailEditor}
     */
    public CommandManager(MailEditor editor) {
        commands = new HashMap<Class<?>, StyleCommand>();
        bus = new EventBus(CommandManager.class.getName());
        this.editor = editor;
    }
    
    @Override
    public MailEditor getEditor() {
        return editor;
    }

    @Override
    public EventBus getBus() {
        return bus;
    }
    
    /**
     * Gets the command instance by specifying its class.
     * @param clazz the result of <code>obj.getClass()</code>
     * @return an instance of {@link StyleCommand} bound with the specified command class.
     */
    public StyleCommand getCommand(Class<?> clazz) {
        // The lookup uses the exact runtime class, so passing a superclass such as StyleCommand
        // finds nothing.
        return commands.get(clazz);
    }
    
    @Override
    public void register(StyleCommand command) {
        // The host is set before storing, so the command can reach the editor and bus once
        // executed.
        command.setHost(this);
        commands.put(command.getClass(), command);
    }
    
    @Override
    public void execute(Class<?> clazz) {
        StyleCommand command = getCommand(clazz);
        // A class with no registered command is ignored without error.
        if (command != null) {
            command.execute();
        }
    }
}
