/*
 * Base of every search list row. itemType picks the header, footer, message or attachment layout.
 */
package com.velberia.mail.search.result;

public class SearchItem {

    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_ATTACHMENT = 3;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public int itemType;
}
