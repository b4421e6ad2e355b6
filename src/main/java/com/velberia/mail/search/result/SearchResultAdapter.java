/*
 * Feeds a list view from two lists: mail-section rows in localResults, followed by
 * attachment-section rows in remoteResults. displayMode packs a mail mode in its low byte and an
 * attachment mode in bits 0x700. getCount and getItem use these modes to show either a collapsed
 * section or all of its rows. bindViewHolder uses them to choose the header and footer text.
 * onItemClick opens messages and attachments through AttachmentOpenTask. When a footer is tapped,
 * it raises that section's mode and can ask SearchMoreListener to fetch remote mail.
 */
package com.velberia.mail.search.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.xy.sms.sdk.constant.Constant;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.mail.attachment.CustomWidthTextView;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ExecutorProvider;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.search.listener.SearchMoreListener;
import com.velberia.mail.utils.FileSizeFormatter;

import java.util.List;

/**
 * Search result presenter
 * 
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Read only when the collapsed mail footer is tapped, to choose which statistics event to log
     * for values 0 to 3.
     */
    private int searchSource;
    /**
     * May be null. A tap on a load-from-remote footer then does nothing: no mode change and no
     * load.
     */
    private SearchMoreListener loadMoreListener;
    // Low byte (0xff) holds the mail section mode, bits 0x700 hold the attachment section mode.
    private int displayMode = 257;
    /**
     * Mail-section rows, including header and footer. Its last element is checked for a footer
     * before a mail footer tap takes effect.
     */
    private List<SearchItem> localResults;
    /**
     * Attachment-section rows. The constructor leaves it null, updateData supplies it, and reset
     * sets it back to null.
     */
    private List<SearchItem> remoteResults;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Highlighted in every bound row and length-checked before a remote load. setKeyword changes
     * it without rebinding the rows already shown.
     */
    private String keyword;
    /**
     * The two flags are read only when the collapsed mail footer is tapped. If both are false, the
     * footer is removed and mode 4 is set instead of 8.
     */
    private boolean canLoadMoreLocal;
    private boolean canLoadMoreRemote;

    /**
     * viewType lets getView reject a recycled view whose holder was built for another row type.
     */
    private static class ViewHolder {
        protected int viewType;
    }

    private static class MailViewHolder extends ViewHolder {
        private TextView senders;
        private TextView subject;
        private TextView snippet;
        private ImageView unreadState;
        private TextView date;
        private ImageView paperclip;
        private ImageView encryptIcon;
        private ImageView markTodo;
    }

    private static class AttachmentViewHolder extends ViewHolder {
        private CustomWidthTextView name;
        private CustomWidthTextView sender;
        private TextView receiveTime;
        private TextView size;
        private ImageView formatImage;
    }

    /**
     * Serves both headers and footers. For headers only text is filled, so image and progress stay
     * null.
     */
    private static class FooterViewHolder extends ViewHolder {
        private TextView text;
        private ImageView image;
        private ProgressBar progress;
    }

    /**
     * Each section keeps the larger of the given mode and the default, so a caller cannot go below
     * mail mode 1 or attachment mode 256. Example: displaymode 0x202 gives mail 2 and attachment
     * 512, so 514. Displaymode 0 gives 1 + 256 = 257.
     */
    public SearchResultAdapter(Context activitycontext, String keyword, List<SearchItem> localResults,
                               int searchsource, int displaymode,boolean canLoadMoreLocal,
                               boolean canLoadMoreRemote, SearchMoreListener loadMoreListener) {
        this.searchSource = searchsource;
        this.canLoadMoreLocal = canLoadMoreLocal;
        this.canLoadMoreRemote = canLoadMoreRemote;
        this.localResults = localResults;
        context = activitycontext;
        this.keyword = keyword;
        inflater = LayoutInflater.from(activitycontext);
        this.loadMoreListener = loadMoreListener;
        int localmode = ((displaymode & 0xff) >= (this.displayMode & 0xff)) ? displaymode & 0xff
                        : this.displayMode & 0xff;
        int remotemode = ((displaymode & 0x700) >= (this.displayMode & 0x700)) ? displaymode
                        & 0x700
                        : this.displayMode & 0x700;
        this.displayMode = localmode + remotemode;
    }

    /**
     * Returns both sections to their lowest modes and drops the attachment rows. localResults is
     * kept.
     */
    public void reset() {
        displayMode = 257;
        remoteResults = null;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * A null list leaves the current one in place. Modes only move up: each section takes the
     * larger of its current and new value, so lowering a mode needs reset first. Example: current
     * 2 + 512 with mode 8 + 256 gives 8 + 512 = 520.
     */
    public void updateData(List<SearchItem> localResults,
                           List<SearchItem> remoteResults, int mode) {
        if (localResults != null) {
            this.localResults = localResults;
        }

        if (remoteResults != null) {
            this.remoteResults = remoteResults;
        }

        int localmode = (mode & 0xff) >= (this.displayMode & 0xff) ? (mode & 0xff)
                        : (displayMode & 0xff);
        int remotemode = (mode & 0x700) >= (displayMode & 0x700) ? (mode & 0x700)
                        : (displayMode & 0x700);
        this.displayMode = localmode + remotemode;
    }

    public List<SearchItem> getLocalResults() {
        return this.localResults;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Mail mode 2 always counts five rows, whatever the list size, and attachment mode 512 counts
     * at most three. Example: 12 mail rows and 7 attachment rows in mode 2 + 512 give 5 + 3 = 8.
     */
    @Override
    public int getCount() {
        int count = 0;
        switch (displayMode & 0xff) {
            case 2:
                count = 5;
                break;

            default:
                count = localResults != null ? localResults.size() : 0;
                break;
        }

        switch (displayMode & 0x700) {
            case 512:
                count += remoteResults != null ? Math.min(remoteResults.size(), 3) : 0;
                break;

            default:
                count += remoteResults != null ? remoteResults.size() : 0;
                break;
        }

        return count;
    }

    /**
     * The itemType constants 0 to 3 are returned unchanged as view types.
     */
    @Override
    public int getItemViewType(int position) {
        return ((SearchItem) getItem(position)).itemType;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // In mail mode 2, positions 0 to 3 are the first four mail rows and position 4 is the last
        // one, where the footer sits. With 9 rows, position 4 reads index 9 - 1 = 8. This mode
        // assumes at least five mail rows.
        switch (displayMode & 0xff) {
            case 2:
                if (position <= 3) {
                    item = localResults.get(position);
                } else if (position < 5) {
                    item = localResults.get(localResults.size() - (position - 3));
                } else {
                    int offset = position - 5;
                    // Attachment mode 512 shows the first two attachment rows and then the last.
                    // With 10 rows, offset 2 reads index 10 - (2 - 1) = 9.
                    switch (displayMode & 0x700) {
                        case 512:
                            if (offset <= 1)
                                item = remoteResults.get(offset);
                            else {
                                item = remoteResults.get(remoteResults.size() - (offset - 1));
                            }
                            break;
                        default:
                            item = remoteResults.get(offset);
                            break;
                    }
                }
                break;

            default:
                // In any other mail mode, every mail row is shown, and positions past its end
                // continue into remoteResults with the same 512 collapsing.
                if (position < localResults.size()) {
                    item = localResults.get(position);
                } else {
                    position = position - localResults.size();
                    switch (displayMode & 0x700) {
                        case 512:
                            if (position <= 1)
                                item = remoteResults.get(position);
                            else {
                                item = remoteResults.get(remoteResults.size() - (position - 1));
                            }
                            break;
                        default:
                            item = remoteResults.get(position);
                            break;
                    }
                }
                break;
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * On the first bind of a view, builds a holder for the row's type, finds its child views in
     * the layout getView inflated, and stores it as the view's tag. Later binds reuse the stored
     * holder. An item type outside the four constants yields null.
     */
    private ViewHolder getViewHolder(int position, View convertView) {
        ViewHolder holder = null;

        if (convertView.getTag() == null) {
            int viewtype = getItemViewType(position);
            switch (viewtype) {
                case SearchItem.TYPE_MESSAGE:
                    MailViewHolder mailholder = new MailViewHolder();
                    mailholder.senders = (TextView) convertView.findViewById(R.id.senders);
                    mailholder.subject = (TextView) convertView.findViewById(R.id.subject);
                    mailholder.snippet = (TextView) convertView.findViewById(R.id.snippet);
                    mailholder.unreadState = (ImageView) convertView.findViewById(R.id.unread_state);
                    mailholder.date = (TextView) convertView.findViewById(R.id.date);
                    mailholder.paperclip = (ImageView) convertView.findViewById(R.id.paperclip);
                    mailholder.encryptIcon = (ImageView) convertView.findViewById(R.id.encrypt_icon);
                    mailholder.markTodo = (ImageView) convertView.findViewById(R.id.mark_todo);
                    mailholder.viewType = SearchItem.TYPE_MESSAGE;
                    convertView.setTag(mailholder);
                    return mailholder;
                case SearchItem.TYPE_ATTACHMENT:
                    AttachmentViewHolder attachholder = new AttachmentViewHolder();
                    attachholder.name = (CustomWidthTextView) convertView
                                    .findViewById(R.id.attachment_mgr_name);
                    attachholder.sender = (CustomWidthTextView) convertView
                                    .findViewById(R.id.attachment_mgr_sender);
                    attachholder.receiveTime = (TextView) convertView
                                    .findViewById(R.id.attachment_mgr_recv_time);
                    attachholder.size = (TextView) convertView
                                    .findViewById(R.id.attachment_mgr_size);
                    attachholder.formatImage = (ImageView) convertView
                                    .findViewById(R.id.attachment_mgr_format_image);
                    attachholder.viewType = SearchItem.TYPE_ATTACHMENT;
                    convertView.setTag(attachholder);
                    return attachholder;
                // Headers use the footer holder type but fill only text, from search_result_text.
                case SearchItem.TYPE_HEADER:
                    FooterViewHolder headerholder = new FooterViewHolder();
                    headerholder.text = (TextView) convertView.findViewById(R.id.search_result_text);
                    headerholder.viewType = SearchItem.TYPE_HEADER;
                    convertView.setTag(headerholder);
                    return headerholder;
                case SearchItem.TYPE_FOOTER:
                    FooterViewHolder footerholder = new FooterViewHolder();
                    footerholder.text = (TextView) convertView.findViewById(R.id.search_more_text);
                    footerholder.image = (ImageView) convertView.findViewById(R.id.search_more_img);
                    footerholder.progress = (ProgressBar) convertView
                                    .findViewById(R.id.search_more_progress);
                    footerholder.viewType = SearchItem.TYPE_FOOTER;
                    convertView.setTag(footerholder);
                    return footerholder;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return holder;
    }

    @SuppressLint({
                    "StringFormatInvalid", "StringFormatMatches"
    })
    private void bindViewHolder(ViewHolder holder, int position) {
        StatusItem statusItem;
        FooterViewHolder footer;
        MessageItem messageItem;
        MailViewHolder mailHolder;
        AttachmentItem attachmentItem;
        AttachmentViewHolder attachmentHolder;
        CharSequence highlight;

        SearchItem item = (SearchItem) getItem(position);
        switch (item.itemType) {
            case SearchItem.TYPE_HEADER:
                statusItem = (StatusItem) item;
                footer = (FooterViewHolder) holder;
                // status 4 marks the mail section, anything else the attachment section
                if (statusItem.status == 4) {
                    // In the mail header, modes 2, 4, 8 and 64 show the local count, 16 shows a
                    // loading text, and 32 and 128 show the remote count. Mode 1 sets no text.
                    switch (displayMode & 0xff) {
                        case 2:
                        case 4:
                        case 8:
                        case 64:
                            footer.text.setText(context.getString(R.string.local_search_result,
                                            statusItem.count));
                            break;

                        case 16:
                            footer.text.setText(context.getString(R.string.loading_from_remote));
                            break;

                        case 32:
                        case 128:
                            footer.text.setText(context.getString(R.string.remote_search_result,
                                            statusItem.count));
                            break;
                    }

                    return;
                }

                // Attachment header text is set only in modes 512 and 1024.
                switch (displayMode & 0x700) {
                    case 512:
                    case 1024:
                        footer.text.setText(context.getString(
                                        R.string.local_search_attachment_result, statusItem.count));
                        break;
                }
                break;
            case SearchItem.TYPE_FOOTER:
                statusItem = (StatusItem) item;
                footer = (FooterViewHolder) holder;
                // While the mail mode is 16, the footer hides its image and shows the progress bar
                // instead.
                if (statusItem.status == 4) {
                    footer.image
                                    .setVisibility(((displayMode & 0xff) != 16) ? View.VISIBLE
                                                    : View.GONE);
                    footer.progress
                                    .setVisibility(((displayMode & 0xff) == 16) ? View.VISIBLE
                                                    : View.GONE);
                    // Mode 2 offers more mail, 8 and 32 offer a remote load, 16 shows loading, and
                    // 64 reports that the remote search found no mail.
                    switch (displayMode & 0xff) {
                        case 2:
                            footer.text.setText(context.getString(R.string.show_more_mail));
                            break;

                        case 8:
                        case 32:
                            footer.text.setText(context.getString(R.string.load_from_remote));
                            break;

                        case 16:
                            footer.text.setText(context.getString(R.string.loading_from_remote));
                            break;

                        case 64:
                            footer.text.setText(context.getString(R.string.remote_no_mail));
                            break;
                    }

                    return;
                }

                // The attachment footer sets text only in collapsed mode 512. A tap on it moves
                // the section to 1024.
                switch (displayMode & 0x700) {
                    case 512:
                        footer.text
                                        .setText(context.getString(R.string.show_more_attachment));
                        break;
                }
                break;
            case SearchItem.TYPE_MESSAGE:
                messageItem = (MessageItem) item;
                mailHolder = (MailViewHolder) holder;
                highlight = highlightKeyword(messageItem.displayName, keyword);
                mailHolder.senders.setText(TextUtils.isEmpty(highlight) ? messageItem.displayName
                                : highlight);
                highlight = highlightKeyword(messageItem.subject, keyword);
                mailHolder.subject
                                .setText(TextUtils.isEmpty(highlight) ? messageItem.subject : highlight);
                highlight = highlightKeyword(messageItem.snippet, keyword);
                mailHolder.snippet
                                .setText(TextUtils.isEmpty(highlight) ? messageItem.snippet : highlight);
                mailHolder.date.setText(messageItem.dateText);
                mailHolder.unreadState.setVisibility(messageItem.isRead ? View.INVISIBLE : View.VISIBLE);
                mailHolder.paperclip.setVisibility(messageItem.hasAttachment ? View.VISIBLE : View.GONE);
                mailHolder.encryptIcon
                                .setVisibility(messageItem.isEncrypted ? View.VISIBLE : View.GONE);
                mailHolder.markTodo.setVisibility(messageItem.isTodo ? View.VISIBLE : View.GONE);
                break;
            case SearchItem.TYPE_ATTACHMENT:
                attachmentItem = (AttachmentItem) item;
                attachmentHolder = (AttachmentViewHolder) holder;
                highlight = highlightKeyword(attachmentItem.fileName, keyword);
                attachmentHolder.name.setText(TextUtils.isEmpty(highlight) ? attachmentItem.fileName
                                : highlight);
                highlight = highlightKeyword(attachmentItem.senderName, keyword);
                attachmentHolder.sender.setText(TextUtils.isEmpty(highlight) ? attachmentItem.senderName
                                : highlight);
                // The relative time is cut by PathUtils.split and rejoined with a space
                // between the segments.
                attachmentHolder.receiveTime.setText(TextUtils.join(" ", PathUtils.split(
                                DateUtils.getRelativeTimeSpanString(context, attachmentItem.receiveTime)
                                                .toString(), " ")));
                attachmentHolder.size
                                .setText(FileSizeFormatter.format(context, attachmentItem.size));
                
                // Loads the thumbnail on the shared executor at the dimension-resource size,
                // passing the item's icon code. contentUri may already be a file URI set by
                // AttachmentItem.
                ThumbnailUtility.loadBitmap(
                                ExecutorProvider.getExecutor(),
                                attachmentItem.contentUri,
                                attachmentHolder.formatImage,
                                context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                                context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height),
                                attachmentItem.format, context);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void onItemClick(int position, View view) {
        SearchItem item = (SearchItem) getItem(position);
        switch (item.itemType) {
            case SearchItem.TYPE_ATTACHMENT:
                AttachmentItem attachItem = (AttachmentItem) item;

                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_05");
                new AttachmentOpenTask(context, attachItem.mailboxKey, attachItem.accountKey,
                                attachItem.messageKey) {
                    // onPostExecute sends the task result through handleResult, which runs super
                    // first. setFlags then replaces every existing flag with REORDER_TO_FRONT
                    // before NEW_TASK is added.
                    @Override
                    protected void onPostExecute(Object object) {
                        handleResult((Intent) object);
                    }

                    @Override
                    protected void handleResult(Intent intent) {
                        super.handleResult(intent);
                        if (!finished) {

                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SearchResultAdapter.this.context.startActivity(intent);
                        }
                    }
                }.execute(new Void[0]);
                break;

            case SearchItem.TYPE_MESSAGE:
                MessageItem messageItem = (MessageItem) item;
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_04");
                ActivityUtils.hideKeyboard(view, Constant.context);
                // Messages open through the same task type. conversationId and the result of
                // Mailbox.getAccountKey go in the slots that the attachment click fills with mailbox and
                // account keys.
                AttachmentOpenTask attachmentOpenTask = new AttachmentOpenTask(context,
                                messageItem.conversationId,
                                (int) Mailbox.getAccountKey(Constant.context,
                                                messageItem.conversationId), messageItem.rowId) {

                    @Override
                    protected void onPostExecute(Object object) {
                        handleResult((Intent) object);
                    }

                    @Override
                    protected void handleResult(Intent intent) {
                        super.handleResult(intent);
                        if (!finished) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // searchFlag is put only on message launches. Attachment launches do
                            // not set it.
                            intent.putExtra("searchFlag", true);
                            SearchResultAdapter.this.context.startActivity(intent);
                        }
                    }

                };
                attachmentOpenTask.execute(new Void[0]);
                break;

            case SearchItem.TYPE_FOOTER:
                StatusItem footerItem = (StatusItem) item;
                if (footerItem.status != 4) {
                    // footer of the attachment section
                    if (remoteResults.get(remoteResults.size() - 1).itemType == SearchItem.TYPE_FOOTER) {
                        MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_02");
                        if ((displayMode & 0x700) == 512) {
                            displayMode = (displayMode & 0xff) + 1024;
                            remoteResults.remove(remoteResults.size() - 1);
                            notifyDataSetChanged();
                        }
                    }
                    return;
                }

                // Mail footer taps are ignored unless the last mail row is still a footer.
                if (!(localResults.get(localResults.size() - 1).itemType == SearchItem.TYPE_FOOTER)) {
                    return;
                }

                switch (displayMode & 0xff) {
                    // Modes 8 and 32 pass through checkKeywordLength first. The mode is set to 16
                    // before onLoadMore, so an updateData call from the listener can only keep or
                    // raise it.
                    case 8:
                    case 32:
                        MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_03");
                        if (checkKeywordLength(keyword) && loadMoreListener != null) {
                            displayMode = (displayMode & 0x700) + 16;
                            loadMoreListener.onLoadMore();
                            notifyDataSetChanged();
                        }
                        break;

                    // Mode 128 only drops the footer row.
                    case 128:
                        localResults.remove(localResults.size() - 1);
                        notifyDataSetChanged();
                        break;

                    // Expands collapsed mail. With nothing more to load, mode 4 shows every row
                    // and the footer is removed. Otherwise mode 8 keeps the footer, which
                    // bindViewHolder relabels as a load-from-remote prompt.
                    case 2:
                        
                        switch (this.searchSource) {
                            case 0:
                                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_0D");
                                break;
                            case 1:
                                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_11");
                                break;
                            case 2:
                                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_0E");
                                break;
                            case 3:
                                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_10");
                                break;
                        }  
                        if (!canLoadMoreLocal && !canLoadMoreRemote) {
                            displayMode = 4 + (displayMode & 0x700);
                            localResults.remove(localResults.size() - 1);
                        } else {
                            displayMode = 8 + (displayMode & 0x700);
                        }

                        notifyDataSetChanged();
                        break;
                }

                break;
        }
    }

    @Override
    public View getView(int position, View convertview, ViewGroup view) {
        View cView = convertview;
        if (cView != null) {
            int type = getItemViewType(position);
            if (((ViewHolder) cView.getTag()).viewType != type) {
                cView = null;
            }
        }

        if (cView == null) {
            int viewtype = getItemViewType(position);
            switch (viewtype) {
                case SearchItem.TYPE_MESSAGE:
                    cView = inflater.inflate(R.layout.search_mail_view_layout, view, false);
                    break;
                case SearchItem.TYPE_ATTACHMENT:
                    cView = inflater.inflate(R.layout.search_attachment_view_layout, view,
                                    false);
                    break;
                case SearchItem.TYPE_HEADER:
                    cView = inflater.inflate(R.layout.search_header_layout, view, false);
                    break;
                case SearchItem.TYPE_FOOTER:
                    cView = inflater.inflate(R.layout.search_footer_layout, view, false);
                    break;
            }
        }

        bindViewHolder(getViewHolder(position, cView), position);
        return cView;
    }

    @SuppressLint("StringFormatMatches")
    private boolean checkKeywordLength(String keyword) {
        if (MailUtils.checkNetworkToast(context)) {
            ToastUtils.showToast(context, R.string.network_unavailable_please_try_again_later);
            return false;
        }

        if (keyword.length() > 3) {
            return true;
        }

        boolean hasChinese = false;
        for (int j = 0; j < keyword.length(); j++) {
            if (ToastUtils.isChineseChar(keyword.charAt(j))) {
                hasChinese = true;
                break;
            }
        }

        if (hasChinese) {
            if (keyword.length() > 1) {
                return true;
            }

            ToastUtils.showMessage(
                context, context.getString(R.string.search_txt_size_limit_prompt,
                            context.getString(R.string.chinese), 2));
            return false;
        }

        if (keyword.length() > 3) {
            return true;
        }

        ToastUtils.showMessage(
            context,context.getString(R.string.search_txt_size_limit_prompt,
                       context.getString(R.string.english), 4));
        return false;
    }

    /**
     * Returns null when the keyword or text is empty, and matching ignores case. If the first
     * match ends past char 30 and starts more than 10 chars in, the text is cut 10 chars before
     * the match, with "...." prepended. Example: a 5-char match at 40 gives 45 > 30, so the text
     * becomes "...." plus text from index 30.
     */
    private CharSequence highlightKeyword(String text, String keyword) {
        SpannableStringBuilder builder = null;
        if (!(TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text))) {
            int keywordIndex = text.toLowerCase().indexOf(keyword.toLowerCase());
            if (keywordIndex != -1 && keyword.length() + keywordIndex > 30) {
                int offset = 10;
                if (keywordIndex - offset > 0) {
                    keywordIndex -= offset;
                    text = "...." + text.substring(keywordIndex);
                }
            }

            builder = new SpannableStringBuilder(text);
            // Highlighting runs on the possibly shortened text, so span positions match what is
            // shown.
            applyHighlight(builder, text, keyword);
        }

        return builder;
    }

    /**
     * Colors every case-insensitive match in text, which must be the same string builder holds.
     * keyword must be non-empty, which highlightKeyword ensures.
     */
    private void applyHighlight(SpannableStringBuilder builder, String text, String keyword) {
        boolean next = true;
        int index = -1;
        while (next) {
            // Each search starts one char past the previous hit, so overlapping matches are all
            // colored. Example: "aa" in "aaa" is found at 0 and then at 1.
            index = text.toLowerCase().indexOf(keyword.toLowerCase(), index + 1);
            if (index != -1) {

                ForegroundColorSpan highlight = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.special_highlight));
                builder.setSpan(highlight, index, index + keyword.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                next = false;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
