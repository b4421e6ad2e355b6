package com.velberia.wpsaccount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * 不可修改的自定义View: a title and a value, like UIRevisableView but without the arrow to an edit
 * page (the user id and the wealth of the account screen).
 */
public class UIUnrevisableView extends RelativeLayout {

    private TextView mContentView;

    public UIUnrevisableView(Context context) {
        this(context, null);
    }

    public UIUnrevisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.wps_ui_modify_view, this, true);
        mContentView = (TextView) findViewById(R.id.content_text);
        findViewById(R.id.next_modify_page).setVisibility(View.GONE);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.WPSModifyView);
        int titleId = attributeArray.getResourceId(0, 0);
        if (titleId != 0) {
            ((TextView) findViewById(R.id.title_text)).setText(titleId);
        }
        attributeArray.recycle();
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }
}
