/*
 * Callback contract: implementers receive each applied setting and integer status updates.
 */
package com.velberia.mail.mipush;

public interface RegisterCallback {
    void onSettingApplied(String summary, String key, Object value);
    void onStatus(int status);
}
