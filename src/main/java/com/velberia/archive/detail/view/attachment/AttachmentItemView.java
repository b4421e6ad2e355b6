/*
 * Renders one attachment row with its name, formatted size and a download status control, and
 * turns clicks into a download, an abort or an open. bindData tags the row with the attachment
 * identity so AttachmentContainerView can find it for progress and state updates. populateData
 * then sets the first state from the download service and local storage. The status view holds the
 * current state, and handleAttachmentClick reads it back to choose the action.
 */
package com.velberia.archive.detail.view.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.detail.view.DownloadStatusView;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.util.AttachmentOpener;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.utils.FileSizeFormatter;

/**
 * 附件项 View
 */

public class AttachmentItemView extends FrameLayout implements View.OnClickListener {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private DownloadStatusView mDownloadStatusView;

    /**
     * Set by bindData; populateData and the click handlers dereference it, so bindData must run
     * before either.
     */
    private CloudFileMeta mAttachment;

    /**
     * The cast throws ClassCastException if o is not a CloudFileMeta.
     */
    public void bindData(Object o, String s) {
        bindData((CloudFileMeta) o, s);
    }

    public AttachmentItemView(Context context) {
        this(context, null);
    }

    public AttachmentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_layout_attachment_item, this, true);

        mIvIcon = findViewById(R.id.iv_attachment_icon);
        mTvTitle = findViewById(R.id.tv_attachment_title);
        mTvSubTitle = findViewById(R.id.tv_attachment_subtitle);
        mDownloadStatusView = findViewById(R.id.download_status_view);

        mDownloadStatusView.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void bindData(CloudFileMeta meta, String tag) {
        mAttachment = meta;
        // The tag is the attachment identity, not the tag argument; the container's
        // findViewWithTag lookup depends on it.
        setTag(mAttachment.getIdentity());
        populateData();
    }

    public void populateData() {
        mTvTitle.setText(mAttachment.getFileName());
        mTvSubTitle.setText(FileSizeFormatter.format(getContext(), mAttachment.getFileSize()));

        // A running job takes priority over an existing file, so a download in progress shows as
        // downloading even if a local copy is present.
        if (CloudFileDownloadService.isJobRunning(mAttachment)) {
            downloading();
        } else {
            if (CloudFileDownloadService.isFileExist(mAttachment.getFileId(), mAttachment.getFileName())) {
                completed();
            } else {
                idle();
            }
        }
    }

    /**
     * 是否显示下载的图标
     *
     * @param isShow true 显示图标；否则不显示
     */
    public void showDownloadIcon(boolean isShow) {
        // Hiding the control does not disable the row, which still handles clicks by the same
        // state logic.
        mDownloadStatusView.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void handleAttachmentClick() {
        // The action follows the displayed state: not downloaded starts a download, downloading
        // aborts it, anything else opens the local file.
        if (mDownloadStatusView.isNeedDownload()) {
            // 判断当前是否没有下载；如果没有下载，那么开始下载；
            MailStatistics.logEvent("WPSMAIL_archive_2a");
            CloudFileDownloadService.download(getContext(), mAttachment);

        } else if (mDownloadStatusView.isDownloading()) {
            // 下载中
            CloudFileDownloadService.abort(getContext(), mAttachment);
        } else {
            // 下载完成
            MailStatistics.logEvent("WPSMAIL_archive_2b");
            openAttachment();
        }
    }

    private void openAttachment() {
        // The local path is built from the file id and file name, the same pair populateData uses
        // to check that the file exists.
        AttachmentOpener.openAttachment(getContext(), mAttachment.getMimeType(), CloudFileDownloadService.getLocalAbsolutePath(mAttachment.getFileId(), mAttachment.getFileName()));
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The row and the status view both lead to handleAttachmentClick; the row is matched
            // by reference before the id switch.
            if (v == this) {
                handleAttachmentClick();
                return;
            }
            switch (v.getId()) {
                case R.id.download_status_view:
                    handleAttachmentClick();
                    break;
            }
        }
    }

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    public void updateProgress(int progress) {
        if (mDownloadStatusView != null) {
            mDownloadStatusView.setProgress(progress);
        }
    }


    /**
     * 下载中
     */
    public void downloading() {
        // Status codes passed to DownloadStatusView here and below: 0 idle, 1 downloading, 2
        // failed, 3 completed.
        mDownloadStatusView.changeStatus(1);
    }

    /**
     * 下载失败
     */
    public void failed() {
        mDownloadStatusView.changeStatus(2);
    }

    /**
     * 下载完成
     */
    public void completed() {
        mDownloadStatusView.changeStatus(3);
    }

    /**
     * 初始化状态
     */
    public void idle() {
        mDownloadStatusView.changeStatus(0);
    }
}
