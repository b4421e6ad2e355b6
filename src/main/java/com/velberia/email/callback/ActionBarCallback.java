package com.velberia.email.callback;

import android.view.View;
import android.widget.TextView;

/**
 * Implemented by screens whose action bar has a back button and a done button.
 */
public interface ActionBarCallback {
    void onDoneClick();

    void onBackBtnClick();

    /**
     * invoke when setting done button in action bar
     * 
     * @param doneBtn
     */
    void setDoneBtn(View doneBtn);

    /**
     * invoke when setting title in action bar
     * 
     * @param title
     */
    void setTitle(TextView title);
}
