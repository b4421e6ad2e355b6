package com.velberia.mail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.toastbar.ToastBarController;

/**
 * What a list fragment and the screen's controller ask of the list controller behind it: the
 * fragment's life cycle, its state, and the list's cursor, conversation and folder.
 */
public interface ListUiCallbacks {
    void onAttach(Activity activity);

    void onCreate(Bundle savedState);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState);

    void onActivityCreated(Bundle savedState);

    void onResume();

    void onPause();

    void onDestroyView();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    boolean isReady();

    void onReady();

    void onStopped();

    void setFlag(boolean refresh);

    int getMode();

    void setMode(int mode, boolean needRefresh);

    /** The fragment the list shows in. */
    ControllerListFragment getListHost();

    /** The toast bar over the list. */
    ToastBarController getFolderBar();

    void onHide();

    void setLoading(boolean loading);

    void clearSelection();

    Conversation getCurrentConversation();

    void setCurrentConversation(Conversation conversation);

    void clearChildFragmentManager();

    void onCursorVisibilityChanged(boolean visible);

    void setCursor(ConversationCursor cursor);

    void maybeRefresh();

    void pauseCursor();

    void onFolderChanged(Folder folder);

    void openConversation(Conversation conversation, boolean touchedZoomedUI);

    void runConversationAction(ConversationActionCallback callback);

    /** The screen switched to another account ({@code isCurrentAccount} false) or back. */
    void onCurrentAccountChanged(boolean isCurrentAccount);
}
