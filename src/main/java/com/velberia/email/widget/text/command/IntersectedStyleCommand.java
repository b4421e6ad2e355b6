/*
 * Gathers the styles that intersect the selection at paragraph scope, merges in the pending
 * styles, drops pending removals, and posts the result as an IntersectedStyleChange on the host's
 * bus.
 */
package com.velberia.email.widget.text.command;

import com.velberia.email.widget.text.RichTextFormat.FormatScope;
import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;

import java.util.Map;

public class IntersectedStyleCommand extends StyleCommand {

    /**
     * Unlike the full-match command, pending styles are merged whatever the selection length.
     * Removals run last, so a FormatType that is both pending and pending removal ends up absent.
     */
    @Override
    public void execute() {
        // retrieves styles intersecting the selection in paragraph scope
        Map<FormatType, StyleAttributes> intersectedStyles =
            getEditor().getSelectionIntersectedStyles(FormatScope.PARA);
        // includes "should applied styles"
        intersectedStyles.putAll(getEditor().getShouldAppliedStyles());
        // excludes "should removed styles"
        for (StyleAttributes style : getEditor().getShouldRemovedStyles().values()) {
            intersectedStyles.remove(style.getKey());
        }
        getHost().getBus().post(new IntersectedStyleChange(intersectedStyles));
    }

}
