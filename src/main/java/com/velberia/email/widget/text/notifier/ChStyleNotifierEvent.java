/*
 * Carries the character styles from ChStyleNotifier; its own class lets EventBus subscribers take
 * character updates apart from paragraph ones.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Map;

/**
 * 更新所有字体style事件，填充内容为字体对应的新style列表
 */
public class ChStyleNotifierEvent extends StyleNotifierEvent {
    public ChStyleNotifierEvent(Map<IStyleable.StyleType, Style> styles) {
        super(styles);
    }
}
