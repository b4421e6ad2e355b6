package com.velberia.archive.data;

/**
 * How a mail came into the archive.
 */
public enum CollectionType {
    Manual("manual");

    private final String value;

    CollectionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
