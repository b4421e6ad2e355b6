package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.ui.drawer.DrawerListener;

/**
 * One attachment of a message: its name, its size or download state and a progress bar. A tap
 * opens an attachment that is present locally (pictures in the footer's image viewer) and
 * downloads any other, which then opens once it is in.
 */
public class MessageAttachmentBar extends LinearLayout implements AttachmentViewInterface,
        View.OnClickListener {
    private final TextView titleView;
    private final TextView subtitleView;
    private final ProgressBar progressBar;
    private final AttachmentActionHandler actionHandler;
    private Attachment attachment;
    private MessageFooterViewController footerController;
    private MessageFooterView.AttachmentIdListener downloadCallback;
    private MessageFooterView.OpenAttachmentListener openCallback;
    private DrawerListener callBack;
    private ConversationMessage message;
    private boolean eml;

    public MessageAttachmentBar(Context context) {
        this(context, null);
    }

    public MessageAttachmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(titleView);
        addView(subtitleView);
        addView(progressBar);
        actionHandler = new AttachmentActionHandler(context, this);
        setOnClickListener(this);
    }

    public static MessageAttachmentBar inflate(LayoutInflater inflater, ViewGroup parent) {
        return new MessageAttachmentBar(inflater.getContext());
    }

    public void initialize(FragmentManager fragmentManager) {
        actionHandler.initialize(fragmentManager);
    }

    public void initialize(FragmentManager fragmentManager, LoaderManager loaderManager,
            MessageFooterViewController controller) {
        initialize(fragmentManager);
        footerController = controller;
    }

    public void setAttachmentClickDownLoadCallBack(MessageFooterView.AttachmentIdListener callback) {
        downloadCallback = callback;
    }

    public void setOpenAttachmentClickCallback(MessageFooterView.OpenAttachmentListener callback) {
        openCallback = callback;
    }

    public void setCallBack(DrawerListener callBack) {
        this.callBack = callBack;
    }

    public void setEml(boolean eml) {
        this.eml = eml;
    }

    public void setMessage(ConversationMessage message) {
        this.message = message;
    }

    public void render(Attachment attachment, Uri accountUri, boolean loaderResult) {
        render(attachment, accountUri, false, true, -1L);
    }

    /**
     * Shows the attachment. When it is the one waiting to be opened (attachmentOpenId) and its
     * download has finished, it opens now and the wait is cleared.
     */
    public void render(Attachment attachment, Uri accountUri, boolean showAnimation,
            boolean showDownloadImage, long attachmentOpenId) {
        this.attachment = attachment;
        actionHandler.setAttachment(attachment);
        titleView.setText(attachment.getName());
        onUpdateStatus();
        updateProgress(attachment.shouldShowProgress());
        if (attachmentOpenId != -1L && attachment.isPresentLocally()
                && attachmentOpenId == AttachmentUtils.getIdFromPath(attachment)) {
            if (downloadCallback != null) {
                downloadCallback.onAttachmentIdSet(-1L);
            }
            // After the loader's callback that renders it: no fragment may be shown inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    openLocal();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (attachment == null) {
            return;
        }
        if (openCallback != null) {
            openCallback.onOpenAttachmentRequested();
        }
        if (eml || attachment.isPresentLocally()) {
            openLocal();
        } else {
            if (downloadCallback != null && !attachment.isDownloading()) {
                downloadCallback.onAttachmentIdSet(AttachmentUtils.getIdFromPath(attachment));
            }
            actionHandler.showAttachment(Attachment.DESTINATION_CACHE);
        }
    }

    private void openLocal() {
        final String type = attachment.getContentType();
        if (footerController != null && !eml && type != null && type.startsWith("image/")) {
            footerController.showImageFragment(AttachmentUtils.getIdFromPath(attachment));
        } else {
            viewAttachment();
        }
    }

    /** Downloads the attachment with the progress dialog. */
    public void performDownload() {
        if (attachment != null) {
            actionHandler.startDownloadingAttachment(Attachment.DESTINATION_CACHE);
        }
    }

    /** Downloads the attachment quietly, as an encrypted message needs all its parts. */
    public void autoDownloadAttachment(Context context) {
        if (attachment != null && !attachment.isPresentLocally() && !attachment.isDownloading()) {
            actionHandler.startDownloadingAttachment(Attachment.DESTINATION_CACHE, false, false);
        }
    }

    @Override
    public void viewAttachment() {
        if (attachment == null || attachment.contentUri == null) {
            return;
        }
        if (callBack != null) {
            // Listens for the file coming back edited from WPS Office.
            callBack.closeDrawer();
        }
        AttachmentUtils.openWithViewer(getContext(), attachment.contentUri,
                attachment.getContentType());
    }

    @Override
    public void updateProgress(boolean showProgress) {
        if (attachment != null && showProgress && attachment.size > 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(AttachmentUtils.clampPercent(
                    (int) (attachment.downloadedSize * 100L / attachment.size)));
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onUpdateStatus() {
        if (attachment == null) {
            return;
        }
        final String size = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(
                getContext(), attachment.size);
        if (attachment.isDownloading()) {
            subtitleView.setText(getContext().getString(R.string.downloading));
        } else if (attachment.isPresentLocally()) {
            subtitleView.setText(size);
        } else {
            subtitleView.setText(size + "  " + getContext().getString(
                    R.string.attachment_undownloaded));
        }
    }
}
