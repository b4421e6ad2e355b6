/*
 * Gathers the character styles to show for the current selection, adjusts them for pending changes
 * and posts them as a ChStyleNotifierEvent on the registry's EventBus.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Map;

/**
 *
 * 通知所有有关字体的style更新
 */
public class ChStyleNotifier extends Notifier {

    @Override
    public void notifyState() {
        Map<IStyleable.StyleType, Style> styles = getMailEditor().getSelectionFullMatchedStyles();
        // With a caret (start equals end), pending styles are merged in and replace a matched
        // style of the same type; matched bold plus pending italic gives both.
        if (getMailEditor().getSelectionStart() == getMailEditor().getSelectionEnd()) {
            styles.putAll(getMailEditor().getShouldAppliedStyles());
        }

        // Removals run last, so a style queued for removal is dropped even when it was matched or
        // pending.
        for (Style shouldRemoveStyle : getMailEditor().getShouldRemovedStyles().values()) {
            styles.remove(shouldRemoveStyle.getType());
        }

        getRegistry().getEventBus().post(new ChStyleNotifierEvent(styles));
    }
}
