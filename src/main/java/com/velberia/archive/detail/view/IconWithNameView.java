/*
 * Combines an icon and a label inflated from a layout, takes their initial values from XML
 * attributes, and lets code replace either one later by resource id.
 */
package com.velberia.archive.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;

public class IconWithNameView extends FrameLayout{
    private ImageView mIcon;
    private TextView mName;
    public IconWithNameView(Context context) {
        this(context, null);
    }

    public IconWithNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconWithNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_icon_with_text_view, this, true);
        mIcon = (ImageView)findViewById(R.id.iv_icon);
        mName = (TextView)findViewById(R.id.tv_name);
        TypedArray array = null;
        // Any exception while reading the attributes is printed and swallowed, so the view is
        // still built with the layout's own icon and text.
        try{
            array = context.obtainStyledAttributes(attrs, R.styleable.IconWithNameView);
            // index 0: icon drawable, index 1: name text
            Drawable icon = array.getDrawable(0);
            // A missing drawable, or a null or empty string, keeps the layout's defaults instead
            // of clearing them.
            if(icon != null){
                mIcon.setImageDrawable(icon);
            }
            String text = array.getString(1);
            if(text != null && !"".equals(text)){
                mName.setText(text);
            }
            array.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setIcon(int res){
        mIcon.setImageResource(res);
    }

    public void setName(int res){
        mName.setText(res);
    }

    /**
     * Direct access to the child views for changes the setters do not cover.
     */
    public ImageView getIconView(){
        return mIcon;
    }
    public TextView getTextView(){
        return mName;
    }
}
