/*
 * Bundles the views of one attachment item with a few integer values (progress, state, type,
 * width, height) in public, mutable fields. Nothing here sets or reads them, so whoever creates an
 * instance must fill each field it later uses; any field left unset stays null or zero.
 */
package com.velberia.email.mail.attachment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Package-private, so only code in the attachment package can create or use it.
 */
class AttachmentItemViewHolder {

    public View divider;
    public View headerView;
    public View footerView;
    public ViewGroup container;
    public ImageView iconView;
    public TextView nameView;
    public TextView typeView;
    public TextView timeView;
    public View buttonView;
    public View contentView;
    public TextView sizeView;
    public TextView sizeLabelView;
    public ProgressImageView progressView;
    public TextView percentView;
    public int progressValue;

    public int stateValue;
    public int typeValue;

    public ImageView refreshView;
    public TextView refreshTextView;
    public View openView;
    public View downloadView;

    public TextView titleView;
    public View cancelView;
    public TextView statusView;
    public TextView extraView;
    public TextView errorView;
    public ImageView thumbnailView;

    public int width;
    public int height;
}
