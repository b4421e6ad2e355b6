/*
 * Binds to an inflated action-bar layout, keeps its title text view and settings container, and
 * switches between two title modes: the recognition title with the settings entry shown, or the
 * settings title with it hidden.
 */
package com.velberia.emailrecognize.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class ActionBarHelper {

    private View rootView;
    private Activity activity;
    private TextView titleView;
    private LinearLayout settingView;

    /**
     * A null rootView leaves every field as it was, so the helper stays unbound.
     */
    public void bind(Activity activity, View rootView) {
        if (rootView != null) {
            this.rootView = rootView;
            this.activity = activity;
            titleView = (TextView) this.rootView.findViewById(R.id.recognize_actionbar_title);
            settingView = (LinearLayout) this.rootView.findViewById(R.id.action_bar_setting);
        }
    }

    /**
     * Call only after a bind with a non-null rootView, because both views are used directly; any
     * mode other than 1 or 2 changes nothing.
     */
    public void setTitleMode(int mode) {
        switch (mode) {
            case 1:
                settingView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(R.string.recognize_title));
                break;
            case 2:
                titleView.setText(activity.getString(R.string.recognize_setting_title));
                settingView.setVisibility(View.GONE);
                break;
        }
    }

}
