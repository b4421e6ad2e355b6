/*
 * Builds title bars whose back, done and title views report clicks to a TitleBarListener.
 * inflateToolbarView inflates a layout, attaches it to the activity's Toolbar, gives the listener
 * the title and done views, wires the clicks and registers skin attributes. bindToolbarView does
 * the same wiring on a layout the caller already has, without attaching or skinning, and accepts a
 * null listener. Both use setupButton to show or hide each view.
 */
package com.velberia.email.accountsetup;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.mail.ui.MailboxSelectionActivity;

public class ToolbarHelper {

    /**
     * inflate the toolbar view and set the correct background.
     * @param activity Activity
     * @param listener the listener of the titlebar btns
     * @param isEnableBack if enable the back button
     * @param isEnableDone if enable the done button
     * @param layoutId the id of the layout to inflate
     */
    public static ViewGroup inflateToolbarView(final Activity activity,
            final TitleBarListener listener, boolean isEnableBack, boolean isEnableDone, int layoutId) {
        // Inflating with a null parent drops the root's layout params from XML, so addView below
        // supplies MATCH_PARENT in both directions.
        ViewGroup toolbar = (ViewGroup) LayoutInflater
                .from(activity).inflate(layoutId, null);
        View backBtn = toolbar.findViewById(R.id.back);
        View doneBtn = toolbar.findViewById(R.id.done);
        TextView title = (TextView) toolbar.findViewById(R.id.legacy_title);
        View titleContainer = toolbar.findViewById(R.id.title_container);

        // The activity must be a MailboxSelectionActivity or a BaseActivity; any other type throws
        // ClassCastException here.
        Toolbar mToolbar = activity instanceof MailboxSelectionActivity? ((MailboxSelectionActivity)activity).getToolBar() : ((BaseActivity)activity).getToolBar();

        // Without a Toolbar, the inflated view is not attached and the listener never gets the
        // title or done view, although the clicks are still wired below.
        if (mToolbar != null && toolbar != null) {
            mToolbar.addView(toolbar, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT));
            listener.setTitle(title);
            listener.setDoneBtn(doneBtn);
        }
        // The title container is made clickable below but falls into the default branch, so clicks
        // on it do nothing.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        listener.onBackBtnClick();
                        break;
                    case R.id.done:
                        listener.onDoneClick();
                        break;
                    default:
                        break;
                }
            }
        };
        setupButton(backBtn, isEnableBack, mClickListener);
        setupButton(doneBtn, isEnableDone, mClickListener);
        setupButton(titleContainer, true, mClickListener);
        //apply skin if need
        if (mToolbar != null) {
            // Skinning targets the Toolbar's parent, and applySkin looks up the title, done, home
            // and back views inside it.
            applySkin(activity, (View)mToolbar.getParent());
        }
        return toolbar;
    }

    /**
     *
     * @param listener the listener of the titlebar btns
     * @param isEnableBack if enable the back button
     * @param isEnableDone if enable the done button
     * @param layout to inflate the titlebar
     * @return the given layout
     */
    public static View bindToolbarView(final TitleBarListener listener,
                                       boolean isEnableBack, boolean isEnableDone, View layout) {
        View backBtn = layout.findViewById(R.id.back);
        View doneBtn = layout.findViewById(R.id.done);
        TextView title = (TextView) layout.findViewById(R.id.legacy_title);
        View titleContainer = layout.findViewById(R.id.title_container);

        // A null listener skips this handoff of the title and done views, and its clicks do nothing.
        if (listener != null) {
            listener.setTitle(title);
            listener.setDoneBtn(doneBtn);
        }
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.back:
                        listener.onBackBtnClick();
                        break;
                    case R.id.done:
                        listener.onDoneClick();
                        break;
                    default:
                        break;
                }
            }
        };
        setupButton(backBtn, isEnableBack, mClickListener);
        setupButton(doneBtn, isEnableDone, mClickListener);
        setupButton(titleContainer, true, mClickListener);

        return layout;
    }

    /**
     * A null view is skipped. Hidden views become GONE and keep any listener set earlier; only
     * visible views get the new listener.
     */
    private static void setupButton(View btn, boolean visable, View.OnClickListener listener) {
        if (null != btn) {
            if (visable) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(listener);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a BaseActivity is skinned; dynamicAddView registers the background drawable, plus the
     * text or image color of each view.
     */
    private static void applySkin(Activity activity, View toolbar) {
        if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).dynamicAddView(toolbar, "background", R.drawable.action_bar_bg, true);
                ((BaseActivity)activity).dynamicAddView(toolbar.findViewById(R.id.legacy_title), "textColor", R.color.t2, true);
                ((BaseActivity)activity).dynamicAddView(toolbar.findViewById(R.id.done), "textColor", R.color.t2, true);
                ((BaseActivity)activity).dynamicAddView(toolbar.findViewById(R.id.compose_home_btn), "imageColor", R.color.i2, true);
                ((BaseActivity)activity).dynamicAddView(toolbar.findViewById(R.id.back), "imageColor", R.color.i2, true);
        }
    }
}
