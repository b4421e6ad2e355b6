package com.velberia.mail.ui;

/**
 * A common interface for anything that has an HTML body part
 */
public interface HtmlMessage {
    public long getId();
    public String getBodyAsHtml();
    /**
     * Whether the HTML body refers to resources outside the message.
     */
    public boolean embedsExternalResources();
}
