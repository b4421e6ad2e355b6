package com.velberia.ex.chips;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.MultiAutoCompleteTextView;

import com.velberia.email.provider.EmailSmallBean;
import com.velberia.ex.chips.recipientchip.RecipientChip;
import com.velberia.mail.utils.MailUtils2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A recipient field (to, cc, bcc). Each recipient stays in the text as its address token
 * ("Name <address>, "), so the text tokenizes into the addresses, and is shown as a
 * {@link RecipientChip}. Picking a suggestion, adding a recipient from code and leaving the
 * field turn the tokens into chips; deleting into a chip removes the whole recipient.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {

    private static final String SEPARATOR = ", ";

    private Tokenizer mTokenizer;
    private final int mChipPadding;

    public RecipientEditTextView(Context context) {
        this(context, null);
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChipPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        addTextChangedListener(new ChipWatcher());
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        mTokenizer = tokenizer;
        super.setTokenizer(tokenizer);
    }

    /**
     * Chips are checked when the message is sent, not by fixing the text when the field loses
     * focus.
     */
    @Override
    public void performValidation() {
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            attemptShrink();
        }
    }

    /**
     * A picked suggestion replaces the token being typed and becomes a chip.
     */
    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = mTokenizer != null ? mTokenizer.findTokenStart(editable, end) : 0;
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        if (tokens.length == 0) {
            return;
        }
        editable.replace(start, end, "");
        insertChip(start, createEntry(tokens[0]));
    }

    /**
     * Adds the address of the bean as a chip at the end of the field.
     */
    public void submitItemAtPositionbyESB(EmailSmallBean bean) {
        RecipientEntry entry = MailUtils2.makeChipFromBean(getContext(), bean);
        if (entry == null) {
            return;
        }
        Editable editable = getText();
        int position = editable.length();
        if (position > 0 && !endsWithSeparator(editable)) {
            editable.append(SEPARATOR);
            position = editable.length();
        }
        insertChip(position, entry);
    }

    /**
     * The chip of the address (any case); null if there is none.
     */
    public RecipientChip findChip(String address) {
        if (address == null) {
            return null;
        }
        for (RecipientChip chip : getSortedRecipients()) {
            if (address.equalsIgnoreCase(chip.getEntry().getDestination())) {
                return chip;
            }
        }
        return null;
    }

    /**
     * Removes the chip and its text with the separator after it.
     */
    public void removeChip(RecipientChip chip) {
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        editable.removeSpan(chip);
        if (start < 0 || end < start) {
            return;
        }
        if (editable.toString().startsWith(SEPARATOR, end)) {
            end += SEPARATOR.length();
        }
        editable.delete(start, end);
    }

    /**
     * The chips in the order they stand in the field.
     */
    public RecipientChip[] getSortedRecipients() {
        final Editable editable = getText();
        RecipientChip[] chips = editable.getSpans(0, editable.length(), RecipientChip.class);
        Arrays.sort(chips, new Comparator<RecipientChip>() {
            @Override
            public int compare(RecipientChip first, RecipientChip second) {
                return editable.getSpanStart(first) - editable.getSpanStart(second);
            }
        });
        return chips;
    }

    /**
     * Turns the typed addresses that are not chips yet into chips.
     */
    public void attemptShrink() {
        Editable editable = getText();
        RecipientChip[] chips = getSortedRecipients();
        int start = chips.length == 0 ? 0 : editable.getSpanEnd(chips[chips.length - 1]);
        String rest = editable.subSequence(start, editable.length()).toString();
        if (TextUtils.getTrimmedLength(rest.replace(",", "").replace(";", "")) == 0) {
            return;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(rest);
        editable.delete(start, editable.length());
        int position = start;
        if (position > 0) {
            editable.append(SEPARATOR);
            position = editable.length();
        }
        for (Rfc822Token token : tokens) {
            if (TextUtils.isEmpty(token.getAddress())) {
                continue;
            }
            position = insertChip(position, createEntry(token));
        }
    }

    private RecipientEntry createEntry(Rfc822Token token) {
        return RecipientEntry.constructSecondLevelEntry(token.getName(), 40, token.getAddress(),
                0, null, 0, 0, null, true, false);
    }

    /**
     * Writes the token of the entry with a separator at the position and covers the token with
     * a chip. Returns the position after the separator.
     */
    private int insertChip(int position, RecipientEntry entry) {
        String token = new Rfc822Token(entry.getDisplayName(), entry.getDestination(), null)
                .toString();
        Editable editable = getText();
        editable.insert(position, token + SEPARATOR);
        editable.setSpan(new RecipientChip(entry, mChipPadding), position,
                position + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return position + token.length() + SEPARATOR.length();
    }

    private static boolean endsWithSeparator(CharSequence text) {
        String trimmed = text.toString().trim();
        return trimmed.endsWith(",") || trimmed.endsWith(";");
    }

    /**
     * A chip whose text was cut into (a delete inside or at its end) goes away whole.
     */
    private class ChipWatcher implements TextWatcher {
        private RecipientChip[] mTouched;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mTouched = null;
            if (count > 0 && s instanceof Spanned) {
                mTouched = ((Spanned) s).getSpans(start, start + count, RecipientChip.class);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTouched == null || mTouched.length == 0) {
                return;
            }
            RecipientChip[] touched = mTouched;
            mTouched = null;
            for (RecipientChip chip : touched) {
                int start = s.getSpanStart(chip);
                int end = s.getSpanEnd(chip);
                if (start < 0) {
                    continue;
                }
                String expected = new Rfc822Token(chip.getEntry().getDisplayName(),
                        chip.getEntry().getDestination(), null).toString();
                if (!expected.contentEquals(s.subSequence(start, end))) {
                    s.removeSpan(chip);
                    s.delete(start, end);
                }
            }
        }
    }
}
