/*
 * Lists attachments vertically under the bottom bar, keeping the more indicator, divider and more
 * text hidden.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.compose.view.AbstractAttachmentListView;

public class BottomBarAttachmentsView extends AbstractAttachmentListView {

    /**
     * Passed straight to setPadding, so these are raw pixels, not dp.
     */
    private final static int LEFT_PADDING = 20;
    private final static int TOP_PADDING = 5;
    private final static int RIGHT_PADDING = 20;
    private final static int BOTTOM_PADDING = 0;

    public BottomBarAttachmentsView(Context context) {
        this(context, null);
    }

    public BottomBarAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListAttribute();
    }

    private void setListAttribute() {
        mAttachmentLayout.setOrientation(LinearLayout.VERTICAL);
        mAttachmentLayout.setAnimationCacheEnabled(true);
        mAttachmentLayout.setPadding(LEFT_PADDING, TOP_PADDING, RIGHT_PADDING, BOTTOM_PADDING);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void updateAttachmentBarList() {
        // complete the UI attribute settings
        mAttachmentMoreIndicator.setVisibility(View.GONE);
        mAttachmentBottomDivider.setVisibility(View.GONE);
        mAttMoreText.setVisibility(View.GONE);

        // With no attachments the whole list is hidden and the visible count is not set.
        if (mAttsCounts == 0) {
            mAttachmentLayout.setVisibility(View.GONE);
            return;
        }
        mAttachmentLayout.setVisibility(View.VISIBLE);
        AttachmentHelper.setVisibleAttachmentCount(mAttachmentLayout, mAttsCounts);
    }

    /**
     * Empties and drops the attachment list and layout, calls the listener's onAttachmentDeleted
     * and zeroes the count; afterwards mAttachmentLayout is null, so methods using it must not run
     * again.
     */
    public void destroyAttachmentsView() {
        if (mAttachments != null) {
            mAttachments.clear();
            mAttachments = null;
        }
        removeAllViews();
        if (mAttachmentLayout != null) {
            mAttachmentLayout.removeAllViews();
            mAttachmentLayout = null;
        }
        if (mChangeListener != null) {
            mChangeListener.onAttachmentDeleted();
        }
        mAttsCounts = 0;
    }
}
