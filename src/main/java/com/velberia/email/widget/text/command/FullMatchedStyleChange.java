package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;

import java.util.Map;

/**
 * Event carrying the styles that cover the entire selection. StyleChange wraps the map read-only.
 */
public class FullMatchedStyleChange extends StyleChange {

    /**
     * Constructs a FullMatchedStyleChange object.
     * @param styles a map binding the format type with the style attributes
     */
    public FullMatchedStyleChange(Map<FormatType, StyleAttributes> styles) {
        super(styles);
    }
}
