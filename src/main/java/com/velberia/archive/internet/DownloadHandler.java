/*
 * Routes download events posted to an Android Handler into typed callbacks. The message's what
 * value picks the callback, and its obj must be a DownloadServiceModelInterface, or a String in
 * the error case; otherwise the message is dropped. Subclasses must implement the started,
 * finished and paused callbacks. The others do nothing by default, except insufficient space,
 * which shows a toast; all run on the Handler's Looper thread.
 */
package com.velberia.archive.internet;

import android.os.Handler;
import android.os.Message;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;

public abstract class DownloadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        Object object = msg.obj;
        // Senders must post these exact what codes: 10 progress, 11 finished, 12 paused, 13
        // started, 15 canceled, 14 error, 16 failed and 17 insufficient space.
        switch (msg.what) {
            case 10: {
                if (isValidModel(object)) {
                    onProgress((DownloadServiceModelInterface) object, msg);
                }
                break;
            }
            case 11: {
                if (isValidModel(object)) {
                    onFinished((DownloadServiceModelInterface) object);
                }
                break;
            }
            case 12: {
                if (isValidModel(object)) {
                    onPaused((DownloadServiceModelInterface) object);
                }
                break;
            }
            case 13: {
                if (isValidModel(object)) {
                    onStarted((DownloadServiceModelInterface) object);
                }
                break;
            }
            case 15: {
                if (isValidModel(object)) {
                    onCanceled((DownloadServiceModelInterface) object);
                }
                break;
            }
            case 14: {
                // The error case expects a String message rather than a model; any other obj is
                // ignored.
                if (object != null && object instanceof String) {
                    onError((String) object);
                }
                break;
            }
            // The only case that still calls back when obj is not a model, passing null, so
            // overrides of onFailed must accept a null model.
            case 16: {
                if (isValidModel(object)) {
                    onFailed((DownloadServiceModelInterface) object);
                } else {
                    onFailed(null);
                }
                break;
            }
            case 17: {
                if (isValidModel(object)) {
                    onInsufficientSpace((DownloadServiceModelInterface) object);
                }
            }
            default:break;
        }
    }

    public abstract void onStarted(DownloadServiceModelInterface downloadServiceModelInterface);

    public abstract void onFinished(DownloadServiceModelInterface downloadServiceModelInterface);

    /**
     * Receives the whole Message as well, so an override can read fields beyond obj, such as arg1
     * and arg2.
     */
    public void onProgress(DownloadServiceModelInterface downloadServiceModelInterface, Message message) {

    }

    public abstract void onPaused(DownloadServiceModelInterface downloadServiceModelInterface);

    public void onCanceled(DownloadServiceModelInterface downloadServiceModelInterface) {

    }

    public void onError(String error) {

    }

    public void onFailed(DownloadServiceModelInterface downloadServiceModelInterface) {

    }

    /**
     * The default shows the insufficient-space string on the application context; an override
     * replaces this unless it calls super.
     */
    public void onInsufficientSpace(DownloadServiceModelInterface downloadServiceModelInterface) {
        ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.dialog_insufficient_space_on_external);
    }

    private boolean isValidModel(Object checkObject) {
        if (checkObject == null || !(checkObject instanceof DownloadServiceModelInterface)) {
            return false;
        }
        return true;
    }
}
