package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One attachment shown as a tile, inflated from a layout whose root is the tile itself
 * (ComposeAttachmentTile adds the compose screen's delete button).
 */
public class AttachmentTile extends LinearLayout {

    public AttachmentTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
