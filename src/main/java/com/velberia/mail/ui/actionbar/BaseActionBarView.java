package com.velberia.mail.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.skin.lib.listener.IDynamicNewView;

/**
 * An action bar a screen puts into its tool bar: the layout of {@link #getActionBarResId()},
 * whose views {@link #initViews()} finds and {@link #initOnClickEvents()} wires; the screen
 * hands it its data through {@link #populateData(Object)}. Its texts and icons follow the skin.
 */
public abstract class BaseActionBarView extends FrameLayout {

    /** The screen, when it is a mail screen. */
    protected ActivityHost mControllableActivity;

    public BaseActionBarView(Context context) {
        super(context);
        init(context);
    }

    public BaseActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        if (context instanceof ActivityHost) {
            mControllableActivity = (ActivityHost) context;
        }
        LayoutInflater.from(context).inflate(getActionBarResId(), this, true);
        initViews();
        initOnClickEvents();
    }

    protected abstract int getActionBarResId();

    protected abstract void initViews();

    protected abstract void initOnClickEvents();

    public abstract void populateData(Object model);

    /** The back icon: the screen goes back. */
    protected void backPressed() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    protected void dynamicAddTextView(TextView view) {
        if (view != null && getContext() instanceof IDynamicNewView) {
            ((IDynamicNewView) getContext()).dynamicAddView(view, "textColor", R.color.t2, true);
        }
    }

    /** The icon sits on the bar's skinned background. */
    protected void dynamicAddImageView(ImageView view) {
        if (view != null && getContext() instanceof IDynamicNewView) {
            ((IDynamicNewView) getContext()).dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        }
    }
}
