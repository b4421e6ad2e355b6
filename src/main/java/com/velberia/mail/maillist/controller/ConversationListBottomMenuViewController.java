/*
 * Drives the conversation list's bottom menu view. It decides which buttons show and whether they
 * are enabled from the selection (cab) state, the account, the folder, the view mode and the
 * selected conversations. It also forwards button clicks to one registered listener. The cab-mode
 * setters switch between the selection layout and the normal layout, while the chat variants hide
 * the whole view outside selection mode. The click handlers do nothing until
 * registBottomMenuClickListener stores a listener, and each later registration replaces the
 * previous one.
 */
package com.velberia.mail.maillist.controller;

import android.view.View;

import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.Utils;

import java.util.Collection;

public class ConversationListBottomMenuViewController {

    /**
     * Every visibility and enable call goes to this view, which the constructor sets.
     */
    private ConversationListBottomMenuView mMenuView;
    /**
     * Stays null until registBottomMenuClickListener is called; each on...Clicked method checks it
     * before forwarding.
     */
    ConversationListBottomMenuClickListener mClickListener;

    public ConversationListBottomMenuViewController(ConversationListBottomMenuView menuView) {
        mMenuView = menuView;
    }

    /**
     * One callback per bottom button. Each on...Clicked method below calls exactly one of these,
     * and the star and unstar clicks map to the Alarm callbacks.
     */
    public interface ConversationListBottomMenuClickListener {
        void onBottomComposeMenuSelected();
        void onBottomSearchMenuSelected();
        void onBottomMutiMenuSelected();
        void onBottomMovetoMenuSelected();
        void onBottomDeleteMenuSelected();
        void onBottomReadMenuSelected();
        void onBottomUnreadMenuSelected();
        void onBottomAlarmMenuSelected();
        void onBottomUnAlarmMenuSelected();
        void onBottomDiscardDraftMenuSelected();
    }

    public void registBottomMenuClickListener(ConversationListBottomMenuClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * In cab mode this hides the normal buttons and search, then works out each selection button
     * from the account, the folder and the selected conversations. Otherwise it sets the enabled
     * state and restores the normal layout.
     */
    public void setBottomButtonForCabMode(boolean showCab, Account account, Folder folder, int mode,
            ConversationSelectionSet selectedSet) {
        if (showCab) {
            mMenuView.setNormalButtonVisible(false);
            mMenuView.showSearchButton(false, false);
            // A null account counts as not POP3.
            final boolean isPop3Account = account != null && "pop3".equals(account
                    .getProtocol());
            // Move-to shows when the folder has capability flag 16384, or is junk, or is a local
            // virtual folder, or is the inbox of a POP3 account. A null folder hides it.
            final boolean showMoveTo = folder != null
                    && (folder
                            .supportsCapability(16384)
                            || folder.isJunk() || folder.isLocalVirtualFoder() || (isPop3Account && (folder
                            .isInbox() || folder.isLocalVirtualFoder())));
            final boolean showDelete = folder != null
                    && folder
                            .supportsCapability(32);
            // Discard-drafts is offered only when delete is not, so the two never show together.
            final boolean showDiscardDrafts = !showDelete && folder != null && folder.isDraft()
                    && account.supportsCapability(1048576);

            final boolean showAlarm = folder != null
                                    && folder.shouldShowAlarm() ? true : false;

            // Time grouping applies only to folder types 4, 16 and 8.
            final boolean shouldGroupByTime = folder != null && (folder.isType(4)
                    || folder.isType(16)
                    || folder.isType(8));

            // showAlarmSelect becomes true once any selected conversation has processTime -1.
            // showMarkAsUnread stays true only while every selected conversation is read. For
            // example, a selection of one read and one unread conversation ends with
            // mark-as-unread hidden.
            boolean showAlarmSelect = false;
            boolean showMarkAsUnread = true;

            Collection<Conversation> list = selectedSet.values();
            for (Conversation conv : list) {
                if (conv.processTime == -1) {
                    showAlarmSelect = true;
                }

                if (!conv.read) {
                    showMarkAsUnread = false;
                }

                // 两个条件都满足，不需要再循环了
                if (!showMarkAsUnread && showAlarmSelect) {
                    // Both flags can only move one way, so once both have flipped, the remaining
                    // conversations cannot change the result.
                    break;
                }
            }

            mMenuView.setCabModeButtonVisible(true, showMoveTo, showDelete, showDiscardDrafts,
                    showMarkAsUnread, shouldGroupByTime, showAlarmSelect, showAlarm);
            // The buttons are enabled unless cab mode is on with an empty selection. For example,
            // entering cab mode with zero conversations selected disables them.
            enableBottomBtns(selectedSet == null
                    || (selectedSet != null
                            && (!selectedSet.isEmpty() || !selectedSet.getInCabMode())));

        }
        else {
            enableBottomBtns(selectedSet == null
                    || (selectedSet != null
                            && (!selectedSet.isEmpty() || !selectedSet.getInCabMode())));
            // The enabled state is applied before the layout switch, so the normal buttons also
            // follow the selection state.
            setBottomButtonForNormal(mode, folder);
        }
    }

    /**
     * Passing false as the first argument hides every selection button. The normal buttons then
     * show, and showSearchButton decides about search.
     */
    public void setBottomButtonForNormal(int mode, Folder folder) {
        mMenuView.setNormalButtonVisible(true);
        mMenuView.setCabModeButtonVisible(false, false, false,
                false, false, false, false, false);
        showSearchButton(mode, folder);
    }

    /**
     * This chat variant makes the view visible in cab mode and never offers move-to or
     * discard-drafts. Here alarm select depends on the starred flag, not on processTime.
     */
    public void setBottomButton4CabModeChat(boolean showCab, Folder folder, ConversationSelectionSet selectedSet) {
        if (showCab) {
            mMenuView.setVisibility(View.VISIBLE);
            mMenuView.setNormalButtonVisible(false);
            mMenuView.showSearchButton(false, false);
            final boolean showDelete = folder != null
                    && folder
                    .supportsCapability(32);
            final boolean shouldGroupByTime = folder != null && (folder.isType(4)
                    || folder.isType(16)
                    || folder.isType(8));

            final boolean showAlarm = folder != null
                    && folder.shouldShowAlarm() ? true : false;

            boolean showAlarmSelect = false;
            boolean showRead = true;

            Collection<Conversation> list = selectedSet.values();
            for (Conversation conv : list) {
                // Any unstarred conversation in the selection turns on the alarm-select button.
                if (!conv.starred) {
                    showAlarmSelect = true;
                }

                if (!conv.read) {
                    showRead = false;
                }

                if (!showRead && showAlarmSelect) {
                    break;
                }
            }
            mMenuView.setCabModeButtonVisible(true, false, showDelete,
                    false, showRead, shouldGroupByTime, showAlarmSelect, showAlarm);

            enableBottomBtns(selectedSet == null
                    || (selectedSet != null
                            && (!selectedSet.isEmpty() || !selectedSet.getInCabMode())));

        } else {
            // Outside cab mode the chat bottom menu is hidden entirely, not switched to the normal
            // layout.
            mMenuView.setVisibility(View.GONE);
        }
    }

    public void setBottomButton4NormalChat() {
        mMenuView.setVisibility(View.GONE);
    }

    /**
     * The first matching branch wins. Search is hidden for merged or filtered lists, ad or
     * circular list modes, virtual or draft folders, and conversation mode on the tablet UI. Both
     * search flags are shown only in the remaining cases.
     */
    private void showSearchButton(int mode, Folder folder) {
        if (mode == ViewMode.FILTED_MERGED_CONVERSATION_LIST || mode == ViewMode.MERGED_CONVERSATION_LIST) {
            mMenuView.showSearchButton(false, false);
        } else if (mode == ViewMode.FILTER_CONVERSATION_LIST
                || ViewMode.isAdOrCircularListMode(mode)) {
            mMenuView.showSearchButton(false, false);
        } else if (folder != null && (folder.isVirtualFolder() || folder.isDraft())) {
            mMenuView.showSearchButton(false, false);
        } else if (mode == ViewMode.CONVERSATION
                && Utils.useTabletUI(mMenuView.getResources())) {
            mMenuView.showSearchButton(false, false);
        } else {
            mMenuView.showSearchButton(true, true);
        }
    }


    private void enableBottomBtns(final boolean enabled) {
        mMenuView.enableBottomBtns(enabled);
    }

    /**
     * Each click method is a no-op when no listener is registered.
     */
    public void onComposeMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomComposeMenuSelected();
        }
    }

    public void onSearchMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomSearchMenuSelected();
        }
    }

    public void onMultiMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomMutiMenuSelected();
        }
    }

    public void onMovetoMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomMovetoMenuSelected();
        }
    }

    public void onDeleteMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomDeleteMenuSelected();
        }
    }

    public void onReadMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomReadMenuSelected();
        }
    }

    public void onUnreadMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomUnreadMenuSelected();
        }
    }

    /**
     * The star and unstar buttons report through the alarm callbacks.
     */
    public void onStarMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomAlarmMenuSelected();
        }
    }

    public void onUnstarMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomUnAlarmMenuSelected();
        }
    }

    public void onDiscardDraftMenuClicked() {
        if (mClickListener != null) {
            mClickListener.onBottomDiscardDraftMenuSelected();
        }
    }

    public void setBottomPanelVisible(boolean isShow) {
        mMenuView.setBottomPanelVisible(isShow);
    }

    public void setBottomPanelMoveToButtonEnable(boolean enabled) {
        // Does nothing when the view is null, unlike the other setters, which call the view
        // directly.
        if (mMenuView != null) {
            mMenuView.setBottomPanelMoveToButtonEnable(enabled);
        }
    }
}
