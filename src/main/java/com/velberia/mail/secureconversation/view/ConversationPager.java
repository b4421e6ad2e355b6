/*
 * ViewPager with no added behaviour; the context-only constructor forwards null attributes so both
 * constructors reach the same super call.
 */
package com.velberia.mail.secureconversation.view;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v4.view.ViewPager;

public class ConversationPager extends ViewPager {

    public ConversationPager(Context context) {
        this(context, null);
    }

    public ConversationPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
