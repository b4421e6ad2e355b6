/*
 * Shows a message's attachments as a visible row of attachment bars plus a collapsible list for
 * the rest, and reports attachment actions back to a controller. After inflation, initialize
 * supplies the loader and fragment managers; bind then hands the message to the controller and
 * renders bars once, and renderAttachments or the toggle render them again later. Each bar is
 * found again by its identifier URI tag in either of two containers. New bars land in the visible
 * list only while the controller's attachment count is zero. The controller holds the expand flag
 * and the counters that rendering resets and rebuilds, and attachmentOpenId is passed into every
 * bar render.
 */
package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentItemViews;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory;
import com.velberia.email.ui.dialog3.ImageViewerDialogFragment;
import com.velberia.imageViewer.adapter.AttachmentPagerAdapter;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.ui.drawer.DrawerListener;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mailencrypt.MailEncryptEngine;

import java.util.ArrayList;
import java.util.List;

public class MessageFooterView extends LinearLayout implements ConversationContainer.DetachedFromParentListener {
    private static final String TAG = "MessageFooterView";

    private RelativeLayout mAttachmentShowOrHideLayout;
    private LinearLayout mAttachmentBarList;
    /**
     * A new bar goes into the collapsible container once the controller already counts at least
     * this many attachments, so with the value 1 only the first bar created after a count reset
     * lands in the visible list.
     */
    public static final int ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD = 1;
    private ImageView mAttachmentShowOrHideBtn;
    private TextView mAttachmentCountTextView;

    private MessageFooterViewController mController;
    private final LayoutInflater mInflater;

    private LoaderManager mLoaderManager;
    private FragmentManager mFragmentManager;

    private ConversationMessage mMessage;

    private Uri mAccountUri;

    private boolean isEml;
    private AttachmentItemViews mAttachmentListFooter;
    private DrawerListener mCallBack;

    /**
     * Created lazily in renderBarAttachments and attached to the first bar; when a bar requests an
     * open, it calls attachmentClickOrVisible(false).
     */
    public OpenAttachmentListener openAttachment;
    /**
     * Bars report the id of an attachment being opened, and only the first valid id is kept until
     * clearAttachmentOpenFlag runs. Ids of -1 or 0 clear the stored id instead. So does any id
     * while encryptFlag has mask 2 set and decryptState is -1.
     */
    private AttachmentIdListener attachmentClickDownloadCallBack = new AttachmentIdListener() {

        @Override
        public void onAttachmentIdSet(long attachmentId) {
            if (attachmentId == -1L) {
                clearAttachmentOpenFlag();
            } else if (attachmentId == 0L) {
                clearAttachmentOpenFlag();
            } else if (((mMessage.encryptFlag & 2) != 0)
                    && (mMessage.decryptState == -1L)) {
                clearAttachmentOpenFlag(); // 邮件已加密，且未ready时，也需要清除一下打开标志.
            } else if (attachmentOpenId == -1L) {
                attachmentOpenId = attachmentId;
            }
        }
    };
    /**
     * -1 means no attachment is marked as opening; the value is passed to every bar render.
     */
    private long attachmentOpenId = -1L;
    private ImageViewerDialogFragment mDialog = null;
    /**
     * Image-only subset of the controller's attachments, rebuilt on each full render and handed to
     * the image viewer dialog.
     */
    private List<Attachment> mAttachmentList = new ArrayList<Attachment>();

    public MessageFooterView(Context context) {
        this(context, null);
    }

    public MessageFooterView(Context c, AttributeSet attrs) {
        super(c, attrs);
        mController = new MessageFooterViewController(c);
        mController.setView(this);
        mInflater = LayoutInflater.from(c);
    }

    /**
     * Toggles the controller's expand flag and re-renders the bars. Expanding reveals the
     * collapsible container and hides the count label. Collapsing changes those views only when
     * getFocus is true, as from the toggle row click; otherwise only the flag flips.
     */
    public void attachmentClickOrVisible(boolean getFocus) {
        ActionTracker.track(ActionTracker.EVENT_ATTACHMENT_CLICK);
        ActionTracker.track(ActionTracker.EVENT_ATTACHMENT_LIST);
        ActionTracker.track(ActionTracker.EVENT_ATTACHMENT_VISIBLE);
        // The three tracking events are still recorded, but the flag cannot change for a view that
        // was never bound.
        if (mMessage == null) return;
        mController.setExpand(!mController.getExpand());
        if (mController.getExpand()) {
            mAttachmentCountTextView.setVisibility(View.INVISIBLE);
            mAttachmentShowOrHideBtn.setBackground(getContext().getResources().getDrawable(
                    R.drawable.conversation_detail_show_normal));
            mAttachmentListFooter.container.setVisibility(View.VISIBLE);
        } else {
            if (getFocus) {
                mAttachmentCountTextView.setVisibility(View.VISIBLE);
                mAttachmentShowOrHideBtn.setBackground(getContext().getResources().getDrawable(
                        R.drawable.conversation_detail_hide_normal));
                mAttachmentListFooter.container.setVisibility(View.GONE);
            }
        }
        // Re-rendering is needed because showDownloadImage reads the new expand flag for lists of
        // more than one attachment.
        extendOrHideAttachmentList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAttachmentListFooter = new AttachmentItemViews();
        mAttachmentBarList = (LinearLayout) findViewById(R.id.attachment_bar_list);
        mAttachmentCountTextView = (TextView) findViewById(R.id.attachment_count);
        mAttachmentShowOrHideBtn = (ImageView) findViewById(R.id.show_attachment_btn);
        mAttachmentShowOrHideLayout = (RelativeLayout) findViewById(R.id.show_or_hide_attachment_layout);

        mAttachmentListFooter.container = (LinearLayout) findViewById(R.id.attachment_bar_list_origin_invisible);
        // The whole show/hide row acts as the toggle, passing true so that collapsing also hides
        // the container.
        mAttachmentShowOrHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentClickOrVisible(true);
            }
        });
    }

    /**
     * This must be called before {@link #bind} otherwise renderAttachments
     * begins
     * with a null {@link #mLoaderManager}.
     * 
     * @param loaderManager a {@link LoaderManager} instance that will be used
     *            to
     *            fetch attachment info from the database.
     */
    public void initialize(LoaderManager loaderManager, FragmentManager fragmentManager) {
        mLoaderManager = loaderManager;
        mFragmentManager = fragmentManager;
        mController.setLoaderManager(mLoaderManager);
    }

    /**
     * Fields are set before bind because the render below reads them. Rebinding while bars
     * exist does not re-render, so existing bars stay until renderAttachments is called.
     */
    public void bind(final ConversationMessage message, Uri accountUri, boolean truncateAttach,
            boolean isEml) {

        mAccountUri = accountUri;
        mMessage = message;
        this.isEml = isEml;

        mController.bind(mMessage, truncateAttach, isEml);

        mController.setExpand(mController.getExpand());

        // Only render when no attachment bars are present yet.
        if (mAttachmentBarList.getChildCount()
                + mAttachmentListFooter.container.getChildCount() == 0) {
            renderAttachments(false);
        }

        setVisibility(VISIBLE);
    }

    public void renderAttachments(boolean showAnimation) {
        // There are no attachments, get out!
        List<Attachment> attachments = mController.getAttachments();
        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
        } else {
            renderBarAttachments(attachments, showAnimation);
        }
    }

    /**
     * With zero or one attachment the download image is always shown; with two or more it follows
     * the expand flag, so collapsed lists hide it.
     */
    private boolean showDownloadImage(List<Attachment> attachments) {
        if (attachments.size() <= 1) {
            return true;
        } else {
            return mController.getExpand();
        }
    }

    /**
     * Re-renders bars without animation after the expand state changes, creating a bar if one is
     * missing. Unlike renderBarAttachments, it does not reset the controller's counters or rebuild
     * the image list.
     */
    private void extendOrHideAttachmentList() {
        // There are no attachments, get out!
        List<Attachment> attachments = mController.getAttachments();
        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
        } else {
            for (Attachment attachment : attachments) {

                /* re-use the attachment bar if possible by matching URI */
                Uri identifier = attachment.getIdentifierUri();
                MessageAttachmentBar v = (MessageAttachmentBar) mAttachmentBarList
                        .findViewWithTag(identifier);
                // Bars may sit in either container, so both are searched before a new one is
                // created.
                if (v == null) {
                    v = (MessageAttachmentBar) mAttachmentListFooter.container
                            .findViewWithTag(identifier);
                }

                // As the views are re-used, we need to re-associate the view
                // with
                // the (possibly different) attachment.
                if (v == null) {
                    v = initBarAttachment(null, identifier);
                }
                if (!isEml) {
                    v.setAttachmentClickDownLoadCallBack(attachmentClickDownloadCallBack);
                }
                // Passing attachmentOpenId lets each bar reflect an open that is already in
                // progress.
                v.render(attachment, mAccountUri, false, showDownloadImage(attachments),
                        attachmentOpenId);
            }
        }
    }

    /**
     * Returns the bar tagged with uri, searching the visible list first and then the collapsible
     * container; the incoming v is always overwritten. A new bar is inflated, tagged, given the
     * managers and controller, and placed according to the controller's current attachment count.
     * The caller must keep that count in step, as renderBarAttachments does by incrementing it
     * after each call.
     */
    public MessageAttachmentBar initBarAttachment(MessageAttachmentBar v, Uri uri) {
        v = (MessageAttachmentBar) mAttachmentBarList.findViewWithTag(uri);
        if (v == null) {
            v = (MessageAttachmentBar) mAttachmentListFooter.container.findViewWithTag(uri);
        }

        if (v == null) {
            v = MessageAttachmentBar.inflate(mInflater, this);
            v.setTag(uri);
            v.initialize(mFragmentManager, mLoaderManager, mController);
            // Example with three attachments after a reset: the first call sees count 0 and goes
            // to the visible list; the count then becomes 1, so the next two go to the collapsible
            // container.
            if (mController.getAttachmentCount() >= ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD) {
                mAttachmentListFooter.container.addView(v);
            } else {
                mAttachmentBarList.addView(v);
            }
        }
        return v;
    }

    /**
     * Rebuilds the whole attachment display. It updates the count label and, for messages with
     * more than one attachment, sets up the toggle and first bar. It then resets and recounts the
     * controller's saved, downloading and attachment counters and renders every bar with the
     * requested animation.
     */
    private void renderBarAttachments(List<Attachment> attachments, boolean showAnimation) {
        // add all the attachment views
        MessageAttachmentBar first = null;
        MessageAttachmentBar myView = null;

        // The label is filled with the total attachment count from the controller.
        mAttachmentCountTextView.setText(String.format(
                getResources().getString(R.string.more_attachment_remaining),
                Integer.valueOf(mController.getAttachments().size())));

        // The first bar is created before the counters are reset below. It therefore lands in the
        // visible list only if the controller's count is already zero, as on first render or after
        // onDetachedFromParent.
        if (attachments.size() > 1) {
            mAttachmentShowOrHideLayout.setVisibility(View.VISIBLE);
            final Uri uri = attachments.get(0).getIdentifierUri();
            first = initBarAttachment(null, uri);
            if (openAttachment == null) {
                openAttachment = new OpenAttachmentListener() {
                    @Override
                    public void onOpenAttachmentRequested() {
                        attachmentClickOrVisible(false);
                    }
                };
            }
            first.setOpenAttachmentClickCallback(openAttachment);
        } else {
            mAttachmentShowOrHideLayout.setVisibility(View.GONE);
        }
        myView = first;
        mAttachmentBarList.setVisibility(View.VISIBLE);

        // Counters start from all saved, none downloading and zero bars, and the loop below
        // adjusts them per attachment.
        mController.setAllAttachmentsSaved(true);
        mController.setDownloadingAttachment(0);
        mController.setAttachmentCount(0);
        // For an encrypted draft every existing bar is dropped, and with two or more attachments
        // the first is recreated. The count is zero at this point, so that bar goes to the visible
        // list.
        if (MailEncryptEngine.isEncryptedDraft(mMessage.encryptFlag, mMessage.decryptState)) {
            if (mAttachmentListFooter.container.getChildCount() > 0) {
                mAttachmentListFooter.container.removeAllViews();
            }
            if (mAttachmentBarList.getChildCount() > 0) {
                mAttachmentBarList.removeAllViews();
            }
            if (first != null) {
                first = initBarAttachment(null, attachments.get(0).getIdentifierUri());
                first.setOpenAttachmentClickCallback(openAttachment);
            }
        }
        updateImageAttrList(attachments);
        // Each pass increments the attachment count after initBarAttachment, which routes the
        // second and later new bars into the collapsible container.
        for (Attachment attachment : attachments) {
            if (attachment.state != Attachment.STATE_SAVED) {
                mController.setAllAttachmentsSaved(false);
            }
            if (attachment.state == Attachment.STATE_DOWNLOADING) {
                mController.setDownloadingAttachment(mController.getDownloadingAttachment() + 1);
            }
            final Uri uri = attachment.getIdentifierUri();
            myView = initBarAttachment(first, uri);
            mController.setAttachmentCount(mController.getAttachmentCount() + 1);
            myView.setEml(isEml);
            if (!isEml) {
                myView.setAttachmentClickDownLoadCallBack(attachmentClickDownloadCallBack);
            }
            myView.render(attachment, mAccountUri, showAnimation, showDownloadImage(attachments),
                    attachmentOpenId);
            myView.setCallBack(mCallBack);
            myView.setMessage(mMessage);
        }
        // Holds the last rendered bar; it is null only when the list is empty.
        mAttachmentListFooter.view = myView;

        // 附件数据渲染完成.
    }

    /**
     * Only the collapsible container is cleared; bars in the visible list remain.
     */
    public void clearAttachments4EncryptMail() {
        mAttachmentListFooter.container.removeAllViews();
    }

    @Override
    public void onDetachedFromParent() {
        // Resetting to zero makes the next newly created bar land in the visible list.
        mController.setAttachmentCount(0);
    }

    /**
     * Update the loader manager and fragment manager.
     */
    public void refreshLoaderManager(LoaderManager loaderManager, FragmentManager fragmentManager) {
        // Only the controller receives the new managers. This view's own mLoaderManager and
        // mFragmentManager, used for new bars and the image dialog, keep the values from
        // initialize.
        if (mController != null) {
            mController.refreshLoaderManager(loaderManager, fragmentManager);
        }
    }

    public void setCallBack(DrawerListener callBack) {
        mCallBack = callBack;
    }

    public void clearAttachmentOpenFlag() {
        attachmentOpenId = -1L;
    }

    /**
     * Asks every existing bar to download its attachment and returns 0. It returns -1 when the
     * controller has no list and -3 without a network. It returns -2 when the size limit applies
     * and unsaved attachments exceed 1048576 bytes; the limit applies when ignoreSizeLimit is
     * false and the device is not on Wi-Fi. Each failure logs the same statistics event.
     */
    public int autoDownloadEncryptAttachment(boolean ignoreSizeLimit, Context context) {
        // There are no attachments, get out!
        List<Attachment> attachments = mController.getAttachments();
        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
            MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_16");
            return -1;
        } else if (!MailUtils
                .isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
            LogUtils.w(TAG, "Download encrypt attachment failed");
            MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_16");
            return -3; // no network!
        } else if (!ignoreSizeLimit
                && !MailUtils.isWifiConnected(EmailApplication.getInstance()
                        .getApplicationContext())) {
            long total = 0;
            for (int i = 0; i < attachments.size(); i++) {
                Attachment att = attachments.get(i);
                if ((att != null) && (att.state != Attachment.STATE_SAVED)) {
                    total += att.size;
                }
            }
            // Example: unsaved attachments of 600000 and 500000 bytes total 1100000, which is
            // above 1048576, so -2 is returned and nothing downloads. Saved attachments are not
            // counted.
            if (total > 1048576L) {
                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_16");
                return -2; // file size too large!
            }
        }
        // Attachments that have no bar in either container are skipped.
        for (Attachment attachment : attachments) {
            Uri identifier = attachment.getIdentifierUri();
            MessageAttachmentBar v = (MessageAttachmentBar) mAttachmentBarList
                    .findViewWithTag(identifier);
            if (v == null) {
                v = (MessageAttachmentBar) mAttachmentListFooter.container
                        .findViewWithTag(identifier);
            }
            if (v != null) {
                v.autoDownloadAttachment(context);
            }
        }
        return 0;
    }

    /**
     * Collects attachments whose content type starts with "image/" and tells a visible viewer
     * dialog to refresh.
     */
    private void updateImageAttrList(List<Attachment> attachments) {
        mAttachmentList.clear();
        for (Attachment attachment : attachments) {
            String attrName = attachment.getContentType();
            if (attrName.startsWith("image/")) {
                mAttachmentList.add(attachment);
            }
        }
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.notifyAllLoaded();
        }
    }

    /**
     * Linear search for the attachment whose path-derived id equals openId; an unmatched id or an
     * empty list falls back to index 0. Example: with three images and no match, idx ends at 3 and
     * becomes 0.
     */
    private int getImageAttrIdx(List<Attachment> attachments, long openId) {
        int idx = 0;
        for (Attachment a : attachments) {
            if (openId == AttachmentUtils.getIdFromPath(a)) {
                break;
            }
            idx++;
        }
        if (idx >= attachments.size()) {
            idx = 0;
        }
        return idx;
    }

    /**
     * Replaces any visible viewer dialog with a new one opened at the image matching
     * interAttachmentOpenId, or at the first image. When the pager requests an attachment that is
     * not downloaded, performDownload is called on its bar if one exists.
     */
    public void showImageFragment(long interAttachmentOpenId) {
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
        mDialog = DialogFactory.createAccountSetupFragment();
        int idx = getImageAttrIdx(mAttachmentList, interAttachmentOpenId);
        mDialog.setImages(mAttachmentList, idx, new AttachmentPagerAdapter.AttachmentCallback() {

            @Override
            public void requestAttachment(Attachment attachment) {
                // 先处理附件状态,再加载图片
                if (!attachment.isDownloaded()) {
                    Uri uri = attachment.getIdentifierUri();
                    MessageAttachmentBar bar = (MessageAttachmentBar) mAttachmentBarList
                            .findViewWithTag(uri);
                    if (bar == null) {
                        bar = (MessageAttachmentBar) mAttachmentListFooter.container
                                .findViewWithTag(uri);
                    }
                    if (bar != null) {
                        bar.performDownload();
                    }
                }
            }
        });
        // Uses the fragment manager from initialize, so that call must have happened first.
        mDialog.show(mFragmentManager, "AttrImageViewerFragment");
    }

    interface AttachmentIdListener {
        void onAttachmentIdSet(long aId);
    }

    public interface OpenAttachmentListener {
        public void onOpenAttachmentRequested();
    }
}
