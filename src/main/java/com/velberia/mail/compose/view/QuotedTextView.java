package com.velberia.mail.compose.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Message;

/**
 * The quoted original of a reply or forward below the body of the compose screen. The quoted
 * text is HTML: a header (who wrote when, or the forwarded message's fields), the
 * {@link #HEADER_SEPARATOR}, then the original in a quote block. The user may leave it out of
 * the message, or copy it into the body to respond inline.
 */
public class QuotedTextView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** Opens the quoted text, so a saved body can be split again into the reply and the quote. */
    private static final String QUOTED_TEXT_BEGIN = "<div class=\"quoted_text\">";
    private static final String QUOTED_TEXT_END = "</div>";
    /** Ends the header: the original starts right after it. */
    public static final String HEADER_SEPARATOR = "<br type=\"attribution\">";
    private static final String BLOCKQUOTE_BEGIN = "<blockquote class=\"quote\" "
            + "style=\"margin:0 0 0 .8ex;border-left:1px #ccc solid;padding-left:1ex\">";
    private static final String BLOCKQUOTE_END = "</blockquote>";
    private static final String BREAK = "<br>";

    /** Receives the quoted text when the user chooses to respond inline. */
    public interface RespondInlineListener {
        void onRespondInline(String text);
    }

    private final View mUpperDivider;
    private final CheckBox mIncludeBox;
    private final TextView mQuotedTextPreview;
    private final Button mRespondInlineButton;
    private CharSequence mQuotedText;
    private RespondInlineListener mRespondInlineListener;

    public QuotedTextView(Context context) {
        this(context, null);
    }

    public QuotedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mUpperDivider = new View(context);
        mUpperDivider.setBackgroundColor(0xFFDDDDDD);
        addView(mUpperDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mIncludeBox = new CheckBox(context);
        mIncludeBox.setText(R.string.include_quoted_text);
        mIncludeBox.setChecked(true);
        mIncludeBox.setOnCheckedChangeListener(this);
        addView(mIncludeBox);
        mRespondInlineButton = new Button(context);
        mRespondInlineButton.setText(R.string.respond_inline);
        mRespondInlineButton.setOnClickListener(this);
        addView(mRespondInlineButton);
        mQuotedTextPreview = new TextView(context);
        addView(mQuotedTextPreview);
    }

    public void setRespondInlineListener(RespondInlineListener listener) {
        mRespondInlineListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == mRespondInlineButton && mRespondInlineListener != null && mQuotedText != null) {
            mRespondInlineListener.onRespondInline(mQuotedText.toString());
            updateCheckedState(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mQuotedTextPreview.setVisibility(isChecked ? VISIBLE : GONE);
        mRespondInlineButton.setEnabled(isChecked);
    }

    public void updateCheckedState(boolean checked) {
        mIncludeBox.setChecked(checked);
    }

    public boolean isTextIncluded() {
        return mIncludeBox.isChecked();
    }

    public void setUpperDividerVisible(boolean visible) {
        mUpperDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The quoted text (HTML), whether it is included or not. */
    public CharSequence getQuotedText() {
        return mQuotedText;
    }

    /** The quoted text (HTML) when the user keeps it in the message, else null. */
    public CharSequence getQuotedTextIfIncluded() {
        return isTextIncluded() ? mQuotedText : null;
    }

    /**
     * Quotes the body of the reference message of a reply (a "wrote:" header and a quote
     * block) or a forward (the original message's fields). allowRespondInline shows the respond
     * inline button.
     */
    public void setQuotedText(int action, Message refMessage, boolean allowRespondInline) {
        StringBuilder quoted = new StringBuilder(QUOTED_TEXT_BEGIN).append(BREAK).append(BREAK);
        String date = refMessage.dateReceivedMs > 0
                ? DateUtils.formatDateTime(getContext(), refMessage.dateReceivedMs,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_YEAR)
                : "";
        String from = displayAddresses(refMessage.getFrom());
        // action 2 is a forward (0 reply, 1 reply all)
        if (action == 2) {
            appendForwardHeader(quoted, refMessage.subject, date,
                    displayAddresses(refMessage.getTo()), from,
                    displayAddresses(refMessage.getCc()));
        } else {
            quoted.append(TextUtils.htmlEncode(getContext().getString(R.string.reply_attribution,
                    from, date)));
        }
        quoted.append(HEADER_SEPARATOR).append(BLOCKQUOTE_BEGIN)
                .append(bodyHtmlOf(refMessage.bodyHtml, refMessage.bodyText))
                .append(BLOCKQUOTE_END).append(QUOTED_TEXT_END);
        setQuotedText(quoted);
        mRespondInlineButton.setVisibility(allowRespondInline ? VISIBLE : GONE);
    }

    /**
     * Shows quoted text saved with a draft as it is: it already holds its header.
     */
    public void setQuotedTextFromDraft(CharSequence htmlText, boolean forward) {
        setQuotedText(htmlText);
        mRespondInlineButton.setVisibility(forward ? GONE : VISIBLE);
    }

    /**
     * Sets HTML as the quoted text; shouldQuoteText wraps it in a quote block first.
     */
    public void setQuotedTextFromHtml(CharSequence htmlText, boolean shouldQuoteText) {
        if (shouldQuoteText) {
            StringBuilder quoted = new StringBuilder(QUOTED_TEXT_BEGIN).append(BREAK)
                    .append(BREAK).append(HEADER_SEPARATOR).append(BLOCKQUOTE_BEGIN)
                    .append(htmlText).append(BLOCKQUOTE_END).append(QUOTED_TEXT_END);
            setQuotedText(quoted);
        } else {
            setQuotedText(htmlText);
        }
    }

    /**
     * Quotes a message of the cloud collection, of which only its fields are known.
     */
    public void setQuotedTextFromHtml4CloudCollection(String bodyText, String subject,
            String sentDate, String toText, String fromText, String ccText, Context context) {
        StringBuilder quoted = new StringBuilder(QUOTED_TEXT_BEGIN).append(BREAK).append(BREAK);
        appendForwardHeader(quoted, subject, sentDate, toText, fromText, ccText);
        quoted.append(HEADER_SEPARATOR).append(BLOCKQUOTE_BEGIN).append(bodyHtmlOf(bodyText, null))
                .append(BLOCKQUOTE_END).append(QUOTED_TEXT_END);
        setQuotedText(quoted);
    }

    private void setQuotedText(CharSequence quotedText) {
        mQuotedText = quotedText;
        mQuotedTextPreview.setText(Html.fromHtml(quotedText.toString(),
                Html.FROM_HTML_MODE_LEGACY));
        updateCheckedState(true);
    }

    private void appendForwardHeader(StringBuilder quoted, String subject, String date,
            String to, String from, String cc) {
        quoted.append(TextUtils.htmlEncode(getContext().getString(R.string.quote_begin)))
                .append(BREAK);
        appendField(quoted, R.string.quoted_from_label, from);
        appendField(quoted, R.string.quoted_date_label, date);
        appendField(quoted, R.string.quoted_subject_label, subject);
        appendField(quoted, R.string.quoted_to_label, to);
        appendField(quoted, R.string.quoted_cc_label, cc);
    }

    private void appendField(StringBuilder quoted, int labelId, String value) {
        if (!TextUtils.isEmpty(value)) {
            quoted.append(TextUtils.htmlEncode(getContext().getString(labelId, value)))
                    .append(BREAK);
        }
    }

    private static String displayAddresses(String addressList) {
        Address[] addresses = Address.unpack(addressList);
        if (addresses.length == 0) {
            return addressList;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toHeader());
        }
        return sb.toString();
    }

    private static String bodyHtmlOf(String html, String text) {
        if (!TextUtils.isEmpty(html)) {
            return html;
        }
        return text == null ? "" : TextUtils.htmlEncode(text).replace("\n", BREAK);
    }

    /** Whether the text holds quoted text with its header. */
    public static boolean containsQuotedText(String text) {
        return text != null && text.indexOf(HEADER_SEPARATOR) >= 0;
    }

    /** Where the original starts in the quoted text: right after the header; -1 without one. */
    public static int getQuotedTextOffset(String text) {
        int index = text.indexOf(HEADER_SEPARATOR);
        return index < 0 ? -1 : index + HEADER_SEPARATOR.length();
    }

    /** Where the quoted text starts in a saved body (HTML); -1 when it holds none. */
    public static int findQuotedTextIndex(CharSequence html, Context context) {
        return html == null ? -1 : html.toString().indexOf(QUOTED_TEXT_BEGIN);
    }
}
