package com.velberia.mail.ui;

/**
 * Interface class that can be implemented by activities that can
 * provide help about certain categories.
 */
public interface HelpCallback {
    /**
     * Retrieve the help context.
     *
     * @return The help context as a String object.
     */
    public String getHelpContext();
}
