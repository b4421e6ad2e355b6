/*
 * Holds a regular expression for veiled addresses, first from app resources and later from the
 * current account's settings. create reads the enabled flag and the default pattern. bindUi
 * registers an account observer whose onChanged passes each account's pattern to updatePattern,
 * which compiles it and turns the filter on.
 */
package com.velberia.mail.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.ui.AccountController;

import java.util.regex.Pattern;

public final class VeiledAddressFilter {

    private Pattern pattern = null;

    protected boolean enabled = false;

    private int lastHash = -1;

    private final AccountObserver accountListener = new AccountObserver() {
        @Override
        public void onChanged(Account account) {
            updatePattern(account.settings.veiledAddressPattern);
        }
    };

    /**
     * Null or empty input is ignored, keeping the previous pattern and enabled state. The pattern
     * is recompiled only when the string's hash differs from the last one compiled, and
     * Pattern.compile throws PatternSyntaxException on an invalid expression.
     */
    private final void updatePattern(String mailSnippetRegex) {
        if (!TextUtils.isEmpty(mailSnippetRegex)) {
            int newHash = mailSnippetRegex.hashCode();
            if (newHash != lastHash) {
                lastHash = newHash;
                pattern = Pattern.compile(mailSnippetRegex);
                enabled = true;
            }
        }
    }

    public static final VeiledAddressFilter create(Resources res) {
        VeiledAddressFilter filter = new VeiledAddressFilter();
        // When the resource flag is false no pattern is compiled, though a later account change
        // can still enable the filter.
        filter.enabled = res.getBoolean(R.bool.veiled_address_enabled);
        if (filter.enabled) {
            filter.updatePattern(res.getString(R.string.veiled_address));
        }
        return filter;
    }

    public final void bindUi(AccountController controller) {
        accountListener.register(controller);
    }

    /**
     * Private, so instances come only from create.
     */
    private VeiledAddressFilter() {
        // do nothing.
    }

}
