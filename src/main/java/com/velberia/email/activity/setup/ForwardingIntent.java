/*
 * Creates an explicit intent that forwards the started activity's result to the caller's own
 * caller.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.Intent;

public class ForwardingIntent extends Intent {
    @SuppressWarnings("unchecked")
    public ForwardingIntent(Context activity, Class klass) {
        super(activity, klass);
        setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    }
}
