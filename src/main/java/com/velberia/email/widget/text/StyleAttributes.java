package com.velberia.email.widget.text;

import java.util.HashMap;
import java.util.Map;

/**
 * One format of the editor: its {@link RichTextFormat.FormatType} (the key) and the values that
 * go with it. The main value (font size, font color) is stored under the key's name, so
 * getValue() and getValueFor(getKey().getName()) give the same object.
 */
public class StyleAttributes {

    public static class Builder {
        private RichTextFormat.FormatType mKey = RichTextFormat.FormatType.UNKNOWN;
        private Object mValue;

        public Builder setKey(RichTextFormat.FormatType key) {
            mKey = key;
            return this;
        }

        public Builder setValue(Object value) {
            mValue = value;
            return this;
        }

        public StyleAttributes build() {
            StyleAttributes attributes = new StyleAttributes(mKey);
            if (mValue != null) {
                attributes.mValues.put(mKey.getName(), mValue);
            }
            return attributes;
        }
    }

    private final RichTextFormat.FormatType mKey;
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    private StyleAttributes(RichTextFormat.FormatType key) {
        mKey = key;
    }

    public RichTextFormat.FormatType getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValues.get(mKey.getName());
    }

    public Object getValueFor(String name) {
        return mValues.get(name);
    }

    /**
     * Equal key and equal values, so a pending style equals the style read back from its span.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StyleAttributes)) {
            return false;
        }
        StyleAttributes other = (StyleAttributes) o;
        return mKey.equals(other.mKey) && mValues.equals(other.mValues);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode() ^ mValues.hashCode();
    }
}
