/*
 * Computes an int key that groups a message into a chat. CHAT_KEY_REGULATION is TYPE_RAWSUBJECT,
 * so the key is the raw subject's String.hashCode. A null or empty subject falls back to hashing
 * the current time in milliseconds, so two calls can return different keys. The contact rule
 * hashes a list built from the sorted addresses plus the subject.
 */
package com.velberia.mail.chat.parser;

import android.text.TextUtils;

import com.velberia.mail.chat.view.ChatViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatKeyFactory {
    
    private final int TYPE_RAWSUBJECT = 0;
    private final int TYPE_CONTACT = 1;
    
    //0,raw subject;1, contact
    private final int CHAT_KEY_REGULATION = TYPE_RAWSUBJECT;
    
    private String mRawSubject;
    private String mFrom = null;
    private String mTo = null;
    private String mCc = null;
    private String mBcc = null;
    
    /**
     * Overwritten by each getChatkey() call rather than cached.
     */
    private int chatkey = 0;
    
    public ChatKeyFactory(String rawSubject, String from, String to, String cc, String bcc) {
        mRawSubject = rawSubject;
        mFrom = from;
        mTo = to;
        mCc = cc;
        mBcc = bcc;
    }
    
    public int getChatkey() {
        switch(CHAT_KEY_REGULATION) {
            case TYPE_RAWSUBJECT :
                chatkey = buildRawSubjectKey();
                break;
            case TYPE_CONTACT :
                chatkey = buildContactKey(sortAddressList());
                break;
            default :
                chatkey = buildContactKey(sortAddressList());
                break;
        }
        
       return chatkey;
    }

    private int buildRawSubjectKey() {
        return TextUtils.isEmpty(mRawSubject) ? String.valueOf(System.currentTimeMillis()).hashCode() : mRawSubject.hashCode();
    }
    
    /**
     * List.hashCode depends on element order. Example: ["a", "b"] with subject "s" hashes the list
     * [a, b, s]. With no addresses, only the current time is hashed.
     */
    private int buildContactKey(String address[]) {
        List<String> result = new ArrayList<String>();
        if(address != null && address.length > 0){
            result.addAll(Arrays.asList(address));
            if(TextUtils.isEmpty(mRawSubject)){
                result.add(String.valueOf(System.currentTimeMillis()));
            }else{
                result.add(mRawSubject);
            }
        }else{
            result.add(String.valueOf(System.currentTimeMillis()));
        }
        
        return result.hashCode();
    }
    
    private String[] sortAddressList() {
        String result[] = ChatViewUtils.removeDuplicateAddressArray(mFrom, mTo, mBcc, mCc);
        if(result != null && result.length > 0){
            // Sorting gives one order for a given set of addresses, whatever order the helper
            // returns them in.
            Arrays.sort(result);
        }
        return result;
    }
}
