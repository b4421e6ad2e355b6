package com.velberia.m.core.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils2 {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for a dotted IPv4 address such as "10.0.0.1". */
    public static boolean isIpAddress(String host) {
        return host != null && IPV4.matcher(host).matches();
    }
}
