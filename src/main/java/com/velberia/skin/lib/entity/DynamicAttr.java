package com.velberia.skin.lib.entity;

/**
 * One skinnable attribute of a view added in code: the attribute name ("background", "textColor",
 * "imageColor", "drawableLeft", "drawableRight") and the resource it takes its value from.
 */
public class DynamicAttr {

    public String attrName;

    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
