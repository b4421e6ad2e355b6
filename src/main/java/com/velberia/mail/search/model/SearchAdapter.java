/*
 * Drives a list of search results that mixes an email section and an attachment section, with
 * header and footer models stored inside the two result lists next to the results. A packed status
 * word controls the display: its low byte holds the email state and bits 0x100–0x400 hold the
 * attachment state. That word sets how many rows getCount reports, which list index getItem maps
 * each position to, and what header and footer rows show. getView inflates or reuses a row for
 * each view type, tags it with a holder and binds it. onItemClick moves the status on footer taps,
 * asks the callback for a remote search, or opens the message behind a result row. setList brings
 * in later results and merges each status half so that it never drops to a lower value.
 */
package com.velberia.mail.search.model;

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
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.mail.attachment.CustomWidthTextView;
import com.velberia.email.mail.attachment.EnterConversationTask;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.search.callback.SearchFooterCallBack;
import com.velberia.mail.utils.AttachmentUtils;

import java.util.List;

/**
 * Positions run through the email section first and then the attachment section. While a section
 * is in its HAVE_MORE state it shows only a fixed preview, whatever the length of its list.
 */
public class SearchAdapter extends BaseAdapter {
    /**
     * Row kinds returned by getItemViewType. Each one equals a model's type field and picks both
     * the layout getView inflates and the holder initViewHolder builds.
     */
    public static final int FOOTER_TYPE = 1;
    public static final int HEADER_TYPE = 0;
    public static final int EMAIL_TYPE = 2;
    public static final int ATTACHMENT_TYPE = 3;
    /**
     * Boolean extra set to true on the intent that opens a message from an email row. Attachment
     * rows do not add it.
     */
    public static final String SEARCH_FLAG = "searchFlag";
    /**
     * Preview sizes used in HAVE_MORE states. getCount adds two rows to each for the header and
     * footer, so emails take 3+2=5 rows and attachments 1+2=3.
     */
    public static final int SHOW_ATTACHMENT_SEARCH_RESULT_COUNT = 1;
    public static final int SHOW_MAIL_SEARCH_RESULT_COUNT = 3;

    /**
     * Email states use one bit each in the low byte and rise in value in declaration order. The
     * merge in the constructor and setList keeps the larger value, so only setStatus or
     * onItemClick can move the email half lower, as onItemClick does when it goes from
     * REMOTE_HAVE_MORE (0x20) to REMOTE_LOADING (0x10).
     */
    public static final int STATUS_LOCAL_NO_SEARCH = 0x01;
    public static final int STATUS_LOCAL_HAVE_MORE = 0x02;
    public static final int STATUS_LOCAL_NO_MORE = 0x04;
    public static final int STATUS_REMOTE_NO_SEARCH = 0x08;
    public static final int STATUS_REMOTE_LOADING = 0x10;
    public static final int STATUS_REMOTE_HAVE_MORE = 0x20;
    public static final int STATUS_REMOTE_NO_MAIL = 0x40;
    public static final int STATUS_REMOTE_NO_MORE = 0x80;
    public static final int STATUS_EMAIL_MASK = 0xFF;

    /**
     * Attachment states use bits 0x100–0x400, which do not overlap the email byte. This is why the
     * two halves can be joined with + as well as with |.
     */
    public static final int STATUS_ATTACHMENT_NO_SEARCH = 0x100;
    public static final int STATUS_ATTACHMENT_HAVE_MORE = 0x200;
    public static final int STATUS_ATTACHMENT_NO_MORE = 0x400;
    public static final int STATUS_ATTACHMENT_MASK = 0x700;
    /**
     * Starting status: neither section has been searched yet.
     */
    public static final int STATUS_NO_SEARCH = STATUS_LOCAL_NO_SEARCH | STATUS_ATTACHMENT_NO_SEARCH;

    /**
     * Values of a header or footer model's subType. bindView and onItemClick treat any subType
     * other than SUB_TYPE_EMAIL as the attachment section.
     */
    public static final int SUB_TYPE_EMAIL = 0x04;
    public static final int SUB_TYPE_ATTACHMENT = 0x05;

    /**
     * getCount, getItem, bindView and onItemClick all read this, so after changing it the list
     * must be notified before the rows redraw.
     */
    private int mStatus = STATUS_NO_SEARCH;
    /**
     * Holds the caller's list reference as given. getEmailList returns it as is, and onItemClick
     * removes its last element in place.
     */
    private List<SearchBaseModel> mEmailList;
    /**
     * Stays null until setList supplies a list. getCount counts a null list as zero rows.
     */
    private List<SearchBaseModel> mAttachmentList;
    private SearchFooterCallBack mFooterCallBack;
    /**
     * Used only to choose which of four events a "show more mail" tap reports.
     */
    private int mType;
    /**
     * Together with mIsGMail, decides whether expanding local mail results leads on to a remote
     * search offer or ends the email section.
     */
    private boolean mIsEAS;

    /**
     * Base holder stored as a row view's tag. type records which row kind the view was built for,
     * so getView can spot a recycled view of another kind.
     */
    private static class ViewHolder {
        protected int type;
    }

    /**
     * Used by both headers and footers. Headers fill only titleText. Footers also use the search
     * icon and the progress bar, which replace each other while a remote load runs.
     */
    private static class HeaderOrFooterViewHolder extends ViewHolder {
        private TextView titleText;
        private ImageView searchImage;
        private ProgressBar searchProgress;
    }

    private static class EmailViewHolder extends ViewHolder {
        private TextView senderText;
        private TextView subjectText;
        private TextView snippetText;
        private ImageView unreadState;
        private TextView dateText;
        private ImageView paperclip;
        private ImageView encryptIcon;
        private ImageView markTodo;
    }

    private static class AttachmentViewHolder extends ViewHolder {
        private CustomWidthTextView attachmentName;
        private CustomWidthTextView attachmentSender;
        private TextView attachmentRecvTime;
        private TextView attachmentSize;
        private ImageView attachFormatImage;
    }

    private boolean mIsGMail;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mSearchStr;

    /**
     * Stores the email list as given and merges the passed status into STATUS_NO_SEARCH, so a half
     * that is zero keeps its starting bit. Example: status 0x202 gives email max(0x02,0x01)=0x02
     * and attachment max(0x200,0x100)=0x200, so mStatus is 0x202. Status 0x02 alone leaves
     * attachments at 0x100.
     */
    public SearchAdapter(Context context, String sercherStr, List<SearchBaseModel> showList, int type, int status,
            boolean isEAS, boolean isGMail, SearchFooterCallBack SearchFooterCallBack) {
        mType = type;
        mIsEAS = isEAS;
        mIsGMail = isGMail;
        mEmailList = showList;
        mContext = context;
        mSearchStr = sercherStr;
        mInflater = LayoutInflater.from(context);
        mFooterCallBack = SearchFooterCallBack;
        // Each half is masked before comparing, so one half's bits never affect the other half's
        // choice.
        int tempEmailStatus = (status & STATUS_EMAIL_MASK) >= (mStatus & STATUS_EMAIL_MASK) ? status
                & STATUS_EMAIL_MASK : mStatus & STATUS_EMAIL_MASK;
        int tempAttaStatus = (status & STATUS_ATTACHMENT_MASK) > (mStatus & STATUS_ATTACHMENT_MASK) ? status
                & STATUS_ATTACHMENT_MASK : mStatus & STATUS_ATTACHMENT_MASK;
        // Adding here gives the same result as OR, because the masked halves share no bits.
        mStatus = tempEmailStatus + tempAttaStatus;
    }

    /**
     * Replaces both halves at once and skips the merge that setList applies. It does not redraw
     * the list.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {

        return mStatus;
    }

    /**
     * A null argument keeps the current list, so one section can be refreshed alone. The status is
     * merged as in the constructor. Example: with mStatus 0x210, status 0x220 takes email 0x20 and
     * keeps 0x200, while status 0x202 leaves 0x210 unchanged. This method does not call
     * notifyDataSetChanged.
     */
    public void setList(List<SearchBaseModel> emailModels, List<SearchBaseModel> attachmentList, int status) {
        if (emailModels != null) {
            mEmailList = emailModels;
        }
        if (attachmentList != null) {
            mAttachmentList = attachmentList;
        }

        int tempEmailStatus = (status & STATUS_EMAIL_MASK) >= (mStatus & STATUS_EMAIL_MASK) ? status
                & STATUS_EMAIL_MASK : mStatus & STATUS_EMAIL_MASK;
        int tempAttaStatus = (status & STATUS_ATTACHMENT_MASK) > (mStatus & STATUS_ATTACHMENT_MASK) ? status
                & STATUS_ATTACHMENT_MASK : mStatus & STATUS_ATTACHMENT_MASK;
        mStatus = tempEmailStatus + tempAttaStatus;
    }

    /**
     * Returns the live list, not a copy, including any header and footer models it holds.
     */
    public List<SearchBaseModel> getEmailList() {

        return mEmailList;
    }

    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }

    @Override
    public int getCount() {
        // In a HAVE_MORE state a section adds its fixed preview count no matter how long its list
        // is. Example: status 0x202 gives (3+2)+(1+2)=8 rows.
        int count = 0;
        switch (mStatus & STATUS_EMAIL_MASK) {
            case STATUS_LOCAL_HAVE_MORE:
                count = SHOW_MAIL_SEARCH_RESULT_COUNT + 2;
                break;
            default:
                // Every other email state shows the whole list, headers and footers included.
                count = mEmailList.size();
                break;
        }
        switch (mStatus & STATUS_ATTACHMENT_MASK) {
            case STATUS_ATTACHMENT_HAVE_MORE:
                count += (SHOW_ATTACHMENT_SEARCH_RESULT_COUNT + 2);
                break;
            default:
                // A null attachment list adds no rows, which leaves only the email rows.
                count += mAttachmentList != null ? mAttachmentList.size() : 0;
                break;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes straight from the model's type field, so it is only valid for
        // positions getItem can resolve.
        SearchBaseModel model = (SearchBaseModel) getItem(position);
        return model.type;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same layout as getCount. In the HAVE_MORE email state, positions 0–3 map to
        // list indices 0–3 (header plus three results). Position 4 maps to the list's last
        // element, so the footer appears without the results in between, and attachment rows start
        // at position 5.
        SearchBaseModel model = null;
        switch (mStatus & STATUS_EMAIL_MASK) {
            case STATUS_LOCAL_HAVE_MORE:
                if (position <= SHOW_MAIL_SEARCH_RESULT_COUNT) {
                    model = mEmailList.get(position);
                } else if (position < SHOW_MAIL_SEARCH_RESULT_COUNT + 2) {
                    // For position 4 the index is size - (4 - 3) = size - 1, the last element.
                    model = mEmailList.get(mEmailList.size() - (position - SHOW_MAIL_SEARCH_RESULT_COUNT));
                } else {
                    switch (mStatus & STATUS_ATTACHMENT_MASK) {
                        case STATUS_ATTACHMENT_HAVE_MORE:
                            // When attachments are also in HAVE_MORE, positions 5 and 6 take
                            // attachment indices 0 and 1. Position 7 takes size - (7 - 6), the
                            // last element.
                            if (position <= SHOW_MAIL_SEARCH_RESULT_COUNT + 2 + SHOW_ATTACHMENT_SEARCH_RESULT_COUNT) {
                                model = mAttachmentList.get(position - (SHOW_MAIL_SEARCH_RESULT_COUNT + 2));
                            } else {
                                model = mAttachmentList
                                        .get(mAttachmentList.size()
                                                - (position
                                                        - (SHOW_MAIL_SEARCH_RESULT_COUNT + 2
                                                                + SHOW_ATTACHMENT_SEARCH_RESULT_COUNT)));
                            }
                            break;
                        default:
                            // Otherwise the whole attachment list follows the five email rows,
                            // with position 5 mapping to index 0.
                            model = mAttachmentList.get(position
                                    - (SHOW_MAIL_SEARCH_RESULT_COUNT + SHOW_ATTACHMENT_SEARCH_RESULT_COUNT + 1));
                            break;
                    }
                }
                break;
            default:
                // Outside the HAVE_MORE email state every email element is shown, so attachment
                // positions are offset by the email list size.
                if (position < mEmailList.size()) {
                    model = mEmailList.get(position);
                } else {
                    switch (mStatus & STATUS_ATTACHMENT_MASK) {
                        case STATUS_ATTACHMENT_HAVE_MORE:
                            // Offsets 0 and 1 reach the attachment header and first result. Offset
                            // 2 maps to size - (2 - 1), the last element. Example: with 10 emails
                            // and 6 attachments, positions 10, 11 and 12 map to attachment indices
                            // 0, 1 and 5.
                            if (position - mEmailList.size() <= SHOW_ATTACHMENT_SEARCH_RESULT_COUNT) {
                                model = mAttachmentList.get(position - mEmailList.size());
                            } else {
                                model = mAttachmentList.get(mAttachmentList.size()
                                        - (position - mEmailList.size() - SHOW_ATTACHMENT_SEARCH_RESULT_COUNT));
                            }
                            break;
                        default:
                            model = mAttachmentList.get(position - mEmailList.size());
                            break;
                    }

                }
                break;
        }

        return model;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the statuses or lists change.
        return position;
    }

    /**
     * For a view with no tag, builds the holder for the position's row kind, caches the child
     * views and stores the holder as the tag. A tagged view returns its existing holder. getView
     * keeps a recycled view only when its holder's type matches the row kind.
     */
    private ViewHolder initViewHolder(int position, View v) {
        ViewHolder holder;
        Object tag = v.getTag();
        if (tag == null) {
            switch (getItemViewType(position)) {
                case HEADER_TYPE:
                    holder = new HeaderOrFooterViewHolder();
                    ((HeaderOrFooterViewHolder) holder).titleText = (TextView) v.findViewById(R.id.search_result_text);
                    holder.type = HEADER_TYPE;
                    v.setTag(holder);
                    break;
                case FOOTER_TYPE:
                    holder = new HeaderOrFooterViewHolder();
                    ((HeaderOrFooterViewHolder) holder).titleText = (TextView) v.findViewById(R.id.search_more_text);
                    ((HeaderOrFooterViewHolder) holder).searchImage = (ImageView) v.findViewById(R.id.search_more_img);
                    ((HeaderOrFooterViewHolder) holder).searchProgress = (ProgressBar) v
                            .findViewById(R.id.search_more_progress);
                    holder.type = FOOTER_TYPE;
                    v.setTag(holder);
                    break;
                case EMAIL_TYPE:
                    holder = new EmailViewHolder();
                    ((EmailViewHolder) holder).senderText = (TextView) v.findViewById(R.id.senders);
                    ((EmailViewHolder) holder).subjectText = (TextView) v.findViewById(R.id.subject);
                    ((EmailViewHolder) holder).snippetText = (TextView) v.findViewById(R.id.snippet);
                    ((EmailViewHolder) holder).unreadState = (ImageView) v.findViewById(R.id.unread_state);
                    ((EmailViewHolder) holder).dateText = (TextView) v.findViewById(R.id.date);
                    ((EmailViewHolder) holder).paperclip = (ImageView) v.findViewById(R.id.paperclip);
                    ((EmailViewHolder) holder).encryptIcon = (ImageView) v.findViewById(R.id.encrypt_icon);
                    ((EmailViewHolder) holder).markTodo = (ImageView) v.findViewById(R.id.mark_todo);
                    holder.type = EMAIL_TYPE;
                    v.setTag(holder);
                    break;
                case ATTACHMENT_TYPE:
                    holder = new AttachmentViewHolder();
                    ((AttachmentViewHolder) holder).attachmentName = (CustomWidthTextView) v
                            .findViewById(R.id.attachment_mgr_name);
                    ((AttachmentViewHolder) holder).attachmentSender = (CustomWidthTextView) v
                            .findViewById(R.id.attachment_mgr_sender);
                    ((AttachmentViewHolder) holder).attachmentRecvTime = (TextView) v
                            .findViewById(R.id.attachment_mgr_recv_time);
                    ((AttachmentViewHolder) holder).attachmentSize = (TextView) v
                            .findViewById(R.id.attachment_mgr_size);
                    ((AttachmentViewHolder) holder).attachFormatImage = (ImageView) v
                            .findViewById(R.id.attachment_mgr_format_image);
                    holder.type = ATTACHMENT_TYPE;
                    v.setTag(holder);
                    break;
                // Unknown row kinds get no holder, and the view stays untagged.
                default:
                    holder = null;
                    break;
            }
        } else {
            holder = (ViewHolder) v.getTag();
        }
        return holder;
    }

    /**
     * Fills a holder from the model at position. The model and the holder both come from the same
     * getItem lookup, so the casts below match.
     */
    @SuppressLint({
            "StringFormatInvalid", "StringFormatMatches"
    })
    private void bindView(ViewHolder holder, int position) {
        SearchBaseModel model = (SearchBaseModel) getItem(position);
        switch (model.type) {
            case HEADER_TYPE:
                SearchHeaderOrFooterModel headModel = (SearchHeaderOrFooterModel) model;
                // Email headers show the local count in the local states and in REMOTE_NO_SEARCH
                // and REMOTE_NO_MAIL. They show the remote count once remote results exist, and a
                // loading message during the fetch. LOCAL_NO_SEARCH leaves the text unchanged.
                switch (headModel.subType) {
                    case SUB_TYPE_EMAIL:
                        switch (mStatus & STATUS_EMAIL_MASK) {
                            case STATUS_LOCAL_HAVE_MORE:
                            case STATUS_LOCAL_NO_MORE:
                            case STATUS_REMOTE_NO_SEARCH:
                            case STATUS_REMOTE_NO_MAIL:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.local_search_result, headModel.count));
                                break;
                            case STATUS_REMOTE_HAVE_MORE:
                            case STATUS_REMOTE_NO_MORE:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.remote_search_result, headModel.count));

                                break;
                            case STATUS_REMOTE_LOADING:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.loading_from_remote));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Attachment headers get a count only in the two searched states.
                        // STATUS_ATTACHMENT_NO_SEARCH sets no text.
                        switch (mStatus & STATUS_ATTACHMENT_MASK) {
                            case STATUS_ATTACHMENT_HAVE_MORE:
                            case STATUS_ATTACHMENT_NO_MORE:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.local_search_attachment_result, headModel.count));
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
            case FOOTER_TYPE:
                SearchHeaderOrFooterModel footModel = (SearchHeaderOrFooterModel) model;
                switch (footModel.subType) {
                    case SUB_TYPE_EMAIL:
                        ((HeaderOrFooterViewHolder) holder).searchImage.setVisibility((mStatus & STATUS_EMAIL_MASK) == STATUS_REMOTE_LOADING ? View.GONE
                                : View.VISIBLE);
                        ((HeaderOrFooterViewHolder) holder).searchProgress.setVisibility((mStatus & STATUS_EMAIL_MASK) == STATUS_REMOTE_LOADING ? View.VISIBLE
                                : View.GONE);
                        // REMOTE_NO_SEARCH and REMOTE_HAVE_MORE share the load-from-remote prompt.
                        // LOCAL_NO_MORE and REMOTE_NO_MORE set no text.
                        switch (mStatus & STATUS_EMAIL_MASK) {
                            case STATUS_LOCAL_HAVE_MORE:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.show_more_mail));
                                break;
                            case STATUS_REMOTE_LOADING:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.loading_from_remote));
                                break;
                            case STATUS_REMOTE_NO_MAIL:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.remote_no_mail));
                                break;
                            case STATUS_REMOTE_NO_SEARCH:
                            case STATUS_REMOTE_HAVE_MORE:
                                ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.load_from_remote));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Attachment footers get text only while more attachments remain.
                        if ((mStatus & STATUS_ATTACHMENT_MASK) == STATUS_ATTACHMENT_HAVE_MORE) {
                            ((HeaderOrFooterViewHolder) holder).titleText.setText(mContext.getString(R.string.show_more_attachment));

                        }
                        break;
                }
                break;
            case EMAIL_TYPE:
                SearchEmailModel emailModel = (SearchEmailModel) model;
                // Each text field shows a highlighted copy. If setSearchResultHighlight returns
                // null because the key or the field is empty, the raw string is shown instead. The
                // copy may be cut and prefixed with "...." to bring a late match into view.
                CharSequence senderText = setSearchResultHighlight(emailModel.displayName, mSearchStr);
                ((EmailViewHolder) holder).senderText.setText(TextUtils.isEmpty(senderText) ? emailModel.displayName
                        : senderText);
                CharSequence subjectText = setSearchResultHighlight(emailModel.subject, mSearchStr);
                ((EmailViewHolder) holder).subjectText.setText(TextUtils.isEmpty(subjectText) ? emailModel.subject
                        : subjectText);
                CharSequence snippetText = setSearchResultHighlight(emailModel.snippet, mSearchStr);
                ((EmailViewHolder) holder).snippetText.setText(TextUtils.isEmpty(snippetText) ? emailModel.snippet
                        : snippetText);
                ((EmailViewHolder) holder).dateText.setText(emailModel.receiveDate);
                ((EmailViewHolder) holder).unreadState.setVisibility(emailModel.readState ? View.INVISIBLE
                        : View.VISIBLE);
                ((EmailViewHolder) holder).paperclip.setVisibility(emailModel.haveAttachmentState ? View.VISIBLE
                        : View.GONE);
                ((EmailViewHolder) holder).encryptIcon.setVisibility(emailModel.encryptState ? View.VISIBLE
                        : View.GONE);
                ((EmailViewHolder) holder).markTodo.setVisibility(emailModel.processState ? View.VISIBLE : View.GONE);
                break;
            case ATTACHMENT_TYPE:
                SearchAttachmentModel attModel = (SearchAttachmentModel) model;
                CharSequence attName = setSearchResultHighlight(attModel.name, mSearchStr);
                ((AttachmentViewHolder) holder).attachmentName.setText(TextUtils.isEmpty(attName) ? attModel.name
                        : attName);
                CharSequence attSender = setSearchResultHighlight(attModel.attSender, mSearchStr);
                CustomWidthTextView sender = ((AttachmentViewHolder) holder).attachmentSender;
                sender.setText(TextUtils.isEmpty(attSender) ? attModel.attSender : attSender);
                // The relative time string is split on spaces and joined back with no separator,
                // so its words run together. For example, the pieces "3", "days" and "ago" become
                // "3daysago".
                String[] splitStr = StringUtil.splitString(
                        DateUtils.getRelativeTimeSpanString(mContext, attModel.recTime).toString(), " ");
                ((AttachmentViewHolder) holder).attachmentRecvTime.setText(strArrayToStr(splitStr));
                String convertToHumanReadableSize = AttachmentUtils.convertToHumanReadableSize(mContext,
                        attModel.totalSize);
                ((AttachmentViewHolder) holder).attachmentSize.setText(convertToHumanReadableSize);
                // Thumbnail loading is handed to a thread pool at the configured width and height,
                // together with the model's format drawable id.
                ThumbnailUtility.loadBitmap(ThreadPoolUtil.getNetWorkThreadPool(), attModel.contentUri,
                        ((AttachmentViewHolder) holder).attachFormatImage,
                        mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_height),
                        attModel.formatDrawableId, mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Footer taps change the status and redraw the list. Email and attachment taps open the
     * message. Header taps do nothing. Footer actions run only when the matching list's last
     * element is itself a footer model, because the branches below remove that last element.
     */
    @SuppressLint("StaticFieldLeak")
    public void onItemClick(int position, View v) {
        SearchBaseModel model = (SearchBaseModel) getItem(position);
        switch (model.type) {
            case FOOTER_TYPE:
                SearchHeaderOrFooterModel footModel = (SearchHeaderOrFooterModel) model;
                switch (footModel.subType) {
                    case SUB_TYPE_EMAIL:
                        if (mEmailList.get(mEmailList.size() - 1).type == FOOTER_TYPE) {
                            switch (mStatus & STATUS_EMAIL_MASK) {
                                case STATUS_LOCAL_HAVE_MORE:
                                    // Reports one of four events depending on mType. Any other
                                    // value reports nothing.
                                    switch (mType) {
                                        case 0:
                                            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_0D");
                                            break;
                                        case 1:
                                            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_11");
                                            break;
                                        case 2:
                                            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_0E");
                                            break;
                                        case 3:
                                            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_10");
                                            break;
                                        default:
                                            break;
                                    }
                                    // When mIsEAS or mIsGMail is set, the footer stays and now
                                    // offers a remote search (0x08). Otherwise local results are
                                    // marked complete (0x04) and the footer is dropped. Either way
                                    // the email half leaves HAVE_MORE and the attachment bits are
                                    // kept, so getCount switches from the 5-row preview to the
                                    // full list.
                                    if (mIsEAS || mIsGMail) {
                                        mStatus = (mStatus & STATUS_ATTACHMENT_MASK) + STATUS_REMOTE_NO_SEARCH;
                                    } else {
                                        mStatus = (mStatus & STATUS_ATTACHMENT_MASK) + STATUS_LOCAL_NO_MORE;
                                        mEmailList.remove(mEmailList.size() - 1);
                                    }
                                    notifyDataSetChanged();

                                    break;
                                case STATUS_REMOTE_NO_SEARCH:
                                case STATUS_REMOTE_HAVE_MORE:
                                    KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_03");
                                    // Requests the remote search only if the query passes the
                                    // network and length checks and a callback exists. The status
                                    // becomes LOADING before the callback runs, so a result
                                    // delivered through setList during the call is not
                                    // overwritten. Every remote result state is above 0x10 and
                                    // wins the merge.
                                    if (isCanSearchFromRemote(mSearchStr)) {
                                        if (mFooterCallBack != null) {
                                            mStatus = (mStatus & STATUS_ATTACHMENT_MASK) + STATUS_REMOTE_LOADING;
                                            mFooterCallBack.searchRemoteEmail();
                                            notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case STATUS_REMOTE_NO_MORE:
                                    // No more remote mail: the footer element is removed from the
                                    // list and the status stays as it is.
                                    mEmailList.remove(mEmailList.size() - 1);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        // The event is reported whenever the last element is a footer. Only in
                        // HAVE_MORE does the status become STATUS_ATTACHMENT_NO_MORE and the
                        // footer get removed, so getCount drops the 3-row preview and shows the
                        // whole attachment list.
                        if (mAttachmentList.get(mAttachmentList.size() - 1).type == FOOTER_TYPE) {
                            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_02");
                            if ((mStatus & STATUS_ATTACHMENT_MASK) == STATUS_ATTACHMENT_HAVE_MORE) {
                                mStatus = (mStatus & STATUS_EMAIL_MASK) + STATUS_ATTACHMENT_NO_MORE;
                                mAttachmentList.remove(mAttachmentList.size() - 1);
                                notifyDataSetChanged();
                            }
                        }
                        break;
                }
                break;
            case EMAIL_TYPE:
                SearchEmailModel emailModel = (SearchEmailModel) model;
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_04");
                // Hides the soft keyboard for the tapped view before the message opens.
                ActivityHelper.hideSoftInput(v, Constant.context);
                // Looks up the account key for the mailbox and casts it to int for the task, which
                // builds the intent that opens the message.
                new EnterConversationTask(mContext, emailModel.mailboxKey, (int) Mailbox
                        .getAccountKey(cn.com.xy.sms.sdk.constant.Constant.context, emailModel.mailboxKey),
                        emailModel.messageKey) {
                    @Override
                    protected void onPostExecute(Intent intent) {
                        super.onPostExecute(intent);
                        // returned is a field of the task, and the activity starts only while it
                        // is false. setFlags replaces any flags already on the intent with
                        // REORDER_TO_FRONT, then NEW_TASK is added. Android requires NEW_TASK to
                        // start an activity when mContext is not an Activity.
                        if (!returned) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(SEARCH_FLAG, true);
                            SearchAdapter.this.mContext.startActivity(intent);
                        }
                    }
                }.execute();
                break;
            case ATTACHMENT_TYPE:
                SearchAttachmentModel attModle = (SearchAttachmentModel) model;
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_05");
                // Attachment rows carry their own account key, and the opened message gets no
                // SEARCH_FLAG extra.
                new EnterConversationTask(mContext, attModle.mailboxKey, attModle.accountKey, attModle.messageKey) {
                    @Override
                    protected void onPostExecute(Intent intent) {
                        super.onPostExecute(intent);
                        if (!returned) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SearchAdapter.this.mContext.startActivity(intent);
                        }
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a fresh row when there is no recycled view, when the view has no holder tag, or
     * when its holder was built for another row kind. Otherwise the recycled view is reused. The
     * holder is then fetched or built, and bound for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Object tag = v == null ? null : v.getTag();
        if (tag == null || ((ViewHolder) tag).type != getItemViewType(position)) {
            switch (getItemViewType(position)) {
                case HEADER_TYPE:
                    v = mInflater.inflate(R.layout.search_header_layout, parent, false);
                    break;
                case FOOTER_TYPE:
                    v = mInflater.inflate(R.layout.search_footer_layout, parent, false);
                    break;
                case EMAIL_TYPE:
                    v = mInflater.inflate(R.layout.search_mail_view_layout, parent, false);
                    break;
                case ATTACHMENT_TYPE:
                    v = mInflater.inflate(R.layout.search_attachment_view_layout, parent, false);
                    break;
                default:
                    break;
            }
        }
        ViewHolder holder = initViewHolder(position, v);
        bindView(holder, position);
        return v;
    }

    /**
     * Decides whether a remote search may start. With no network it fails at once. Queries longer
     * than 3 characters pass; shorter ones pass only if every character is Chinese and there are
     * at least two. Examples: "mail" passes, "abc" fails with the four-character prompt, two
     * Chinese characters pass, and one fails with the two-character prompt. An empty string counts
     * as all-Chinese and fails with the two-character prompt. text must not be null.
     */
    @SuppressLint("StringFormatMatches")
    private boolean isCanSearchFromRemote(String text) {
        // When showErrorToastIfNoNetwork returns true, a network-unavailable toast is shown and
        // the search is refused.
        if (Utilities.showErrorToastIfNoNetwork(mContext)) {
            Utility.showToast(mContext, R.string.network_unavailable_please_try_again_later);
            return false;
        }
        if (text.length() > 3) {
            return true;
        } else {
            boolean isChinese = true;
            for (int i = 0; i < text.length(); i++) {
                if (!Utility.isChineseByBlock(text.charAt(i))) {
                    isChinese = false;
                    break;
                }
            }
            if (isChinese) {
                if (text.length() > 1) {
                    return true;
                } else {
                    Utility.showToast(mContext, mContext.getString(R.string.search_txt_size_limit_prompt,
                            mContext.getString(R.string.chinese), 2));
                    return false;
                }
            } else {
                // At this point the length is at most 3, so this branch gives the four-character
                // prompt and returns false.
                if (text.length() > 3) {
                    return true;
                } else {
                    Utility.showToast(mContext, mContext.getString(R.string.search_txt_size_limit_prompt,
                            mContext.getString(R.string.english), 4));
                    return false;
                }
            }
        }
    }

    /**
     * Joins the pieces with no separator. An empty array gives an empty string.
     */
    private String strArrayToStr(String[] strArray) {
        StringBuilder sbString = new StringBuilder();
        for (String str : strArray) {
            sbString.append(str);
        }
        return sbString.toString();
    }

    /**
     * Returns null when either string is empty, which callers read as "use the raw text". Matching
     * ignores case. A match that ends past index 30 and starts past index 10 is brought forward:
     * the text is cut to begin 10 characters before the match and prefixed with "....". Example:
     * key "foo" at index 40 of a 60-character string gives 3+40=43>30, so the result is "...."
     * plus characters 30–59, with the match now at index 14.
     */
    private CharSequence setSearchResultHighlight(String originString, String searchKey) {
        SpannableStringBuilder style = null;
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(originString)) {
            return style;
        } else {
            int iStartPos = originString.toLowerCase().indexOf(searchKey.toLowerCase());
            if (iStartPos != -1 && searchKey.length() + iStartPos > 30 && iStartPos - 10 > 0) {
                originString = "...." + originString.substring(iStartPos - 10);
            }
            // Highlighting runs on the possibly trimmed string, so span indices line up with the
            // text in the builder.
            style = new SpannableStringBuilder(originString);
            highlightFilterString(style, originString, searchKey);
            return style;
        }
    }

    /**
     * Colours every occurrence, ignoring case. This relies on a non-empty filter, which
     * setSearchResultHighlight checks first. Each search resumes one character after the previous
     * match's start, so overlapping matches are all coloured: "aa" in "aaaa" marks starts 0, 1 and
     * 2.
     */
    private void highlightFilterString(SpannableStringBuilder sbSpan, String strOrig, String strSearchFilter) {

        int iStart = -1;
        while ((iStart = strOrig.toLowerCase().indexOf(strSearchFilter.toLowerCase(), iStart + 1)) != -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of a match is not
            // coloured.
            sbSpan.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.special_highlight)),
                    iStart,
                    iStart + strSearchFilter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
