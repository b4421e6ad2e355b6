package com.velberia.mail.providers;

import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.mail.utils.LogUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * An address an account may send from: its own address, or a custom "from" that the account
 * row lists (column accountFromAddresses, a JSON array of these objects).
 */
public class ReplyFromAccount {
    private static final String LOG_TAG = LogUtils.TAG;
    private static final String BASE_ACCOUNT_URI = "baseAccountUri";
    private static final String ADDRESS_STRING = "address";
    private static final String REPLY_TO = "replyTo";
    private static final String NAME_STRING = "name";
    private static final String IS_DEFAULT = "isDefault";
    private static final String IS_CUSTOM_FROM = "isCustom";

    public final Account account;
    public final Uri baseAccountUri;
    public final String address;
    public final String name;
    public final String replyTo;
    public final boolean isDefault;
    public final boolean isCustomFrom;

    public ReplyFromAccount(Account account, Uri baseAccountUri, String address, String name,
            String replyTo, boolean isDefault, boolean isCustom) {
        this.account = account;
        this.baseAccountUri = baseAccountUri;
        this.address = address;
        this.name = name;
        this.replyTo = replyTo;
        this.isDefault = isDefault;
        this.isCustomFrom = isCustom;
    }

    static ReplyFromAccount deserialize(Account account, JSONObject json) {
        try {
            final String uri = json.optString(BASE_ACCOUNT_URI, null);
            return new ReplyFromAccount(account,
                    TextUtils.isEmpty(uri) ? account.uri : Uri.parse(uri),
                    json.getString(ADDRESS_STRING), json.optString(NAME_STRING, null),
                    json.optString(REPLY_TO, null), json.optBoolean(IS_DEFAULT),
                    json.optBoolean(IS_CUSTOM_FROM));
        } catch (Exception e) {
            LogUtils.wtf(LOG_TAG, e, "Could not deserialize replyfromaccount");
        }
        return null;
    }

    /**
     * True when the address (which may carry a name, "Name <a@b>") is the account's own address
     * or one of its custom from addresses.
     */
    public static boolean matchesAccountOrCustomFrom(Account account, String possibleCustomFrom,
            List<ReplyFromAccount> replyFromAccounts) {
        if (TextUtils.isEmpty(possibleCustomFrom)) {
            return false;
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(possibleCustomFrom);
        final String address = tokens.length > 0 ? tokens[0].getAddress() : possibleCustomFrom;
        if (TextUtils.equals(account.getEmailAddress(), address)
                || (account.getEmailAddress() != null
                        && account.getEmailAddress().equalsIgnoreCase(address))) {
            return true;
        }
        if (replyFromAccounts != null) {
            for (ReplyFromAccount from : replyFromAccounts) {
                if (from.address != null && from.address.equalsIgnoreCase(address)
                        && from.isCustomFrom) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReplyFromAccount)) {
            return false;
        }
        final ReplyFromAccount other = (ReplyFromAccount) o;
        return TextUtils.equals(address, other.address) && TextUtils.equals(name, other.name)
                && TextUtils.equals(replyTo, other.replyTo) && isDefault == other.isDefault
                && isCustomFrom == other.isCustomFrom;
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
