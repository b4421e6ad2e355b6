/*
 * A video view whose onMeasure replaces VideoView's own sizing, which fits the video's aspect
 * ratio. It passes the incoming width and height measure specs straight to setMeasuredDimension.
 */
package com.velberia.email2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class KingSoftVideoView extends VideoView {

    public KingSoftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.VideoView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
