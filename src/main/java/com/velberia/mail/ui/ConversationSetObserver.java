package com.velberia.mail.ui;

/**
 * An interface to observe conversation set changes in the
 * {@link ConversationSelectionSet}.
 */
public interface ConversationSetObserver {
    /**
     * Called when the set goes from having values to empty.
     */
    public void onSetEmpty();

    /**
     * Called when the set goes from being empty to having values.
     */
    public void onSetPopulated(ConversationSelectionSet set);

    /**
     * Called when the set has changed contents.
     */
    public void onSetChanged(ConversationSelectionSet set);
}
