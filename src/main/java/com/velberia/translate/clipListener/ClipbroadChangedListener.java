/*
 * Bridges the system clipboard's primary-clip-changed callback to a single
 * OnObtainClipTextListener. A lazily created singleton adds itself to the ClipboardManager when a
 * listener is set and removes itself when the listener is cleared. On each change it skips any
 * clip whose description label equals one of the ignore constants, or that has neither a
 * plain-text nor an HTML MIME type. Otherwise it passes the text of the first item to the
 * listener.
 */
package com.velberia.translate.clipListener;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipbroadChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private ClipboardManager mCM;
    private static ClipbroadChangedListener sInstance;

    public static final String LABEL_IGNORE = "label_ignore";
    public static final String IDENTIFY_IGNORE = "IdentifyCode";
    public static final String MAIL_SUBJECT_IGNORE = "MailSubject";
    public static final String FROM_COMPOSE_SENDER = "fromComposeSender";
    public static final String RANDOM_CODE_IGNORE = "RandomCode";

    /**
     * Only one listener is held, and each registeListener call replaces the previous one.
     */
    private OnObtainClipTextListener mListener;

    private ClipbroadChangedListener(Context context) {
        mCM = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipbroadChangedListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClipbroadChangedListener(context);
        }
        return sInstance;
    }

    public void registeListener(OnObtainClipTextListener listener) {
        mCM.removePrimaryClipChangedListener(this);  // 先移除，避免重复注册
        mCM.addPrimaryClipChangedListener(this);
        mListener = listener;
    }

    public void unRegisteListener() {
        // The field is cleared first, so a callback already in progress stops at the null check.
        mListener = null;
        mCM.removePrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        if (mListener == null || !mCM.hasPrimaryClip()) {
            return;
        }

        ClipDescription cd = mCM.getPrimaryClipDescription();
        if (cd == null ||
                IDENTIFY_IGNORE.equals(cd.getLabel()) ||  // 忽略验证码的标识
                MAIL_SUBJECT_IGNORE.equals(cd.getLabel()) ||  // 忽略邮件主题到剪贴板
                FROM_COMPOSE_SENDER.equals(cd.getLabel()) ||
                LABEL_IGNORE.equals(cd.getLabel()) ||
                RANDOM_CODE_IGNORE.equals(cd.getLabel()) ||
                !(cd.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || cd.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            return;
        }

        // Only item 0 is read. Its getText returns null for an item that carries only a URI or an
        // intent, and such a clip is dropped.
        ClipData cdd = mCM.getPrimaryClip();
        if (cdd != null && cdd.getItemCount() != 0) {
            CharSequence cs = cdd.getItemAt(0).getText();
            if (cs != null) {
                String text = cs.toString();
                mListener.onObtainClipText(text);
            }
        }
    }

}
