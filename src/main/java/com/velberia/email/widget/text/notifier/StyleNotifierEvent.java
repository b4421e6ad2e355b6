/*
 * Base event holding a read-only map from style type to style, given by subclasses through the
 * constructor and read by listeners through getStyles.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新所有style of Text事件，填充内容为对应的新style列表
 * 对于ChStyleNotifierEvent，因为对字体可以有交叉的情况，所有Style是由完全命中和伴随修改综合
 * 而ParStyleNotifierEvent，是取所有交叉类型的Style
 */
public class StyleNotifierEvent {
    protected Map<IStyleable.StyleType, Style> mStyles = new HashMap<IStyleable.StyleType, Style>();
    public StyleNotifierEvent(Map<IStyleable.StyleType, Style> sts) {
        // The map is wrapped, not copied: later changes to the caller's map show through, writes
        // through getStyles throw UnsupportedOperationException, and a null map throws
        // NullPointerException.
        mStyles = Collections.unmodifiableMap(sts);
    }
    public Map<IStyleable.StyleType, Style> getStyles() {
        return mStyles;
    }
}
