package com.velberia.mail.compose.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Attachment;

/**
 * One attachment in the attachment list of the compose screen: its name and size, a transfer
 * indicator (R.id.attachment_type, hidden until the list shows it) and a delete button, above
 * the bottom divider that the list shows between rows.
 */
public class AttachmentComposeView extends LinearLayout {

    private final View mDeleteButton;

    public AttachmentComposeView(Context context, Attachment attachment) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.attachment, this, true);
        ((TextView) findViewById(R.id.attachment_name)).setText(attachment.getName());
        ((TextView) findViewById(R.id.attachment_size)).setText(
                attachment.size > 0 ? Formatter.formatShortFileSize(context, attachment.size) : "");
        findViewById(R.id.attachment_type).setVisibility(View.GONE);
        mDeleteButton = findViewById(R.id.attachment_delete);
    }

    public void addDeleteListener(View.OnClickListener listener) {
        mDeleteButton.setOnClickListener(listener);
    }
}
