package com.velberia.archive.data;

/**
 * The kinds of archive files; value() is the type string the server uses.
 */
public enum FileTypeEnum {
    MAIL("mail"), ATTACHMENT("attachment"), INLINE("inline"), FOLDER("folder"), FILE("file");

    private final String value;

    FileTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
