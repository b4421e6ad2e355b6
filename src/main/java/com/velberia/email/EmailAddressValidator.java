/*
 * Treats text as valid only when Address.parse finds exactly one address in it, and replaces
 * rejected text with an empty string.
 */
package com.velberia.email;

import android.widget.AutoCompleteTextView;

import com.velberia.emailcommon.mail.Address;

public class EmailAddressValidator implements AutoCompleteTextView.Validator {
    public CharSequence fixText(final CharSequence invalidText) {
            return "";
        }

    public boolean isValid(final CharSequence text) {
        return (Address.parse(text.toString()).length == 1);
    }
}
