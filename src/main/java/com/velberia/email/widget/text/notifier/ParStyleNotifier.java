/*
 * Gathers the paragraph styles shared across the selection, adds pending styles, drops those
 * queued for removal, and posts the result as a ParStyleNotifierEvent.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Map;

/**
 *
 * 通知所有有关段落的style更新
 */
public class ParStyleNotifier extends Notifier {
    @Override
    public void notifyState() {
        Map<IStyleable.StyleType, Style> styles = getMailEditor().getSelectionIntersectedStyles(IStyleable.StyleKind.PARA);
        // Unlike the character notifier, pending styles are merged whatever the selection length,
        // replacing intersected ones of the same type.
        styles.putAll(getMailEditor().getShouldAppliedStyles());
        for (Style shouldRemoveStyle : getMailEditor().getShouldRemovedStyles().values()) {
            styles.remove(shouldRemoveStyle.getType());
        }
        getRegistry().getEventBus().post(new ParStyleNotifierEvent(styles));
    }
}
