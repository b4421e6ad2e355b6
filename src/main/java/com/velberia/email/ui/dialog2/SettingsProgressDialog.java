/*
 * A progress dialog with a message view. When a host activity is set, it is sized to that
 * activity's display width minus a fixed margin.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.velberia.email.R;

public class SettingsProgressDialog extends Dialog {

    private Activity ownerActivity;

    private TextView messageView;

    /**
     * In pixels, taken off the display width.
     */
    private int horizontalMargin = 50;

    public SettingsProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public SettingsProgressDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_progress_dialog_layout);
        messageView = (TextView) this.findViewById(R.id.message);
    }

    @Override
    public void show() {
        // The width is set after super.show; for example, a 1080-pixel display gives 1030. Without
        // a host activity the theme's width stays.
        super.show();
        if (ownerActivity != null) {
            Display display = ownerActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = display.getWidth() - horizontalMargin;
            this.getWindow().setAttributes(params);
        }

    }

    public void setHostActivity(Activity ownerActivity) {
        this.ownerActivity = ownerActivity;
    }

    /**
     * messageView is found in onCreate, so this works only after the dialog has been created.
     */
    public void setMessage(String str) {
        messageView.setText(str);
    }

}
