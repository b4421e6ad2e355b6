/*
 * Shows the attachments of one archived message as item rows under a more/hide bar that can
 * collapse the list, and passes download-state updates to the matching row. bindData keeps only
 * the message's files whose type is the attachment type, then calls populateData, which rebuilds
 * every row from scratch. The collapsed flag survives rebinding and only the more/hide bar flips
 * it. The download callbacks find a row by the identity tag that each AttachmentItemView sets on
 * itself, so only rows currently added can be updated.
 */
package com.velberia.archive.detail.view.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.archive.binding.RxViews;
import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.internet.DownloadServiceModelInterface;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件容器
 */

public class AttachmentContainerView extends FrameLayout implements View.OnClickListener {
    private LinearLayout mLLAttachmentList;
    private RelativeLayout mRLMoreHide;
    private TextView mTvCount;
    private ImageView mIvArrow;

    /**
     * Starts true in the constructor and bindData never resets it, so a newly bound message keeps
     * the last expanded or collapsed state.
     */
    private boolean isCollapsed;
    private MessageProperties mMessageProperties;
    /**
     * Holds only entries whose type matches the attachment type; bindData clears and refills it
     * each time.
     */
    private List<CloudFileMeta> mAttachments;
    private String mTag;

    /**
     * Untyped entry point; the cast throws ClassCastException if o is not a MessageProperties.
     */
    public void bindData(Object o, String s) {
        bindData((MessageProperties) o, s);
    }

    public AttachmentContainerView(Context context) {
        this(context, null);
    }

    public AttachmentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_attachments_container, this, true);

        mLLAttachmentList = findViewById(R.id.ll_attachment_list);
        mRLMoreHide = findViewById(R.id.rl_more_or_hide);
        mTvCount = findViewById(R.id.tv_attachment_count);
        mIvArrow = findViewById(R.id.iv_arrow);

        isCollapsed = true;

        // Routes clicks on the bar to onClick, which toggles the collapsed state and rebuilds the
        // rows.
        RxViews.clicks(mRLMoreHide, this);
        mAttachments = new ArrayList<>();
    }

    public void bindData(MessageProperties messageProperties, String tag) {
        // Clearing first keeps entries from a previously bound message out of the new list.
        mAttachments.clear();
        mMessageProperties = messageProperties;
        mTag = tag;
        List<CloudFileMeta> metas = mMessageProperties.getAttachments();
        if (metas != null) {
            for (CloudFileMeta item : metas) {
                // The type comparison ignores case, and each kept item gets the caller's tag as
                // owner; entries of any other type are dropped and never shown.
                if (FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(item.getType())) {
                    item.setOwner(mTag);
                    mAttachments.add(item);
                }
            }
        }

        populateData();
    }

    /**
     * 加载的就是附件列表数据
     * 逻辑：
     * 1、首先移除掉所有子View
     * 2、判空逻辑
     * 3、如果附件列表 > 1，显示更多/收起栏；收起时只添加第一条
     * 4、如果展开了，显示列表数据
     */
    public void populateData() {
        // Rows are always rebuilt, so calling this again after a toggle cannot duplicate them.
        mLLAttachmentList.removeAllViews();
        // With no attachments the whole container is hidden, the more/hide bar included.
        if (mAttachments == null || mAttachments.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = mAttachments.size();
        if (size > 1) {
            mRLMoreHide.setVisibility(VISIBLE);
            // The number passed to the string is the total count, e.g. 3 for three attachments,
            // not the number still hidden.
            mTvCount.setText(getContext().getString(R.string.more_attachment_remaining, size));

            if (isCollapsed) {
                // 需要添加第一条
                mTvCount.setVisibility(VISIBLE);
                mIvArrow.setBackgroundResource(R.drawable.conversation_detail_hide_normal);
                // When collapsed, only the first row is added and its download icon is hidden,
                // e.g. three attachments give one row with no icon.
                addOneAttachment(mAttachments.get(0), false);
            } else {
                // 全部添加
                mTvCount.setVisibility(GONE);
                mIvArrow.setBackgroundResource(R.drawable.conversation_detail_show_normal);
                for (CloudFileMeta item : mAttachments) {
                    addOneAttachment(item, true);
                }
            }
        } else {
            // A single attachment needs no toggle bar and shows its download icon.
            mRLMoreHide.setVisibility(GONE);
            addOneAttachment(mAttachments.get(0), true);
        }
    }

    /**
     * 添加一条附件
     *
     * @param attachment 附件对象
     */
    private void addOneAttachment(CloudFileMeta attachment, boolean isShowDownLoadIcon) {
        if (attachment != null) {
            AttachmentItemView itemView = new AttachmentItemView(getContext());
            itemView.bindData(attachment, mTag);
            itemView.showDownloadIcon(isShowDownLoadIcon);
            addAttachmentView(itemView);
        }
    }

    private void addAttachmentView(AttachmentItemView attachmentItemView) {
        if (mLLAttachmentList == null || attachmentItemView == null) {
            return;
        }
        mLLAttachmentList.addView(attachmentItemView);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_more_or_hide:
                    // This check runs before the flag flips, so the event is logged only when
                    // going from expanded to collapsed.
                    if (!isCollapsed) {
                        MailStatistics.logEvent("WPSMAIL_archive_2c");
                    }
                    isCollapsed = !isCollapsed;
                    populateData();
                    break;
            }
        }
    }

    /**
     * 更新附件下载的进度
     */
    public void updateProgressOfAttachmentDownload(DownloadServiceModelInterface i, int progress) {
        // Returns silently when no row with that identity is present, e.g. any attachment after
        // the first while the list is collapsed.
        AttachmentItemView view = findAttachmentItemView(i);
        if (view != null) {
            view.updateProgress(progress);
        }
    }

    /**
     * 下载失败
     */
    public void updateAttachmentFailed(DownloadServiceModelInterface i) {
        AttachmentItemView view = findAttachmentItemView(i);
        if (view != null) {
            view.failed();
        }
    }

    /**
     * 下载完成
     */
    public void updateAttachmentCompleted(DownloadServiceModelInterface i) {
        AttachmentItemView view = findAttachmentItemView(i);
        if (view != null) {
            view.completed();
        }
    }

    /**
     * 开始下载
     */
    public void updateAttachmentStart(DownloadServiceModelInterface i) {
        AttachmentItemView view = findAttachmentItemView(i);
        if (view != null) {
            view.downloading();
        }
    }

    /**
     * 初始状态
     */
    public void updateAttachmentIdle(DownloadServiceModelInterface i) {
        AttachmentItemView view = findAttachmentItemView(i);
        if (view != null) {
            view.idle();
        }
    }

    /**
     * 找到附件 ItemView
     * @param i 下载对象
     * @return itemView
     */
    private AttachmentItemView findAttachmentItemView(DownloadServiceModelInterface i) {
        // findViewWithTag compares tags with equals across this view's subtree, matching the
        // identity tag set in AttachmentItemView.bindData; the instanceof check rejects any other
        // view that carries an equal tag.
        View view = findViewWithTag(i.getIdentity());
        return view != null && view instanceof AttachmentItemView ? (AttachmentItemView) view : null;
    }
}
