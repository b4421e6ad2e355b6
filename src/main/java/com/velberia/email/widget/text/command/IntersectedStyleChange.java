package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;

import java.util.Map;

/**
 * Event carrying the paragraph-scope styles intersecting the selection, after pending additions
 * and removals.
 */
public class IntersectedStyleChange extends StyleChange {

    /**
     * Constructs an IntersectedStyleChange object.
     * @param styles a map binding the format type with the style attributes
     */
    public IntersectedStyleChange(Map<FormatType, StyleAttributes> styles) {
        super(styles);
    }
}
