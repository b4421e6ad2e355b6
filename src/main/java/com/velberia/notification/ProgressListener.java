/*
 * Callback contract for an operation's lifecycle: start, status events, failures, results, numeric
 * progress with a completion flag, and changes to enabled state, visibility and switch state.
 */
package com.velberia.notification;

public interface ProgressListener {
    void onStart();
    void onEvent(int status, String result, String detail, int progress, boolean completed);
    void onEnableChanged(boolean enable);
    void onVisibility(boolean visible);
    void onFailure(int status, String result, String detail, String extra, int progress, boolean completed);
    void onResult(int status, String result, String detail, String extra, int progress, boolean completed);
    void onProgress(int current, int total, boolean completed);
    void onSwitch(boolean state);
    void onMessage(String message);
    void onStatus(boolean status, int type);
}
