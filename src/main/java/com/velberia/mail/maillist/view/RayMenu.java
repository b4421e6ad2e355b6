package com.velberia.mail.maillist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A round "new" button that opens its item buttons above it and dims what is behind it; tapping
 * the button again or an item closes them, and an item then runs its listener.
 */
public class RayMenu extends LinearLayout {
    private static final int DIM_COLOR = 0x99000000;

    private final LinearLayout mItems;
    private final ImageView mButton;
    private boolean mExpanded;

    public RayMenu(Context context) {
        this(context, null);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        mItems = new LinearLayout(context);
        mItems.setOrientation(VERTICAL);
        mItems.setVisibility(View.GONE);
        addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButton = new ImageView(context);
        mButton.setImageResource(android.R.drawable.ic_input_add);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        mItems.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mItems.setVisibility(expanded ? View.VISIBLE : View.GONE);
        mButton.setRotation(expanded ? 45 : 0);
        setBackgroundColor(expanded ? DIM_COLOR : Color.TRANSPARENT);
    }
}
