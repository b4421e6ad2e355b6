/*
 * Lists the kinds of list paragraph, each with an integer value and a paragraph StyleType: MIXED,
 * UNNUMBERED and PICTURE all map to the bullet style, NUMBERED to numbering and NONE to a plain
 * paragraph.
 */
package com.velberia.email.widget.text.span;

import com.velberia.email.widget.text.IStyleable.StyleType;

/**
 * 列表类型
 * 
 * 
 */
public enum ListType {
    /** 混合类型 */
    MIXED(-2, StyleType.P_BULLET),
    /** 非列表 */
    NONE(0, StyleType.P_COMMON),

    /** 无序列表 */
    UNNUMBERED(1, StyleType.P_BULLET),
    /** 有序列表 */
    NUMBERED(2, StyleType.P_NUMBERING),
    /** 图片列表 */
    PICTURE(3, StyleType.P_BULLET);

    /** 列表类型的值 */
    private int mValue;

    /** 类型 */
    private StyleType mStyleType;

    private ListType(int value, StyleType type) {
        mValue = value;
        mStyleType = type;
    }

    public int getValue() {
        return mValue;
    }

    public StyleType getStyleType() {
        return mStyleType;
    }
}
