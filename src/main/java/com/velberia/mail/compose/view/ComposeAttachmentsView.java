/*
 * Sets the visibility of the compose screen's attachment bar from the count, the expanded flag and
 * the child views held by AbstractAttachmentListView. With zero attachments everything is hidden,
 * and a single one is shown plainly. With more, the bar toggles between showing only the first
 * with a count label and showing all with a hide label. getOutlineAttachmentsCount counts the
 * attachment list by a flag bit.
 */
package com.velberia.mail.compose.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velberia.email.R;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.providers.Attachment;

public class ComposeAttachmentsView extends AbstractAttachmentListView {

    public ComposeAttachmentsView(Context context) {
        this(context, null);
    }

    public ComposeAttachmentsView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void updateAttachmentBarList() {
        if (mAttsCounts == 0) {
            mAttachmentLayout.setVisibility(GONE);
            mAttachmentMoreIndicator.setVisibility(GONE);
            mAttachmentBottomDivider.setVisibility(GONE);
            mAttMoreText.setVisibility(GONE);
        } else if (mAttsCounts <= 1) {
            // Only 1 attachment; show it without any other UI glags
            mAttachmentLayout.setVisibility(VISIBLE);
            mAttachmentMoreIndicator.setVisibility(GONE);
            mAttachmentBottomDivider.setVisibility(VISIBLE);
            mAttMoreText.setVisibility(GONE);

            AttachmentHelper.setVisibleAttachmentCount(mAttachmentLayout, mAttsCounts);

        } else { // More than 1 attachment

            mAttachmentLayout.setVisibility(VISIBLE);

            if (mIsShowTopXAtts == false) {
                // Collapsed: the label gets the layout's child count, for example 3 for three
                // tiles, while only the first stays visible.
                final String moreString = String.format(getResources().getString(
                        R.string.more_atts_remaining), mAttachmentLayout.getChildCount());
                mAttMoreText.setText(moreString);
                // Only show first attachment
                AttachmentHelper.setVisibleAttachmentCount(mAttachmentLayout, 1);

            } else {

                final String hideString = getResources().getString(R.string.hide_atts_remaining);
                mAttMoreText.setText(hideString);
                // Show all attachments
                AttachmentHelper.setVisibleAttachmentCount(mAttachmentLayout, mAttsCounts);
            }

            mAttachmentMoreIndicator.setVisibility(VISIBLE);
            // The bottom divider follows the expanded flag, while the indicator and the label stay
            // visible in both states.
            if (mIsShowTopXAtts) {
                mAttachmentBottomDivider.setVisibility(VISIBLE);
            } else {
                mAttachmentBottomDivider.setVisibility(GONE);
            }
            mAttMoreText.setVisibility(VISIBLE);
        }
    }

    // Counts the attachments whose flags do not have 0x800 set
    public int getOutlineAttachmentsCount() {
        int outLineCount = 0;
        // Returns 0 when there are no attachments.
        for (Attachment attachment : mAttachments) {
            if (0 == (attachment.flags & 0x800)) {
                outLineCount++;
            }
        }
        return outLineCount;
    }

}
