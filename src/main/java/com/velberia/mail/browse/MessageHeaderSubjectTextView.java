/*
 * Subject line view that copies its text to the clipboard after a one-second, single-finger press.
 * dispatchTouchEvent cancels any pending copy on every event and posts a new one on ACTION_DOWN,
 * so a move, up or cancel event before the delay ends aborts the copy. It returns true without
 * calling super, so normal TextView touch handling never runs.
 */
package com.velberia.mail.browse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;

public class MessageHeaderSubjectTextView extends TextView {
    private LongPressCopyTask longPressRunnable;

    public MessageHeaderSubjectTextView(Context context) {
        super(context);
        longPressRunnable = new LongPressCopyTask("mailSubjectLongPressTask");
    }

    public MessageHeaderSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPressRunnable = new LongPressCopyTask("mailSubjectLongPressTask");
    }

    public MessageHeaderSubjectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        longPressRunnable = new LongPressCopyTask("mailSubjectLongPressTask");
    }

    public MessageHeaderSubjectTextView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        longPressRunnable = new LongPressCopyTask("mailSubjectLongPressTask");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Removing first means each new down restarts the one-second timer and every other event
        // cancels it.
        removeCallbacks(longPressRunnable);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down with more than one pointer posts nothing, so only a single finger can trigger
            // the copy.
            if (event.getPointerCount() == 1) {
                postCheckForLongTouch(event.getX(), event.getY());
            }
        }
        return true;
    }

    private void postCheckForLongTouch(float x, float y) {
        postDelayed(longPressRunnable, 1000);
    }

    private class LongPressCopyTask implements Runnable {
        @SuppressWarnings("unused")
        private String taskName;

        public LongPressCopyTask(String tag) {
            taskName = tag;
        }

        /**
         * Runs on the UI thread after the delay. Empty text is neither copied nor confirmed;
         * otherwise the text is stored under the clip label "MailSubject" and a toast confirms it.
         */
        public void run() {
            if (!TextUtils.isEmpty(getText().toString())) {
                ClipData clipData = ClipData.newPlainText("MailSubject", getText().toString());
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(clipData);
                ToastUtils.showToast(getContext() , R.string.mailsubject_copy_successs);
            }
        }
    }
}
