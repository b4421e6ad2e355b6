/*
 * Computes the styles that cover the whole selection, adjusted by the editor's pending style
 * changes, and posts them as a FullMatchedStyleChange on the host's bus. The command must be
 * registered with a host before execute, since getEditor() and getHost() are null until setHost
 * runs.
 */
package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;

import java.util.Map;

public class FullMatchedStyleCommand extends StyleCommand {

    @Override
    public void execute() {
        Map<FormatType, StyleAttributes> fullMatchedStyles =
            getEditor().getSelectionFullMatchedStyles();
        // Pending styles are merged only for a caret (start equals end), not for a real selection.
        if (getEditor().getSelectionStart() == getEditor().getSelectionEnd()) {
            fullMatchedStyles.putAll(getEditor().getShouldAppliedStyles());
       }
       // excludes styles that will be removed
       for (StyleAttributes style : getEditor().getShouldRemovedStyles().values()) {
           fullMatchedStyles.remove(style.getKey());
       }
       // sends an event with the result.
       getHost().getBus().post(new FullMatchedStyleChange(fullMatchedStyles));
    }
}
