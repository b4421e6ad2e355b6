package com.velberia.emailcommon.mail;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * One mail address with an optional personal name. Lists of addresses are stored in the provider
 * as the header value ("Name <a@x.com>, b@y.com"), which the provider's queries match.
 */
public class Address {
    private static final char DELIMITER_ADDRESS = '\1';
    private static final char DELIMITER_PERSONAL = '\2';

    private static final Pattern VALID_ADDRESS = Pattern.compile("[^\\s@<>]+@[^\\s@<>]+\\.[^\\s@<>]+");
    private static final Pattern VALID_ADDRESS_HALF = Pattern.compile("[^\\s@<>]+@");

    private static final Address[] EMPTY_ADDRESS_ARRAY = new Address[0];

    private String mAddress;
    private String mPersonal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        setAddress(address);
        setPersonal(personal);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address == null ? null : address.trim();
    }

    public String getPersonal() {
        return mPersonal;
    }

    /**
     * Encoded words in the name are decoded; surrounding quotes are dropped and an empty name
     * becomes null.
     */
    public void setPersonal(String personal) {
        if (personal != null) {
            personal = DecoderUtil.decodeEncodedWords(personal.trim(), DecodeMonitor.SILENT);
            if (personal.length() > 1 && personal.startsWith("\"") && personal.endsWith("\"")) {
                personal = personal.substring(1, personal.length() - 1).trim();
            }
            if (personal.length() == 0) {
                personal = null;
            }
        }
        mPersonal = personal;
    }

    public static boolean isValidAddress(String address) {
        return address != null && VALID_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * True for the first half of an address, a local part ending in '@' ("name@").
     */
    public static boolean isValidAddressHalf(String address) {
        return address != null && VALID_ADDRESS_HALF.matcher(address.trim()).matches();
    }

    /**
     * Parses a header value such as "A <a@x.com>, b@y.com"; invalid entries are skipped.
     */
    public static Address[] parse(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return EMPTY_ADDRESS_ARRAY;
        }
        ArrayList<Address> addresses = new ArrayList<Address>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addressList)) {
            String address = token.getAddress();
            if (!TextUtils.isEmpty(address) && isValidAddress(address)) {
                addresses.add(new Address(address, token.getName()));
            }
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    /**
     * Joins addresses into the stored header value (a bare address without a name); null or empty input gives null.
     */
    public static String pack(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.getPersonal() == null ? address.getAddress()
                    : new Rfc822Token(address.getPersonal(), address.getAddress(), null).toString());
        }
        return sb.toString();
    }

    /**
     * Reads a stored list: a header value, or the older packed form ('\1' between entries, '\2' before a name).
     */
    public static Address[] unpack(String packedList) {
        if (TextUtils.isEmpty(packedList)) {
            return EMPTY_ADDRESS_ARRAY;
        }
        if (packedList.indexOf(DELIMITER_ADDRESS) < 0 && packedList.indexOf(DELIMITER_PERSONAL) < 0) {
            return parse(packedList);
        }
        ArrayList<Address> addresses = new ArrayList<Address>();
        for (String entry : packedList.split(String.valueOf(DELIMITER_ADDRESS))) {
            int personal = entry.indexOf(DELIMITER_PERSONAL);
            if (personal < 0) {
                addresses.add(new Address(entry, null));
            } else {
                addresses.add(new Address(entry.substring(0, personal), entry.substring(personal + 1)));
            }
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    /**
     * The first address of a packed list, or null.
     */
    public static Address unpackFirst(String packedList) {
        Address[] addresses = unpack(packedList);
        return addresses.length > 0 ? addresses[0] : null;
    }

    /**
     * The bare mail address of the first entry of a packed list, or null.
     */
    public static String unpackForSingleEmail(String packedList) {
        Address address = unpackFirst(packedList);
        return address == null ? null : address.getAddress();
    }

    /**
     * The address as a header value, the name RFC 2047-encoded when it is not plain ASCII.
     */
    public String toHeader() {
        if (mPersonal == null) {
            return mAddress;
        }
        return EncoderUtil.encodeAddressDisplayName(mPersonal) + " <" + mAddress + ">";
    }

    /**
     * Joins addresses into one header value, or null for none.
     */
    public static String toHeader(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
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

    @Override
    public String toString() {
        if (mPersonal == null) {
            return mAddress;
        }
        return "\"" + mPersonal.replace("\"", "\\\"") + "\" <" + mAddress + ">";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && mAddress != null
                && mAddress.equalsIgnoreCase(((Address) o).getAddress());
    }

    @Override
    public int hashCode() {
        return mAddress == null ? 0 : mAddress.toLowerCase().hashCode();
    }
}
