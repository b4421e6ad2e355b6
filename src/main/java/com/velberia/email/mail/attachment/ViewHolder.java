/*
 * Holds the views of one attachment list row so they are looked up once and reused. It also holds
 * the ids of that row's attachment, account, mailbox and message.
 */
package com.velberia.email.mail.attachment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contains the components for an item within the list.
 */
class ViewHolder {
    public TextView attName;
    public TextView attSize;
    public TextView attSender;
    public ImageView formatIcon;
    public View formatIconContainer;
    /**
     * Save button image; the percentage text sits alongside it.
     */
    public ProgressImageView saveIcon;
    public View saveIconContainer;
    public int state;
    public View deletion;

    public TextView mail;
    public View toMail;
    public TextView percentage;

    public TextView downloadStatus;
    public TextView downloadStatusDivider;
    /**
     * Ids of the record the row is showing, kept with its views.
     */
    public int accountKey;
    public int mailboxKey;
    public int messageKey;
    public int attId;
    public View itemContainer;
    public ImageView selectionIcon;
    public TextView mimeType;
    public TextView recvTime;
    /**
     * Section header views, used when this row begins a new group.
     */
    public View attachmentHeader;
    public TextView attachmentSection;
    public View attachmentContainer;
    public ViewGroup mailContent;
    public View deletePlaceHolder;

}
