/*
 * Shows a conversation subject in a scrollable dialog that closes when the user taps anywhere on
 * it. The three-argument constructor stores the subject, and onCreate writes it into the text view
 * and attaches one click listener to the container, scroll view and text. That listener calls
 * dismiss, which hides the container and scroll view before the normal dismissal. If setActivity
 * was called before show, show stretches the window to that activity's display size.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.email.R;

public class ConversationSubjectDialog extends Dialog {
    private RelativeLayout ll = null;
    private TextView subjectView = null;
    private ScrollView sv;
    private String subject = null;
    private Activity mActivity = null;

    private Context mContext;

    public ConversationSubjectDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ConversationSubjectDialog(Context context, int theme, String subject) {
        super(context, theme);
        this.mContext = context;
        this.subject = subject;
    }

    public ConversationSubjectDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private final View.OnClickListener onConvSubjectDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_subject);
        ll = (RelativeLayout) findViewById(R.id.conversation_subject_dialog);
        sv = (ScrollView) findViewById(R.id.conversation_subject_dialog_scroll);
        subjectView = (TextView) findViewById(R.id.conversation_dialog_subject);
        subjectView.setText(subject);

        ll.setOnClickListener(onConvSubjectDialogClickListener);
        sv.setOnClickListener(onConvSubjectDialogClickListener);
        subjectView.setOnClickListener(onConvSubjectDialogClickListener);
    }

    @Override
    public void dismiss() {
        ll.setVisibility(View.GONE);
        sv.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(). Without an activity, the dialog
        // keeps its default size.
        super.show();
        if (mActivity != null) {
            WindowManager manager = mActivity.getWindowManager();
            Display display = manager.getDefaultDisplay(); // 获取屏幕宽高用
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width and height are taken from the whole display, so the dialog covers the screen
            // instead of wrapping its content.
            lp.width = display.getWidth();
            lp.height = display.getHeight();
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Only show reads this activity, so it must be set before show is called to have any effect.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
