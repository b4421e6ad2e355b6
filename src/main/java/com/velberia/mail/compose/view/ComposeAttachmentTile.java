/*
 * Attachment tile for the compose screen with a close button, found after inflation, that callers
 * wire to a delete listener.
 */
package com.velberia.mail.compose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velberia.email.R;
import com.velberia.mail.ui.AttachmentTile;

public class ComposeAttachmentTile extends AttachmentTile {
    private ImageButton mDeleteButton;

    public ComposeAttachmentTile(Context context) {
        this(context, null);
    }

    public ComposeAttachmentTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ComposeAttachmentTile inflate(LayoutInflater inflater, ViewGroup root) {
        // Does not attach to root, which only supplies layout params; the cast needs the layout's
        // root element to be this class.
        return (ComposeAttachmentTile) inflater.inflate(R.layout.compose_attachment_tile, root, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDeleteButton = (ImageButton) findViewById(R.id.attachment_tile_close_button);
    }

    public void addDeleteListener(View.OnClickListener listener) {
        // mDeleteButton is set in onFinishInflate, so this works only on a tile built from the
        // layout.
        mDeleteButton.setOnClickListener(listener);
    }
}
