/*
 * Callback interface with one no-argument method, onUpdate.
 */
package com.velberia.mail.secureconversation.host;

public interface HostListener {

    void onUpdate();

}
