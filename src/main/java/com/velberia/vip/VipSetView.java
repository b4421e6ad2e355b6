/*
 * A settings row inflated from XML with an icon, a title, a description, an arrow and three
 * divider lines of different lengths. Its child views are looked up in onFinishInflate, so the
 * setters work only on an instance inflated from a layout that contains those ids. setLineMode
 * shows at most one divider.
 */
package com.velberia.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class VipSetView extends LinearLayout{
    private Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDes;
    private ImageView mArrow;
    private View mLine_01;
    private View mLine_02;
    private View mLine_03;
    /**
     * Last mode passed to setLineMode; it starts as LINE_MODE_NO, but the dividers keep their XML
     * visibility until setLineMode is called.
     */
    private int lineMode = LINE_MODE_NO;
    public static final int LINE_MODE_01 = 1;
    public static final int LINE_MODE_02 = 2;
    public static final int LINE_MODE_03 = 3;
    public static final int LINE_MODE_NO = 4;

    public VipSetView(Context context) {
        super(context);
        mContext = context;
    }


    public VipSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once the XML children exist; before this, every view field is null.
        mIcon = (ImageView) findViewById(R.id.im_icon);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mDes = (TextView) findViewById(R.id.tv_des);
        mArrow = (ImageView) findViewById(R.id.im_arrow);
        mLine_01 = findViewById(R.id.view_line_long);
        mLine_02 = findViewById(R.id.view_line_medium);
        mLine_03 = findViewById(R.id.view_line_short);
    }

    public void setIcon(int id){
        mIcon.setImageResource(id);
    }

    public void setTitle(int id){
        // Takes a string resource id and resolves it here; setDes does the same.
        mTitle.setText(getResources().getString(id));
    }

    public void setDes(int id){
        mDes.setText(getResources().getString(id));
    }

    public void setLineMode(int mode){
        lineMode = mode;
        // Exactly one divider is visible for modes 1 to 3 (long, medium, short); any other value,
        // LINE_MODE_NO included, hides all three.
        switch (lineMode) {
        case LINE_MODE_01:
            mLine_01.setVisibility(VISIBLE);
            mLine_02.setVisibility(GONE);
            mLine_03.setVisibility(GONE);
            break;
        case LINE_MODE_02:
            mLine_01.setVisibility(GONE);
            mLine_02.setVisibility(VISIBLE);
            mLine_03.setVisibility(GONE);
            break;
        case LINE_MODE_03:
            mLine_01.setVisibility(GONE);
            mLine_02.setVisibility(GONE);
            mLine_03.setVisibility(VISIBLE);
            break;

        default:
            mLine_01.setVisibility(GONE);
            mLine_02.setVisibility(GONE);
            mLine_03.setVisibility(GONE);
            break;
        }
    }
}
