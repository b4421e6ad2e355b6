/*
 * Checks and repairs text typed into an address autocomplete field, with a default domain for
 * addresses that lack one. isValid accepts text only when it tokenizes into exactly one RFC 822
 * address that matches addressPattern. fixText rewrites each token: it strips characters not
 * allowed in an address and appends or fills in the default domain where the host part is missing.
 * It drops tokens whose local part ends up empty and joins the rest with ", ".
 */
package com.velberia.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.widget.AutoCompleteTextView;

import java.util.regex.Pattern;

@Deprecated
public class EmailAddressValidator extends Rfc822Validator implements AutoCompleteTextView.Validator {
    private final static Pattern addressPattern = Pattern
            .compile("");

    private String domain;

    /**
     * Private and assigned only here, so the validity filter in fixText stays off and every token
     * is repaired rather than skipped.
     */
    private boolean requireValid = false;

    public EmailAddressValidator(final String domain) {
        super(domain);
        this.domain = domain;
    }

    @Override
    public boolean isValid(final CharSequence text) {
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        return tokens.length == 1 && addressPattern.matcher(tokens[0].getAddress()).matches();
    }

    /**
     * Keeps only printable ASCII from '!' to '~', minus the address specials listed below, so
     * spaces, control characters and non-ASCII are all removed; for example "jo hn(x)" becomes
     * "johnx".
     */
    private String stripInvalidChars(final String s) {
        final StringBuilder newString = new StringBuilder();
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);
            switch (c) {
                case ' ':
                case '(':
                case ')':
                case '<':
                case '>':
                case '@':
                case ',':
                case ';':
                case ':':
                case '\\':
                case '"':
                case '[':
                case ']':
                    break;
                default:
                    if (c > ' ' && c <= '\u007e') {
                        newString.append(c);
                    }
                    break;
            }
        }
        return newString.toString();
    }

    @Override
    public CharSequence fixText(final CharSequence invalidText) {
        // Blank or whitespace-only input is cleared outright instead of being tokenized.
        if (TextUtils.getTrimmedLength(invalidText) == 0) {
            return "";
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(invalidText);
        final StringBuilder result = new StringBuilder();
        for (int j = 0; j < tokens.length; j++) {
            final String text = tokens[j].getAddress();
            if (requireValid && !isValid(text)) {
                continue;
            }
            final int index = text.indexOf('@');
            // With no '@', the whole cleaned text becomes the local part of "name@domain". If
            // there is no default domain, the token's address is left exactly as typed.
            if (index < 0) {
                if (domain != null) {
                    tokens[j].setAddress(stripInvalidChars(text) + '@' + domain);
                }
            } else {
                final String name = stripInvalidChars(text.substring(0, index));
                // A local part that cleans down to nothing drops the whole token, and no separator
                // is appended for it.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                final String d = stripInvalidChars(text.substring(index + 1));
                final boolean shouldSuffix = (d.length() == 0);
                if (!shouldSuffix || domain != null) {
                    tokens[j].setAddress(name + '@'
                            + (shouldSuffix ? domain : d));
                }
            }
            result.append(tokens[j].toString());
            if (j + 1 < tokens.length) {
                result.append(", ");
            }
        }
        return result;
    }
}
