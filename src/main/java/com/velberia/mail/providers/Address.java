package com.velberia.mail.providers;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * An e-mail address with its display name, as the UI shows it. Lists of addresses come as
 * RFC 822 header text ("Name <a@b>, c@d") or, from the store, packed (see {@link #unpack(String)}).
 */
public class Address {
    private static final Address[] EMPTY_ADDRESS_ARRAY = new Address[0];
    private static final Pattern REMOVE_OPTIONAL_BRACKET = Pattern.compile("^<?([^>]+)>?$");
    private static final Pattern REMOVE_OPTIONAL_DQUOTE = Pattern.compile("^\"?([^\"]*)\"?$");
    private static final Pattern UNQUOTE = Pattern.compile("\\\\([\\\\\"])");
    private static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private String mAddress;
    private String mName;

    public Address(String name, String address) {
        setName(name);
        setAddress(address);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address == null ? null
                : REMOVE_OPTIONAL_BRACKET.matcher(address.trim()).replaceAll("$1");
    }

    /** The display name; null when the address has none. */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = normalizeName(name);
    }

    /** The name when there is one, else the address. */
    public String getDisplayName() {
        return TextUtils.isEmpty(mName) ? mAddress : mName;
    }

    /** The name when there is one, else the part of the address before '@'. */
    public String getSimplifiedName() {
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        if (mAddress == null) {
            return "";
        }
        final int at = mAddress.indexOf('@');
        return at > 0 ? mAddress.substring(0, at) : mAddress;
    }

    /** Trims a name and takes away the quotes around it; null for an empty name. */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim();
        name = REMOVE_OPTIONAL_DQUOTE.matcher(name).replaceAll("$1");
        name = UNQUOTE.matcher(name).replaceAll("$1");
        name = REMOVE_OPTIONAL_BRACKET.matcher(name).replaceAll("$1").trim();
        return name.length() == 0 ? null : name;
    }

    /** A name as a header carries it, with RFC 2047 encoded words decoded. */
    public static String decodeAddressName(String name) {
        if (name == null) {
            return null;
        }
        return normalizeName(DecoderUtil.decodeEncodedWords(name, DecodeMonitor.SILENT));
    }

    public static boolean isEmailAddress(String address) {
        return !TextUtils.isEmpty(address) && EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    public static boolean isValidAddress(String address) {
        return isEmailAddress(address);
    }

    /** The addresses of an RFC 822 list; entries that are no address are left out. */
    public static Address[] parse(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return EMPTY_ADDRESS_ARRAY;
        }
        final ArrayList<Address> addresses = new ArrayList<Address>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addressList)) {
            final String address = token.getAddress();
            if (!TextUtils.isEmpty(address) && isValidAddress(address)) {
                addresses.add(new Address(decodeAddressName(token.getName()), address));
            }
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    public static Address[] parseAddresses(String addressList) {
        return parse(addressList);
    }

    /** The first address of the text; null when there is none. */
    public static Address getEmailAddress(String rawAddress) {
        if (TextUtils.isEmpty(rawAddress)) {
            return null;
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(rawAddress);
        if (tokens.length == 0) {
            return new Address(null, rawAddress);
        }
        final String address = tokens[0].getAddress();
        return new Address(decodeAddressName(tokens[0].getName()),
                TextUtils.isEmpty(address) ? rawAddress : address);
    }

    /**
     * An address from text such as "Name <a@b>", or from the older packed form (the address,
     * then '\2' and the name); the whole text is the address without one.
     */
    public static Address fromString(String text) {
        if (isPacked(text)) {
            return unpackFirst(text);
        }
        final Address address = getEmailAddress(text);
        return address != null ? address : new Address(null, text);
    }

    /** The packed form ("Name <a@b>"), which {@link #unpack(String)} reads back. */
    public String pack() {
        return toHeader();
    }

    /** Whether a list is in the older packed form ('\1' between entries, '\2' before a name). */
    public static boolean isPacked(String list) {
        return list != null && (list.indexOf('\1') >= 0 || list.indexOf('\2') >= 0);
    }

    /** The addresses of a list in the older packed form, or of RFC 822 text. */
    public static Address[] unpack(String packedList) {
        if (!isPacked(packedList)) {
            return parse(packedList);
        }
        final com.velberia.emailcommon.mail.Address[] packed = com.velberia.emailcommon.mail.Address.unpack(packedList);
        final Address[] addresses = new Address[packed.length];
        for (int i = 0; i < packed.length; i++) {
            addresses[i] = new Address(packed[i].getPersonal(), packed[i].getAddress());
        }
        return addresses;
    }

    public static Address unpackFirst(String packedList) {
        final Address[] addresses = unpack(packedList);
        return addresses.length > 0 ? addresses[0] : null;
    }

    /** The address as a header carries it, the name quoted when it needs to be. */
    public String toHeader() {
        if (TextUtils.isEmpty(mName)) {
            return mAddress;
        }
        return new Rfc822Token(mName, mAddress, null).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Address) {
            return TextUtils.equals(getAddress(), ((Address) o).getAddress());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mAddress == null ? 0 : mAddress.hashCode();
    }

    @Override
    public String toString() {
        return toHeader();
    }
}
