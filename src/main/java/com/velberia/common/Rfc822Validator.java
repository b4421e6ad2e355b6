package com.velberia.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

/**
 * Checks recipients typed into an address field: one address, well formed.
 */
public class Rfc822Validator {
    /** The domain of the account the recipients are typed for. */
    private final String mDomain;

    public Rfc822Validator(String domain) {
        mDomain = domain;
    }

    /**
     * True if the text holds exactly one address and that address is well formed.
     */
    public boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        return tokens.length == 1 && tokens[0].getAddress() != null
                && Patterns.EMAIL_ADDRESS.matcher(tokens[0].getAddress()).matches();
    }
}
