package com.velberia.emailcommon.mail;

import java.util.HashMap;

/**
 * A set of key/value strings packed into one string, as a message keeps its meeting info:
 * "KEY" DELIMITER_TAG "value" DELIMITER_ELEMENT "KEY2" ... (see MeetingInfo for the keys).
 */
public class PackedString {
    public static final char DELIMITER_ELEMENT = '\1';
    public static final char DELIMITER_TAG = '\2';

    private final String mString;
    private HashMap<String, String> mExploded;

    public PackedString(String string) {
        mString = string;
    }

    /**
     * Returns the value stored under the key, or null when the key is absent.
     */
    public String get(String key) {
        if (mExploded == null) {
            mExploded = explode(mString);
        }
        return mExploded.get(key);
    }

    private static HashMap<String, String> explode(String packed) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (packed == null || packed.length() == 0) {
            return map;
        }
        for (String element : packed.split(String.valueOf(DELIMITER_ELEMENT))) {
            int tag = element.indexOf(DELIMITER_TAG);
            if (tag > 0) {
                map.put(element.substring(0, tag), element.substring(tag + 1));
            }
        }
        return map;
    }
}
