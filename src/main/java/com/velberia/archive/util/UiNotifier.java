package com.velberia.archive.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.velberia.email.R;

/**
 * Toasts and progress dialogs of the archive screens. init keeps the application context that
 * showToast uses; a toast before init is dropped.
 */
public class UiNotifier {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(int resId, int duration) {
        if (appContext != null) {
            Toast.makeText(appContext, resId, duration).show();
        }
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return createProgressDialogRes(context, R.string.loading);
    }

    public static ProgressDialog createProgressDialogRes(Context context, int messageRes) {
        ProgressDialog dialog = createDefaultProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        return dialog;
    }

    /**
     * An indeterminate dialog without message that the back key does not dismiss.
     */
    public static ProgressDialog createDefaultProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
