/*
 * Checked exception for component failures, carrying a message and optionally the exception that
 * caused it.
 */
package com.velberia.component;

public class ComponentException extends Exception {
    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(String message, Exception ex) {
        super(message, ex);
    }
}
