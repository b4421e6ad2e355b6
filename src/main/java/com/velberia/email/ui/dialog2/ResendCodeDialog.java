/*
 * EditDialog variant for resending a verification code: it adds a row holding a message text, a
 * resend link and a clear button for the inherited input field. create builds one with a formatted
 * message and a title, and the dialog cannot be cancelled by touching outside it. setMessage and
 * setResendListener act only once initViews has found the resend row; until then they do nothing.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * 重发验证码对话框
 *
 *
 */
public class ResendCodeDialog extends EditDialog {

    /**重发布局*/
    private RelativeLayout womailLayout;
    /**手机号码*/
    private TextView phoneNumberView;
    /**重新发送*/
    private TextView resendView;

    /**
     * position is passed on as the dialog style. message is inserted into the
     * womail_dialog_code_sending string.
     */
    public static ResendCodeDialog create(Activity activity, int position,
            final String message) {
        ResendCodeDialog dialog = new ResendCodeDialog(activity, position);
        dialog.setMessage(activity.getString(R.string.womail_dialog_code_sending,message));
        dialog.setTitleText(R.string.womail_invalid_dialog_title);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Construct with super 's construct
     *
     * @param context as AlterDialog
     * @param style as AlterDialog
     */
    public ResendCodeDialog(Activity context, int style) {
        super(context, style);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // These three views are looked up after super.initViews, so the inherited layout must
        // already contain them.
        womailLayout = (RelativeLayout) findViewById(R.id.re_womail_reaul);
        phoneNumberView =  (TextView) findViewById(R.id.womail_phonenumber);
        resendView = (TextView) findViewById(R.id.womail_resend);

    }

    /**
     * 监听重新发送
     *
     * @param listener
     */
    public void setResendListener(final View.OnClickListener listener) {
        // The null check makes the call a no-op when the resend row is absent. Otherwise it shows
        // the row and hands the listener to the resend text.
        if (null != womailLayout) {
            womailLayout.setVisibility(View.VISIBLE);
            resendView.setOnClickListener(listener);
        }
    }

    public TextView getResendView() {
        return resendView;
    }

    public void setMessage(final String message) {
        if (null != womailLayout) {
            this.womailLayout.setVisibility(View.VISIBLE);
            this.phoneNumberView.setText(message);
            // The clear button becomes visible only together with the message, and it empties the
            // inherited input field.
            this.clearButton.setVisibility(View.VISIBLE);
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.setText("");
                }
            });

        }
    }
}
