package com.velberia.m.analytics.util;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A random id without dashes, 32 hex characters. */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
