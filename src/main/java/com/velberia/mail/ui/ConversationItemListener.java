package com.velberia.mail.ui;

import android.os.Bundle;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Folder;

/**
 * A view the conversation list shows among its rows that is no conversation (a search bar, a
 * sender's card, a promotion): the list adapter binds it, asks whether to show it and where.
 */
public interface ConversationItemListener {
    /** The list's folder or rows changed. */
    void onUpdate(Folder folder, ConversationCursor cursor);

    /** The adapter is about to show the view. */
    void onGetView();

    boolean getShouldDisplayInList();

    /** The position among the rows. */
    int getPosition();

    void setAdapter(ConversationListAdapter adapter);

    void cleanup();

    void onCabModeEntered();

    void onCabModeExited();

    /** Whether a tap on the view goes to the list. */
    boolean acceptsUserTaps();

    void saveInstanceState(Bundle outState);
}
