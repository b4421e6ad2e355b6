/*
 * Builds one attachment search-result row from the cursor's current row. The constructor inflates
 * the layout and copies that row into ItemInfos. initData then fills in the name, sender, relative
 * receive time and size, and tints every case-insensitive occurrence of the keywords in the name
 * and sender. A thumbnail load runs on a cached thread pool that each view creates for itself, and
 * it is passed the format icon id chosen from MIME type and name. Clicking the row starts the
 * conversation screen for the attachment's message. The cursor must already sit on the wanted row,
 * because ItemInfos reads it only once.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.CustomWidthTextView;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchResultAttachmentView extends LinearLayout {
    private Context mContext;

    private RelativeLayout mItem;

    private CustomWidthTextView mAttachmentName;

    private CustomWidthTextView mAttachmentSender;

    private TextView mAttachmentRecvTime;

    private TextView mAttachmentSize;

    private ImageView  mAttachFormatImage;

    /**
     * Assigned in initData, so each view instance owns a separate cached pool that names its
     * threads through CustomThreadPoolFactory.
     */
    private ExecutorService mThreadPool = null;

    public SearchResultAttachmentView(Context context, AttributeSet attrs, Cursor data, String keywords) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_attachment_view_layout, this);
        mItem = (RelativeLayout) findViewById(R.id.search_attachment_view);
        mAttachmentName = (CustomWidthTextView) findViewById(R.id.attachment_mgr_name);
        mAttachmentSender = (CustomWidthTextView) findViewById(R.id.attachment_mgr_sender);
        mAttachmentRecvTime = (TextView) findViewById(R.id.attachment_mgr_recv_time);
        mAttachmentSize = (TextView) findViewById(R.id.attachment_mgr_size);
        mAttachFormatImage = (ImageView) findViewById(R.id.attachment_mgr_format_image);

        // mContext is set above before this line because ItemInfos reads it when converting image
        // URIs; the values are copied into fields, so later cursor moves do not change this row.
        final ItemInfos itemInfos = new ItemInfos(data);
        initData(keywords, itemInfos);
    }

    private void initData(String keywords, final ItemInfos itemInfos) {
        // setSearchResultHighlight returns null when either the text or the keywords are empty, so
        // the plain value is shown instead.
        CharSequence attName = setSearchResultHighlight(itemInfos.name, keywords);
        mAttachmentName.setText(TextUtils.isEmpty(attName) ? itemInfos.name : attName);

        CharSequence attSender = setSearchResultHighlight(itemInfos.attSender, keywords);
        mAttachmentSender.setText(TextUtils.isEmpty(attSender) ? itemInfos.attSender : attSender);

        // The relative time text is split by StringUtil.splitString on a space delimiter, and
        // strArrayToStr rejoins the pieces with no separator.
        mAttachmentRecvTime.setText(strArrayToStr(StringUtil.splitString(DateUtils.getRelativeTimeSpanString(mContext, itemInfos.recTime).toString(), " ")));
        mAttachmentSize.setText(AttachmentUtils.convertToHumanReadableSize(mContext,itemInfos.totalSize));

        mThreadPool = Executors.newCachedThreadPool(
                new CustomThreadPoolFactory("SearchResultAttachmentView"));
        // Thumbnail bounds come from the thumbnail_width and thumbnail_height dimensions; for
        // image attachments contentUri may already hold the absolute path produced in ItemInfos.
        ThumbnailUtility.loadBitmap(mThreadPool, (itemInfos.contentUri != null) ? itemInfos.contentUri : null, mAttachFormatImage,
                (int)mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                (int)mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_height),
                itemInfos.formatDrawableId, mContext);

        mItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_05");
                Intent conversationIntent = null;
                conversationIntent = AttachmentManagerUtilities
                            .buildConversationIntent(mContext,
                                    itemInfos.mailboxKey,
                                    itemInfos.accountKey,
                                    itemInfos.messageKey);
                // buildConversationIntent can return null, and then the click only records the
                // event.
                if (conversationIntent != null) {
                    conversationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // addFlags ORs into the flags that setFlags just replaced, so REORDER_TO_FRONT
                    // is kept alongside NEW_TASK; swapping these two calls would drop NEW_TASK.
                    conversationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(conversationIntent);
                }
            }
        });
    }

    /**
     * Concatenates the pieces in order with no separator; an empty array yields an empty string.
     */
    private String strArrayToStr(String[] str) {
        StringBuffer sbString = new StringBuffer();
        for (String s : str) {
            sbString.append(s);
        }
        return sbString.toString();
    }

    /**
     * Returns a SpannableStringBuilder carrying the highlight spans, or null when either argument
     * is empty.
     */
    private CharSequence setSearchResultHighlight(String strs, String strSearchFilter) {
        CharSequence styledText = null;
        if (!TextUtils.isEmpty(strSearchFilter)) {
            if (!TextUtils.isEmpty(strs)) {
                SpannableStringBuilder sbSpan = new SpannableStringBuilder(strs);
                highlightFilterString(mContext, sbSpan, strs, strSearchFilter);
                styledText = sbSpan;
            }
        }

        return styledText;
    }

    private void highlightFilterString(Context context, SpannableStringBuilder sbSpan, String strs,
            String strSearchFilter) {
        int iStart = -1;
        // Both strings are lowercased and each search restarts one character after the previous
        // match, so overlapping matches are found. For "Report_report.pdf" with "report", spans
        // cover 0 to 6 and 7 to 13, and the search from 8 returns -1 to end the loop. For "aaa"
        // with "aa", the spans are 0 to 2 and 1 to 3.
        while ((iStart = strs.toLowerCase().indexOf(strSearchFilter.toLowerCase(), ++iStart)) != -1) {
            sbSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.special_highlight)),
                            iStart, iStart + strSearchFilter.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A one-time snapshot of a cursor row; it is an inner class so the constructor can use the
     * outer mContext.
     */
    class ItemInfos {
        public String name;

        public int totalSize;

        public String      contentUri;

        public int mailboxKey;

        public int messageKey;

        public int accountKey;

        public final int formatDrawableId;

        public String attSender;

        public long recTime;

        public ItemInfos(Cursor data) {
            final int attNameIndex = data.getColumnIndex("fileName");
            final int attMimeIndex = data.getColumnIndex("mimeType");
            final int attSizeIndex = data.getColumnIndex("size");
            final int attRecvTimeIndex = data.getColumnIndex("recvTime");
            final int attSenderNameIndex = data.getColumnIndex("senderDisplayName");
            final int attContentUriIdx = data.getColumnIndex("contentUri");
            this.name = data.getString(attNameIndex);
            this.totalSize = data.getInt(attSizeIndex);
            // The icon resource is picked from the row's MIME type together with the file name.
            this.formatDrawableId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getAttachmentFormatIcon(data.getString(attMimeIndex), name);
            this.contentUri = data.getString(attContentUriIdx);
            this.mailboxKey = data.getInt(data.getColumnIndex("mailboxKey"));
            this.messageKey = data.getInt(data.getColumnIndex("messageKey"));
            this.accountKey = data.getInt(data.getColumnIndex("accountKey"));
            this.recTime = data.getLong(attRecvTimeIndex);
            this.attSender = data.getString(attSenderNameIndex);
            if(!TextUtils.isEmpty(this.contentUri) && this.contentUri.startsWith("content://") &&
                    data.getString(attMimeIndex) != null && data.getString(attMimeIndex).startsWith("image")) {
                this.contentUri = com.velberia.email.mail.attachment.utils.AttachmentUtils.getAbsolutePathFromInternalUri(mContext,
                        Uri.parse(this.contentUri));
            }
        }
    }
}
