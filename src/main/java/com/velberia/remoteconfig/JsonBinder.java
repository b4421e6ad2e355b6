/*
 * Builds an object of the given class through its no-argument constructor and fills each public
 * field from the JSON key of the same name. Only String, int/Integer, long/Long and
 * boolean/Boolean fields are set; fields of other types keep their defaults. A missing key becomes
 * "", 0 or false. Null input returns null; an exception is logged and returns whatever was built
 * so far.
 */
package com.velberia.remoteconfig;

import com.velberia.m.core.util.Logger;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JsonBinder {
    // 按公共字段名从JSON填充新实例
    public static <T> T bindJson(JSONObject json, Class cls) {
        Object o = null;
        if (json != null && cls != null) {
            try {
                o = cls.newInstance();
                Field[] fields = cls.getFields();
                int len = fields == null ? 0 : fields.length;
                for (int i = 0; i < len; i++) {
                    Field f = fields[i];
                    f.setAccessible(true);
                    String name = f.getName();
                    String type = f.getType().getSimpleName();
                    if ("String".equals(type)) {
                        String value = json.optString(name, "");
                        f.set(o, value);
                    } else if ("Integer".equals(type) || "int".equals(type)) {
                        int value = json.optInt(name, 0);
                        f.set(o, value);
                    } else if ("Long".equalsIgnoreCase(type)) {
                        long value = json.optLong(name, 0);
                        f.set(o, value);
                    } else if ("Boolean".equalsIgnoreCase(type)) {
                        boolean value = json.optBoolean(name, false);
                        f.set(o, value);
                    }
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        // The cast is unchecked, so a mismatch between cls and the caller's target type surfaces
        // only at the caller.
        return (T) o;
    }
}
