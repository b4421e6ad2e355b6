/*
 * Header or footer row. status 4 marks the mail section, and count fills the header text,
 * defaulting to -1.
 */
package com.velberia.mail.search.result;

public class StatusItem extends SearchItem {
    public int count;
    public int status;

    public StatusItem(int type, int state) {
        this(-1, type, state);
    }

    public StatusItem(int length, int type, int state) {
        itemType = type;
        count = length;
        status = state;
    }

}
