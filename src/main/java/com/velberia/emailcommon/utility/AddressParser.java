package com.velberia.emailcommon.utility;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.emailcommon.internet.MimeUtility;

/**
 * Turns address lists as headers and users write them into one form: addresses separated by
 * ", ", each "Name <address>" or the bare address.
 */
public class AddressParser {

    /** Decodes the RFC 2047 encoded words of a header value; null stays null. */
    public static String mimeDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return MimeUtility.decode(value);
    }

    /** Writes an address list in the one form; entries without an address are dropped. */
    public static String normalize(String addresses) {
        if (TextUtils.isEmpty(addresses)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addresses)) {
            if (TextUtils.isEmpty(token.getAddress())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(token.toString());
        }
        return sb.toString();
    }

    /** A header's address list, decoded and written in the one form. */
    public static String parse(String addresses) {
        return normalize(mimeDecode(addresses));
    }
}
