/*
 * Registers itself with the system clipboard and forwards the first item's text of each new
 * plain-text or HTML clip to a single ClipboardListener. startListening replaces that listener,
 * and stopListening clears it and unregisters. Clips carrying any of several fixed labels are
 * ignored, so text copied under those labels never reaches the listener.
 */
package com.velberia.translate.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {

    private static ClipboardWatcher instance;
    private ClipboardManager clipboardManager;
    private ClipboardListener listener;

    private ClipboardWatcher(Context context) {
        // The system service comes from whichever context creates the singleton first.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardWatcher(context);
        }
        return instance;
    }

    public void startListening(ClipboardListener listener) {
        // Removing first keeps repeated calls from registering this watcher twice.
        clipboardManager.removePrimaryClipChangedListener(this);
        clipboardManager.addPrimaryClipChangedListener(this);
        this.listener = listener;
    }

    public void stopListening() {
        // Cleared before unregistering; onPrimaryClipChanged checks it, so a callback arriving
        // after stopping does nothing.
        listener = null;
        clipboardManager.removePrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        if (listener != null && clipboardManager.hasPrimaryClip()) {
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            // Label and MIME checks use only the description, so skipped clips never have their
            // data loaded.
            if (clipDescription != null && !"IdentifyCode".equals(clipDescription.getLabel())
                    && !"MailSubject".equals(clipDescription.getLabel())
                    && !"fromComposeSender".equals(clipDescription.getLabel())
                    && !"label_ignore".equals(clipDescription.getLabel())
                    && !"RandomCode".equals(clipDescription.getLabel())
                    && !"fromH5Message".equals(clipDescription.getLabel())
                    && (clipDescription.hasMimeType("text/plain") || clipDescription
                    .hasMimeType("text/html"))) {
                ClipData clip = clipboardManager.getPrimaryClip();
                if (clip != null && clip.getItemCount() != 0) {
                    // Only the first item is used; getText is null for items without text, such as
                    // URI-only items, and such clips are dropped.
                    CharSequence text = clip.getItemAt(0).getText();
                    if (text != null) {
                        String content = text.toString();
                        listener.onTextCopied(content);
                    }
                }
            }
        }
    }
}
