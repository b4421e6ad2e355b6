/*
 * Shows a conversation subject as scrollable text in a dialog that closes on any tap on its root
 * layout, scroll area or text. The subject is stored at construction and written into the text
 * view when onCreate inflates the layout. When attachActivity was called before show, show
 * stretches the window to the activity display's width and height; otherwise the theme's size
 * stands.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.email.R;

public class ConversationSubjectDialog extends Dialog {

    private RelativeLayout rootLayout;
    private TextView subjectView;
    private ScrollView scrollView;
    private String subject;
    private Activity activity;

    /**
     * One listener is shared by all three views, so a tap anywhere in the content closes the
     * dialog.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };

    public ConversationSubjectDialog(Context context, int resId, String subject) {
        super(context, resId);
        this.subject = subject;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.conversation_subject);

        rootLayout = (RelativeLayout) findViewById(R.id.conversation_subject_dialog);
        scrollView = (ScrollView) findViewById(R.id.conversation_subject_dialog_scroll);
        subjectView = (TextView) findViewById(R.id.conversation_dialog_subject);
        subjectView.setText(subject);

        rootLayout.setOnClickListener(dismissListener);
        scrollView.setOnClickListener(dismissListener);
        subjectView.setOnClickListener(dismissListener);
    }

    @Override
    public void dismiss() {
        // Both containers are hidden before the base dismissal; these fields are assigned only
        // once onCreate has run.
        rootLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void show() {
        // Window attributes are changed after the base show, once the window has been shown.
        super.show();
        if (activity != null) {
            // 对话框宽高与屏幕一致
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = display.getWidth();
            params.height = display.getHeight();
            getWindow().setAttributes(params);
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }
}
