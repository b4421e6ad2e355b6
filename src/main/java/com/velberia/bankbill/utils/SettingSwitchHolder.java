/*
 * Wraps one settings row view. It finds the row's title, description and drag switch once, so
 * callers can set the description, read or set the checked state and attach a change listener. The
 * constructor throws if any of the three views is absent. With a null view nothing is looked up
 * and every field stays null.
 */
package com.velberia.bankbill.utils;

import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class SettingSwitchHolder {

    private TextView titleView = null;
    private TextView describeView = null;
    private DragUISwitch switchView = null;
    private View rootView = null;


    public SettingSwitchHolder(View view) {
        if (view != null) {
            titleView = (TextView) view.findViewById(R.id.switch_title);
            describeView = (TextView) view.findViewById(R.id.switch_discribe);
            switchView = (DragUISwitch) view.findViewById(R.id.switch_check);
            if (titleView == null || describeView == null || switchView == null) {
                throw new IllegalArgumentException("view is not correct, should be setting_switch_layout");
            }
            rootView = view;
        }
    }

    public void setDescribeText(String text) {
        describeView.setText(text);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean value) {
        switchView.setChecked(value);
    }

    public void setOnChangedListener(UISwitch.OnChangedListener listener) {
        switchView.setOnChangedListener(listener);
    }


}
