/*
 * Combines button and item-selection callbacks into one listener type.
 */
package com.velberia.email.ui.dialog.callback;

public interface DialogCallback extends DialogButtonListener, DialogItemListener {
}
