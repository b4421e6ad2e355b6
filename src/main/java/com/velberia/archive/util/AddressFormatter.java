/*
 * Joins mail addresses into one string of "Name"<address> items separated by commas without
 * spaces, so two addresses give "A"<a@x>,"B"<b@y>. Each format call starts a fresh builder through
 * create.
 */
package com.velberia.archive.util;

import com.velberia.archive.data.MailAddress;

import java.util.List;

public class AddressFormatter {

    /**
     * Overwritten by every create; append returns this field rather than the receiver, so a chain
     * follows the formatter made most recently.
     */
    private static AddressFormatter instance;
    private final StringBuilder builder = new StringBuilder();
    /**
     * Counts appended items so the comma goes only between them; skipped addresses leave it
     * unchanged, which avoids stray commas.
     */
    private int count = 0;

    private AddressFormatter() {
    }

    public static AddressFormatter create() {
        instance = new AddressFormatter();
        return instance;
    }

    public AddressFormatter append(MailAddress address) {
        if (isInvalid(address)) return instance;
        if (count > 0) {
            builder.append(",");
        }
        builder.append("\"")
                .append(address.getDisplayName())
                .append("\"")
                .append("<")
                .append(address.getMailAddress())
                .append(">");
        count++;
        return instance;
    }

    public String build() {
        return builder.toString();
    }

    public static String format(MailAddress address) {
        return AddressFormatter.create().append(address).build();
    }

    public static String formatAll(List<MailAddress> addressList) {
        if(addressList == null){
            return "";
        }
        AddressFormatter formatter = AddressFormatter.create();
        for (MailAddress address : addressList) {
            formatter.append(address);
        }
        return formatter.build();
    }

    /**
     * A null address or a null display name is skipped, while an empty display name still yields
     * an item with empty quotes.
     */
    private static boolean isInvalid(MailAddress address) {
        return address == null || address.getDisplayName() == null;
    }
}
