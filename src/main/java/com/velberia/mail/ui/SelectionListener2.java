package com.velberia.mail.ui;

/**
 * Hears a {@link ConversationSelectionSet}: selection mode started, the selection changed, the
 * selection was cleared.
 */
public interface SelectionListener2 {
    void onSelectionStarted(ConversationSelectionSet set);

    void onSelectionChanged(ConversationSelectionSet set);

    void onSelectionCleared();
}
