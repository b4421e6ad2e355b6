/*
 * Contract for a push channel: registration, its type and channel name, turning messages and JSON
 * data into handling or an Intent, and showing or dispatching notifications with per-call options.
 */
package com.velberia.notification;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface PushRouter {
    Intent createIntent(Context context, JSONObject data);
    void showNotification(Context context, int notifyId, boolean enabled, String channel, String title, String content,
                          String icon, String sound);
    void handleMessage(Context context, String message);
    void dispatchNotification(Context context, String title, String body, boolean vibrate, boolean autoClear,
                              boolean visible, String category, Intent intent, boolean webview, int process);
    int getType();
    String getChannelName();
    void register(Context context);
}
