/*
 * Common base for search list items; type tells the item kinds apart.
 */
package com.velberia.mail.search.model;

public class SearchBaseModel {
    public int type;
}
