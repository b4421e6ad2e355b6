/*
 * Gives a list entry whose text form is its label.
 */
package com.velberia.email.activity.setup;

public class DisplayItem {
    public String label;

    @Override
    public String toString() {
        return label;
    }
}
