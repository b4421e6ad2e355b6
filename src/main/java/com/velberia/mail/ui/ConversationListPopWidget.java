/*
 * Builds a long-click action strip by inflating a layout with star, read and move icons into
 * itself and exposing them as public fields for callers to wire up. Only the constructor taking a
 * view type inflates; the AttributeSet constructor leaves all three icon fields null.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberia.email.R;

public class ConversationListPopWidget extends LinearLayout {
    public ImageView mStarView;
    public ImageView mReadView;
    public ImageView mMoveView;
    private Context mContext;
    public ConversationListPopWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListPopWidget(Context context, int viewType) {
        super(context);
        mContext = context;
        init(viewType);
    }
    private void init(int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layoutId = R.layout.conversation_list_long_click_widget;
        // Attaching to this root adds the inflated children directly to the strip, so the lookups
        // below search its own subtree.
        inflater.inflate(layoutId, this , true);
        this.mStarView = (ImageView) this.findViewById(R.id.conversation_list_star);
        this.mReadView = (ImageView) this.findViewById(R.id.conversation_list_read);
        this.mMoveView = (ImageView) this.findViewById(R.id.conversation_list_move);
        
    }
}
