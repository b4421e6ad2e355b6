/*
 * A ListView subclass that adds no behaviour of its own. The one- and two-argument constructors
 * chain to the three-argument one, which defaults to the platform list view style.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AnimatedListView extends ListView {

    public AnimatedListView(Context context) {
        this(context, null);
    }

    public AnimatedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AnimatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
