/*
 * List paragraph types, each pairing an int code with its RichTextFormat group: MIXED, UNNUMBERED
 * and PICTURE map to the bullet group, NUMBERED to numbering and NONE to common paragraphs.
 */
package com.velberia.email.widget.text.span;

import com.velberia.email.widget.text.RichTextFormat;

public enum NumberingType {

    MIXED(-2, RichTextFormat.FormatType.P_BULLET),
    NONE(0, RichTextFormat.FormatType.P_COMMON),        //非列表段落
    UNNUMBERED(1, RichTextFormat.FormatType.P_BULLET),
    NUMBERED(2, RichTextFormat.FormatType.P_NUMBERING),
    PICTURE(3, RichTextFormat.FormatType.P_BULLET);

    private int code;

    private RichTextFormat.FormatType group;

    NumberingType(int code, RichTextFormat.FormatType group) {
        this.code = code;
        this.group = group;
    }

    public RichTextFormat.FormatType getGroup() {
        return group;
    }
}
