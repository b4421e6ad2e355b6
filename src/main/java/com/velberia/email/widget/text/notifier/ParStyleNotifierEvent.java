/*
 * Carries paragraph styles and can reduce them to one paragraph style.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Iterator;
import java.util.Map;

/**
 * 更新所有段落style事件，填充内容为段落对应的新style列表
 */
public class ParStyleNotifierEvent extends StyleNotifierEvent {
    public ParStyleNotifierEvent(Map<IStyleable.StyleType, Style> styles) {
        super(styles);
    }

    /**
     * Returns the first style in map iteration order if every other style has its type, else
     * Style.UNKNOWN; an empty map gives UNKNOWN, one entry returns that style, and entries of two
     * different types return UNKNOWN.
     */
    public Style getParagraphStyle() {
        Style maybeParagraph = Style.UNKNOWN;
        Iterator<Style> iter = getStyles().values().iterator();
        if (iter.hasNext()) {
            maybeParagraph = iter.next();
        }
        while (iter.hasNext()) {

            IStyleable.StyleType curStyleType = iter.next().getType();
            if (!maybeParagraph.getType().equals(curStyleType)) {
                maybeParagraph = Style.UNKNOWN;
                break;
            }
        }
        return maybeParagraph;
    }
}
