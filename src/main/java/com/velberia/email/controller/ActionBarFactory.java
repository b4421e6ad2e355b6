/*
 * Inflates a layout, installs it as the activity's custom action bar, and routes back and done
 * clicks to an ActionBarCallback. The callback is given the title and done views so it can fill
 * them in. When the activity supports dynamic skinning, the bar's background, text and icons are
 * also registered for theme colors. The inflated view is returned even when the activity has no
 * action bar.
 */
package com.velberia.email.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.skin.lib.listener.IDynamicNewView;

public class ActionBarFactory {
    public static ViewGroup initActionBarDf(final Activity mActivity,
                                         final ActionBarCallback callback,
                                         boolean backVisibleStatus,
                                         boolean doneVisibleStatus,
                                         int layoutId) {
        // Inflated with no parent, so the layout's own root layout params are dropped and replaced
        // by the fill-parent params below.
        ViewGroup customView = (ViewGroup) LayoutInflater.from(mActivity).inflate(layoutId, null);
        final View backView = customView.findViewById(R.id.back);
        final View doneView = customView.findViewById(R.id.done);
        final TextView title = (TextView) customView.findViewById(R.id.legacy_title);
        final View actionBarTitleView = customView.findViewById(R.id.title_container);
        ActionBar actionBar = mActivity.getActionBar();
        if (null != actionBar && null != customView) {
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.FILL_PARENT,
                    ActionBar.LayoutParams.FILL_PARENT);
            actionBar.setCustomView(customView, layoutParams);
            // The mask limits the change to DISPLAY_SHOW_CUSTOM and leaves the other display
            // options as they were.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The callback gets the title and done views only when an action bar exists.
            callback.setTitle(title);
            callback.setDoneBtn(doneView);
        }
        // One listener serves all three views and dispatches on view id. The title container's id
        // matches no case, so its clicks do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        callback.onBackBtnClick();
                        break;
                    case R.id.done:
                        callback.onDoneClick();
                        break;
                    default:
                        break;
                }
            }
        };
        // A hidden view is set GONE and gets no listener. The title container is always shown.
        setClickListener(backView, backVisibleStatus, onClickListener);
        setClickListener(doneView, doneVisibleStatus, onClickListener);
        setClickListener(actionBarTitleView, true, onClickListener);
        // Skin registration runs whether or not an action bar was found.
        dynamicAddActionBarView(mActivity, customView);
        return customView;
    }

    private static void setClickListener(final View view, boolean visibleStatus, final View.OnClickListener listener) {
        if (null != view) {
            if (visibleStatus) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private static void dynamicAddActionBarView(final Activity activity, View view) {
        // Only activities that implement IDynamicNewView get the views registered; for the others,
        // theme colors are not applied this way.
        if(activity instanceof IDynamicNewView) {
            ((IDynamicNewView) activity).dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
            ((IDynamicNewView) activity).dynamicAddView(view.findViewById(R.id.legacy_title), "textColor", R.color.t2, true);
            ((IDynamicNewView) activity).dynamicAddView(view.findViewById(R.id.done), "textColor", R.color.t2, true);
            ((IDynamicNewView) activity).dynamicAddView(view.findViewById(R.id.compose_home_btn), "imageColor", R.color.i2, true);
            ((IDynamicNewView) activity).dynamicAddView(view.findViewById(R.id.back), "imageColor", R.color.i2, true);
        }
    }
}
