/*
 * Callbacks for a title bar: back and done clicks, and binding its title view and done button.
 */
package com.velberia.email.c;

import android.view.View;
import android.widget.TextView;

public interface TitleBarListener {
    void onBackBtnClick();
    void setTitle(TextView titleView) ;
    void setDoneBtn(View doneBtn);
    void onDoneClick();
}
