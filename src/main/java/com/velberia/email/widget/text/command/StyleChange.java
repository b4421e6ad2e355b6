package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for different style changes.
 */
public class StyleChange {
    
    /** Map that binds format type with its style attributes.*/
    protected Map<FormatType, StyleAttributes> styles = new HashMap<FormatType, StyleAttributes>();
    
    /**
     * Constructs a StyleChange object.
     * @param map a map binding the format type with the style attributes
     */
    public StyleChange(Map<FormatType, StyleAttributes> map) {
        // Holds a read-only view of the caller's map, not a copy. Later changes to that map still
        // show through.
        styles = Collections.unmodifiableMap(map);
    }
}
