/*
 * Callback contract for receiving copied clipboard text as a String.
 */
package com.velberia.translate.clipListener;

public interface OnObtainClipTextListener {
    public void onObtainClipText(String clipText);
}
