/*
 * Scrollable list of the attachments on a message being composed, with one row view per visible
 * attachment and a toggle between showing all of them or only some. addAttachment and
 * addAttachmentWithAccount record each attachment in mAttachments, build an AttachmentComposeView
 * with delete and open handlers, and add it on the main thread. deleteAttachment undoes this for
 * one row. Subclasses decide which rows show through updateAttachmentBarList, which runs after
 * each add and delete and when the more indicator is tapped. mAttachments holds every attachment,
 * while mAttsCounts counts only those given a row.
 */
package com.velberia.mail.compose.view;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.Lists;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple view to show the attachments that have been added to e-mails.<br>
 *
 */
public abstract class AbstractAttachmentListView extends ScrollView {

    protected LinearLayout mAttachmentLayout;
    protected RelativeLayout mAttachmentMoreIndicator;
    protected View mAttachmentBottomDivider;
    protected TextView mAttMoreText;

    /**
     * Number of attachments that have a row. Attachments skipped in addAttachmentWithAccount are
     * in mAttachments but are not counted here.
     */
    protected int mAttsCounts = 0;
    /**
     * Flipped by each tap on the more indicator; the subclass's updateAttachmentBarList decides
     * what it means.
     */
    protected boolean mIsShowTopXAtts = false;

    /**
     * Every attachment added, shown or not, in the order added. getAttachments returns this same
     * list.
     */
    protected ArrayList<Attachment> mAttachments = Lists.newArrayList();
    protected AttachmentHelper.AttachmentListener mChangeListener;
    private Context mContext;

    public AbstractAttachmentListView(Context context) {
        this(context, null);
    }

    public AbstractAttachmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated into this view itself, so the findViewById calls below search the
        // children just inflated.
        LayoutInflater.from(mContext).inflate(R.layout.collapsable_atts_added_list_layout, this, true);
        mAttachmentLayout = (LinearLayout) findViewById(R.id.add_attachment_bar_list);
        mAttachmentBottomDivider = findViewById(R.id.add_attachment_bottom_divider);
        mAttachmentMoreIndicator = (RelativeLayout) findViewById(R.id.add_att_eml_more_atts_layout);
        mAttMoreText = (TextView) findViewById(R.id.add_att_eml_more_atts);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This listener is attached in onFinishInflate, which Android calls when the view is
        // inflated from XML.
        mAttachmentMoreIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShowTopXAtts = !mIsShowTopXAtts;
                updateAttachmentBarList();
            }
        });
    }

    public void setAttachmentChangesListener(AttachmentHelper.AttachmentListener l) {
        mChangeListener = l;
    }

    protected void showListView() {
        // Only changes a list that is GONE; an INVISIBLE list is left as it is.
        if (null != mAttachmentLayout &&
                mAttachmentLayout.getVisibility() == View.GONE) {
            mAttachmentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void addAttachmentWithAccount(final Account account, final Attachment attachment) {
        // If either argument is null, a warning is logged and nothing is added.
        if (account == null || attachment == null) {
            LogUtils.w("Invalid account or attachment!");
            return;
        }

        // The statistics event is logged for every valid call, including attachments that get no
        // row.
        MailStatistics.logEvent("WPSMAIL_E28");

        // The attachment joins mAttachments before the check below, so even an attachment with no
        // row counts toward getAttachments and getTotalAttachmentsSize.
        mAttachments.add(attachment);
        // An attachment with flag bit 0x800 set, or with a non-empty content id, gets no row, no
        // count and no onAttachmentAdded callback.
        if ((attachment.flags & 0x800) != 0 || !TextUtils.isEmpty(attachment.contentId)) {
            return;
        }

        if (!isShown()) {
            setVisibility(View.VISIBLE);
        }

        mAttsCounts++;

        showListView();

        // Create the UI
        final AttachmentComposeView composeView = new AttachmentComposeView(getContext(), attachment);

        composeView.addDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment(composeView, attachment);
            }
        });

        // A row for an attachment that is transferring only shows the indicator view. It gets no
        // open handler, so tapping it does nothing.
        if (attachment.isTransferring()) {
            // set the transfer indicator
            View transferIndicator = composeView.findViewById(R.id.attachment_type);
            transferIndicator.setVisibility(View.VISIBLE);
        } else {
            // Open the attachment if the user taps on it after it is added.
            composeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The branches below fill in this intent, and it is started at the end unless
                    // a branch returns first.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //如果附件已有路径，则直接进行打开操作
                    if(attachment.contentUri != null && !PathUtils.isBlank(attachment.contentUri.toString())){
                        MailUtils.setIntentDataAndType(intent, attachment.contentUri, attachment.getContentType());
                        //判断是否压缩包
                        if(AttachmentUtils.isInlineImageType(attachment.getContentType())) {
                            intent.setClass(getContext(), ZipViewerActivity.class);
                            intent.putExtra("extra_account_uri", Uri.parse(Account.getAccountUriString(account.getAccountId())));
                            intent.putExtra("isRarCompressedFile", AttachmentUtils.isAllowedAttachmentType(attachment.getContentType()));
                        } else if(FileUtils2.isViewerSupported(attachment.getContentType(),attachment.getName())){
                            // When the viewer is not installed, openWithViewer handles the file
                            // and the tap returns without starting the intent.
                            if (FileUtils2.isViewerInstalled()) {
                                intent.setPackage("");
                            } else {
                                AttachmentUtils.openWithViewer(getContext(), attachment.contentUri, attachment.getContentType());
                                return;
                            }
                        }
                    } else {
                        // Otherwise the stored attachment is restored by the id derived from the
                        // attachment, and its state decides whether to download, warn or open.
                        long attId = AttachmentUtils.getIdFromPath(attachment);
                        EmailContent.Attachment att = EmailContent.Attachment.restoreById(getContext(),attId);
                        //如果此附件已经被删除了，则直接返回
                        if(att == null){ //已经删除
                            LogUtils.w("The attachment is missing!");
                            return;
                        }
                        //如果附件的真实路径没有成功获取，附件将采用下载的逻辑
                       if(att.getResolvedContentUri() == null){
					         // need read and write permission of external storage
                           if (!PermissionUtil.hasPermissions(mContext, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})) {
					         // Only a BaseActivity context can ask for permissions; with any other
					         // context the tap just returns.
					         if (mContext instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) mContext;
                                ActivityCompat.requestPermissions(
								         baseActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
								         112);
		                        baseActivity.setPermissionCallback(new PermissionCallback() {
		                            @Override
		                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		                                // The callback checks for the same code 112, so results
		                                // for other requests are ignored.
		                                if (requestCode == 112) {
		                                    if (PermissionUtil.allGranted(grantResults)) {
		                                   //基本的预览逻辑。
		                                      AttachmentActionHandler abv = new AttachmentActionHandler(getContext(), null);
								                  abv.initialize(((Activity) getContext()).getFragmentManager());
								                  abv.setAttachment(attachment);
								                  abv.startDownloadingAttachment(1, Boolean.FALSE);
								                  MailStatistics.logEvent("WPSMAIL_E2A");
                                            } else {
                                                ToastUtils.showToast(getContext(), R.string.open_write_or_read_external_storage_permission);
                                            }
                                        }
                                    }
                                });
                            }
                            return;
                          }
                           //基本的预览逻辑。
                            AttachmentActionHandler abv = new AttachmentActionHandler(getContext(), null);
                            abv.initialize(((Activity)getContext()).getFragmentManager());
                            abv.setAttachment(attachment);
                            abv.startDownloadingAttachment(1, Boolean.FALSE);
                            MailStatistics.logEvent("WPSMAIL_E2A");
                            return;
                        } else if(att.uiState == 1){
                            //如果附件下载先前是下载失败状态，则弹出提示框，点击无效果
                            new AlertDialog.Builder(mContext)
                                    .setTitle(R.string.more_info_attachment)
                                    .setMessage(attachment.errorCode != null && attachment.errorCode == 35 ?
                                            R.string.request_entity_large : R.string.file_not_found_on_server)
                                    .show();
                            // The tap ends here after the dialog without starting the intent. The
                            // dialog message depends on whether errorCode is 35.
                            return;
                        } else{
                            //附件可以真正查看并在本地有文件时此部分执行
                            Uri attachmentUri = Uri.parse(att.getResolvedContentUri());
                            MailUtils.setIntentDataAndType(intent, attachmentUri, att.getMimeType());
                            //判断是否压缩包
                            if (AttachmentUtils.isInlineImageType(attachment.getContentType())) {
                                // Unlike the first branch, this path passes the stored row id as
                                // attachmentId instead of isRarCompressedFile.
                                intent.setClass(getContext(), ZipViewerActivity.class);
                                intent.putExtra("extra_account_uri", Uri.parse(Account.getAccountUriString(account.getAccountId())));
                                intent.putExtra("attachmentId", att.mId);
                            }

                        }
                    }
                    // If no activity can handle the intent, a dialog is shown and the tap does not
                    // crash.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.e(e, "Couldn't find Activity for intent");
                        new AlertDialog.Builder(mContext)
                                .setTitle(R.string.more_info_attachment)
                                .setMessage(R.string.no_application_found)
                                .show();
                    }
                }
            });

        }
        // Views must be changed on the main thread. From any other thread the row is posted to the
        // main handler, so it appears after this method has returned.
        if(Looper.getMainLooper() == Looper.myLooper()){
            LogUtils.d("AbstractAttachmentListView", "add attachmnet in main looper ");
            addAttViewItem(composeView);
            updateAttachmentBarList();
        } else {
            ToastUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    addAttViewItem(composeView);
                    updateAttachmentBarList();
                }
            });
        }
    }

    /**
     * Any exception from addView is printed and swallowed, and the listener is then not told.
     */
    private void addAttViewItem(AttachmentComposeView composeView) {
        try {
            mAttachmentLayout.addView(composeView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            if (mChangeListener != null)
            {
                mChangeListener.onAttachmentAdded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAttachment(
            View v,
            Attachment attachment) {
        MailStatistics.logEvent("WPSMAIL_E29");
        // The attachment leaves mAttachments first, so it stops counting toward the total size
        // even when it has no row.
        mAttachments.remove(attachment);
        if ((attachment.flags & 0x800) != 0) {
            // attachments with this flag are not shown in the list.
            return;
        }
        // The count and the row removal happen together, so mAttsCounts keeps matching the number
        // of rows.
        mAttsCounts--;
        ((ViewGroup) v.getParent()).removeView(v);
        if(mChangeListener != null)
        {
             mChangeListener.onAttachmentDeleted();
        }
        // The subclass refreshes the list after the count drops.
        updateAttachmentBarList();
    }

    public ArrayList<Attachment> getAttachments(){
        return mAttachments;
    }

    public LayoutTransition getAttachTransition() {
        return mAttachmentLayout.getLayoutTransition();
    }

    public void setAttachTransition(LayoutTransition layoutTransition) {
        mAttachmentLayout.setLayoutTransition(layoutTransition);
    }

    /**
     * A null attachment returns 0. A transferring one is added on the calling thread and also
     * returns 0. Any other is added on the main thread, posted if needed, and its size is returned
     * from the finally block.
     */
    public long addAttachment(final Account account, final Attachment attachment) {
        if (attachment == null) {
            LogUtils.w("Invalid account or attachment!");
        } else{
            if (attachment.isTransferring()) {
                addAttachmentWithAccount(account, attachment);
                LogUtils.w("Invalid account or attachment!");
            } else {
                try {
                    if(Looper.getMainLooper() == Looper.myLooper()){
                        addAttachmentWithAccount(account, attachment);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                addAttachmentWithAccount(account, attachment);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }finally {
                    return attachment.size;
                }
            }
        }
        return 0;
    }

    public void focusLastAttachment() {
        Attachment lastAttachment = null;
        // Searches from the end for the newest attachment without flag bit 0x800.
        for (int i = mAttachments.size() - 1; i >= 0; i--) {
            if ((mAttachments.get(i).flags & 0x800) == 0) {
                lastAttachment = mAttachments.get(i);
                break;
            }
        }
        if (lastAttachment != null) {
            // The focused view is the layout's last child, found by position rather than from
            // lastAttachment.
            int index = mAttachmentLayout.getChildCount() - 1;
            View lastChild = index > 0 ? mAttachmentLayout.getChildAt(index) : null;
            if (lastChild != null) {
                lastChild.requestFocus();
            }
        }
    }

    protected abstract void updateAttachmentBarList();

    public void showAllAttachments() {
        // Integer.MAX_VALUE removes any limit on the number of visible rows.
        AttachmentHelper.setVisibleAttachmentCount(mAttachmentLayout, Integer.MAX_VALUE);
    }

    public long getTotalAttachmentsSize() {
        // Sums every entry in mAttachments, including those without a row: sizes 100 and 250 give
        // 350.
        long size = 0;

        Iterator<Attachment> iterator = mAttachments.iterator();
        while (iterator.hasNext()) {
            size += iterator.next().size;
        }

        return size;
    }

    public void deleteAllAttachmentsNoAnimation() {
        // Clears the list, the rows and the count together, but calls neither the change listener
        // nor updateAttachmentBarList.
        if(mAttachments != null){
            mAttachments.clear();
        }
        if(mAttachmentLayout != null){
            mAttachmentLayout.removeAllViews();
        }
        mAttsCounts = 0;
    }

}
