/*
 * Image view that shows an animated vector loading indicator, set as its drawable during
 * construction, and starts or stops the animation together with showing or hiding the view.
 */
package com.velberia.email.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

public class KingSoftProgressBar extends AppCompatImageView {

    public KingSoftProgressBar(Context context) {
        super(context);
        init();
    }

    public KingSoftProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KingSoftProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor loads this drawable, so setLoadingStatus can cast getDrawable() to
        // Animatable as long as no other image replaces it.
        final Drawable drawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.mail_progress_animated_vector);
        setImageDrawable(drawable);
    }

    /**
     *
     * @param status true: visible with loading; false: unloading with gone
     */
    public void setLoadingStatus(boolean status) {
        // True makes the view visible before starting the animation; false stops the animation and
        // then removes the view from layout with GONE.
        if (status) {
            this.setVisibility(View.VISIBLE);
            ((Animatable)this.getDrawable()).start();
        } else {
            ((Animatable)this.getDrawable()).stop();
            this.setVisibility(View.GONE);
        }
    }

}
