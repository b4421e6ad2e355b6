/*
 * Derives an int key for a mail message from its id or its addresses. computeHash switches on
 * zeroFlag, which holds 0, so it takes the id branch, stores the result in hash and returns it.
 * The other branch would sort the parsed sender and recipient addresses and hash them together
 * with the id. hashString gives any string the same treatment as the id.
 */
package com.velberia.mail.chat.text;

import android.text.TextUtils;

import com.velberia.mail.chat.view.AddressListParser;

import java.util.ArrayList;
import java.util.Arrays;

public class MessageHasher {

    private final int emptyFlag = 0;
    private final int unitFlag = 1;
    private final int zeroFlag = 0;

    private String messageId;
    private String sender;
    private String toList = null;
    private String ccList = null;
    private String bccList = null;

    /**
     * Last value computeHash returned; 0 until the first call.
     */
    private int hash = 0;

    public MessageHasher(String messageId, String sender, String toList, String ccList, String bccList) {
        this.messageId = messageId;
        this.sender = sender;
        this.toList = toList;
        this.ccList = ccList;
        this.bccList = bccList;
    }

    public int computeHash() {
        switch (this.zeroFlag) {
            case 0:
                this.hash = hashMessageId();
                break;
            case 1:
                this.hash = hashRecipients(sortedRecipients());
                break;
            default:
                this.hash = hashRecipients(sortedRecipients());
                break;
        }
        return hash;
    }

    private int hashMessageId() {
        if (TextUtils.isEmpty(this.messageId)) {
            // A null or empty id falls back to the text of the current time in milliseconds, so
            // repeated calls on the same message can give different keys.
            String now =  String.valueOf(System.currentTimeMillis());
            return now.hashCode();
        } else {
            return this.messageId.hashCode();
        }
    }

    /**
     * Static form of hashMessageId for any string, with the same time fallback.
     */
    public static int hashString(String s) {
        if (TextUtils.isEmpty(s)) {
            String now =  String.valueOf(System.currentTimeMillis());
            return now.hashCode();
        } else {
            return s.hashCode();
        }
    }

    /**
     * Hashes a list holding the addresses followed by the id, or by the current time when the id
     * is empty. With a null or empty array, the list holds only the time string. List.hashCode
     * depends on element order, which is why sortedRecipients sorts first.
     */
    private int hashRecipients(String[] rst) {
        ArrayList<String> source = new ArrayList<String>();
        if (rst != null && rst.length > 0) {
            String[] ary = rst;
            source.addAll(Arrays.asList(ary));
            if (TextUtils.isEmpty(this.messageId)) {
                String now =  String.valueOf(System.currentTimeMillis());
                source.add(now);
            } else {
                source.add(this.messageId);
            }
        } else {
            source.add(String.valueOf(System.currentTimeMillis()));
        }
        return source.hashCode();
    }

    private String[] sortedRecipients() {
        // Addresses are gathered in the order sender, to, bcc, cc. Sorting gives the same array
        // for the same addresses whatever order they arrived in.
        String[] rst = AddressListParser.parseAddressArray(this.sender, this.toList, this.bccList, this.ccList);
        if (rst != null && rst.length > 0) {
            Arrays.sort(rst);
        }
        return rst;
    }
}
