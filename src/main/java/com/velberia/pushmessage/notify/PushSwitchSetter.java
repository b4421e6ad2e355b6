/*
 * Persists the push toggle by writing each change to the unified preferences as the
 * new-message-pushed setting. It uses the application context because the callback supplies none.
 */
package com.velberia.pushmessage.notify;

import com.velberia.email.EmailApplication;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.notification.ToggleListener;

public class PushSwitchSetter implements ToggleListener {

    @Override
    public void onEnabledChanged(boolean on) {
        UnifiedEmailPreferences.getInstance(
                EmailApplication.getInstance().getApplicationContext()).
                setNewMessagePushed(on);
    }

}
