package com.velberia.email.widget.text.command;

import com.google.common.eventbus.EventBus;
import com.velberia.email.widget.text.MailEditor;

/**
 * Owner of commands: it registers them, runs them by class, and gives them the editor and event
 * bus they act on.
 */
public interface CommandHost {
    
    /**
     * Gets the editor in which this command belongs to.
     * @return an instance of {@link MailEditor}
     */
    MailEditor getEditor();
    
    /**
     * Registers a {@link StyleCommand} object.
     * @param command an instance of {@link StyleCommand}.
     */
    void register(StyleCommand command);
    
    /**
     * Gets the event bus for notification.
     * @return An instance of {@link com.google.common.eventbus.EventBus}
     */
    EventBus getBus();
    
    /**
     * Executes the registered command object type.
     * @param clazz the result of <code>obj.getClass()</code>
     */
    void execute(Class<?> clazz);
}
