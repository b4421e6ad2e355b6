package com.velberia.mail.compose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;

/**
 * The cc and bcc rows of the compose screen, hidden until there are cc or bcc recipients or the
 * user asks for them.
 */
public class CcBccView extends LinearLayout {

    private final View mCc;
    private final View mBcc;

    public CcBccView(Context context) {
        this(context, null);
    }

    public CcBccView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cc_bcc_view, this);
        mCc = findViewById(R.id.cc_content);
        mBcc = findViewById(R.id.bcc_content);
    }

    /**
     * Shows the cc row when showCc, the bcc row when showBcc; a row already shown stays shown.
     */
    public void show(boolean animate, boolean showCc, boolean showBcc) {
        if (showCc) {
            mCc.setVisibility(VISIBLE);
        }
        if (showBcc) {
            mBcc.setVisibility(VISIBLE);
        }
        if (animate && (showCc || showBcc)) {
            requestLayout();
        }
    }

    public boolean isCcVisible() {
        return mCc.getVisibility() == VISIBLE;
    }

    public boolean isBccVisible() {
        return mBcc.getVisibility() == VISIBLE;
    }
}
