/*
 * Builds one mail search result row from the current row of a message cursor. The sender, subject
 * and snippet show every match of the search text in color, beside a relative date and icons for
 * unread, attachment, encryption and to-do state. Every value is read in the constructor, so the
 * cursor must already sit on the wanted row and may move afterwards. Tapping the row hides the
 * keyboard and opens the message's conversation from the mailbox and message keys kept from that
 * row.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.chat.text.SpecialText;

public class SearchResultMailView extends LinearLayout {

    private Context mContext;
    private RelativeLayout mItem;
    private TextView mSenderText;
    private TextView mSubjectText;
    private TextView mSnippetText;
    private ImageView mUnreadState;
    private TextView mDateText;
    private ImageView mPaperclip;
    private ImageView mEncryptIcon;
    private ImageView mMarkTodo;

    /**
     * Copied from cursor columns 24 and 0 so the click handler still works after the cursor moves.
     */
    private int mMailboxKey;
    private int mMessageKey;

    public SearchResultMailView(Context context, AttributeSet attrs, Cursor cursor, String searchStr) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_mail_view_layout, this);
        mItem = (RelativeLayout) findViewById(R.id.search_mail_view);
        mSenderText = (TextView) findViewById(R.id.senders);
        mSubjectText = (TextView) findViewById(R.id.subject);
        mSnippetText = (TextView) findViewById(R.id.snippet);
        mUnreadState = (ImageView) findViewById(R.id.unread_state);
        mDateText = (TextView) findViewById(R.id.date);
        mPaperclip = (ImageView) findViewById(R.id.paperclip);
        mEncryptIcon = (ImageView) findViewById(R.id.encrypt_icon);
        mMarkTodo = (ImageView) findViewById(R.id.mark_todo);
        initData(searchStr, cursor);
    }

    private void initData(String searchStr, Cursor cursor) {
        // Columns are read by fixed index, except the sender, which is looked up by the name
        // "displayName".
        mMailboxKey = cursor.getInt(24);
        // 取到mailid
        mMessageKey = cursor.getInt(0);

        // 获取strSender.
        String senders = cursor.getString(cursor.getColumnIndex("displayName"));
        CharSequence senderStyledInfo = setSearchResultHighlight(senders, searchStr);
        // A null result (empty search text or empty sender) falls back to the plain sender text.
        mSenderText.setText(TextUtils.isEmpty(senderStyledInfo) ? senders : senderStyledInfo);

        // 获取subject.
        CharSequence subjectStyledInfo = setSearchResultHighlight(cursor.getString(3), searchStr);
        mSubjectText.setText(TextUtils.isEmpty(subjectStyledInfo) ? cursor.
                getString(3) : subjectStyledInfo);

        // 获取snippet.
        CharSequence snippet = cursor.getString(4);
        // The snippet is cleaned before highlighting, so matches are searched in the text that is
        // actually displayed.
        if (!TextUtils.isEmpty(snippet)) {
            // 去除snippet中的换行符.
            snippet = ((String) snippet).replace("\n", " ");
            // 去除snippet中的图片标志，换成自定义的"(图片）".
            snippet = ((String) snippet).replace(SpecialText.getSnipPicText(mContext),
                    SpecialText.getInlinePicText(mContext));
        }
        CharSequence snippetStyledInfo = setSearchResultHighlight((String) snippet, searchStr);
        mSnippetText.setText(TextUtils.isEmpty(snippetStyledInfo) ? snippet : snippetStyledInfo);

        // 获取date.
        String date = String.valueOf(DateUtils.getRelativeTimeSpanString(mContext, cursor
                .getLong(6)));

        // DateUtils reads column 6 as epoch milliseconds and shows it relative to now, such as "5
        // minutes ago".
        mDateText.setText(date);
        // 是否为已读
        mUnreadState.setVisibility(cursor.getInt(12) == 1 ?
                View.INVISIBLE : View.VISIBLE);
        // Column 7 equal to 1 shows the paperclip. Column 41 shows the lock if either bit of mask
        // 6 is set: 4 & 6 = 4 shows it, 1 & 6 = 0 hides it. Column 40 shows the to-do mark when it
        // is 0 or more, so -1 hides it.
        boolean hasAttachment =cursor
                .getInt(7) == 1;
        // 是否有附件
        mPaperclip.setVisibility(hasAttachment ? VISIBLE : GONE);
        // 是否存在加密后的邮件
        mEncryptIcon.setVisibility((cursor.getInt(41)
                & 6) != 0 ? VISIBLE : GONE);
        // 是否已经被标记为待办
        mMarkTodo.setVisibility(cursor.getLong(40)
                >= 0L ? VISIBLE : GONE);

        // The account key is looked up from the stored mailbox key at tap time rather than read
        // from the cursor.
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_04");
                ActivityHelper.hideSoftInput(v, mContext);
                /**
                 * 启动一个Activity.
                 */
                Intent intent = AttachmentManagerUtilities.buildConversationIntent(
                        mContext, mMailboxKey,
                        (int) Mailbox.getAccountKey(mContext, mMailboxKey), mMessageKey);
                // When no intent can be built, the tap only hides the keyboard and logs the event.
                if(intent != null) {
                    // setFlags replaces all existing flags before NEW_TASK is added. NEW_TASK is
                    // required when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }


    /**
     * Returns null when either string is empty. Otherwise a long text may be trimmed so the first
     * match stays visible, and every match is colored.
     */
    private CharSequence setSearchResultHighlight(String originStr, String searchStr) {
        if (TextUtils.isEmpty(searchStr) || TextUtils.isEmpty(originStr)) {
            return null;
        }

        int index = originStr.toLowerCase().indexOf(searchStr.toLowerCase());
        // Example: a 3-character match at index 35 ends at 38, past 30. Since 25 > 0 the text
        // becomes "...." plus the text from index 25, and the match now sits at index 14. Matches
        // at index 10 or less are not trimmed.
        if (index != -1 && searchStr.length() + index > 30) {
            if (index - 10 > 0) {
                originStr = "...." + originStr.substring(index - 10);
            }
        }
        SpannableStringBuilder styled = new SpannableStringBuilder(originStr);
        highlightFilterString(mContext, styled, originStr, searchStr);
        return styled;
    }

    /**
     * Colors every case-insensitive occurrence of the filter in the span.
     *
     * @param context
     * @param sbSpan
     * @param strs
     * @param strSearchFilter
     */
    private void highlightFilterString(final Context context, SpannableStringBuilder sbSpan,
            String strs, String strSearchFilter) {
        int iStart = -1;
        // Each search starts one past the previous hit, so overlapping matches count too ("aa" in
        // "aaa" is colored at 0 and 1), and the loop always moves forward until no match is left.
        while ((iStart = strs.toLowerCase().indexOf(strSearchFilter.toLowerCase(), iStart + 1)) != -1) {
            sbSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.special_highlight)),
                    iStart, iStart + strSearchFilter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
