/*
 * Sets up the conversation list's bottom menu for two modes: normal browsing, and a selection mode
 * for picked conversations. In selection mode it works out which actions apply from the account,
 * the folder and the selected conversations. In normal mode it shows the normal buttons and
 * decides whether search is offered. The on* methods pass button presses to a MenuActionListener
 * and do nothing if none is set.
 */
package com.velberia.mail.maillist.controller;

import android.view.View;

import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.utils.MailUtils;

public class ConversationListMenuController {

    private ConversationListBottomMenuView menuView;
    
    MenuActionListener listener;
    public ConversationListMenuController(ConversationListBottomMenuView menuView) {
        this.menuView = menuView;
    }
    
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }
    
    /**
     * In selection mode, folder and set must be non-null, because canArchive and the selection
     * loop read them before any null test.
     */
    public void updateBottomMenu(boolean isCabMode, Account account, Folder folder,
            int controllerType, ConversationSelectionSet set) {
        if (isCabMode) {
            menuView.setNormalButtonVisible(false);
            menuView.showSearchButton(false, false);
            // POP3 accounts may also report from the inbox.
            boolean isPop3 = (account != null && "pop3".equals(account.getProtocol()));
            boolean canReport = folder != null
                    && (folder.isType(16384) || folder.isReportable() || folder.isSpamReportable()
                    || isPop3 && (folder.isInbox() || folder.isSpamReportable()));
            // Spam is offered only for remote folders that are not type 32, and only if the
            // account has that capability flag.
            boolean canSpam = !(folder != null && folder.isType(32)) && folder != null
                    && folder.isRemote() && account != null && account.supportsCapability(1048576);
            boolean canMove = folder != null && folder.isMovable();
            boolean isPop3OrSpamFolder = folder != null && folder.isType(32);
            boolean canArchive = folder.supportsCapability(4) || folder.supportsCapability(16)
                    || folder.supportsCapability(8);
            boolean canUndo = false, canMarkRead = true;
                // canUndo becomes true if any conversation has undoId -1, and canMarkRead stays
                // true only if every conversation is read. The loop stops early once both answers
                // can no longer change.
                for (Conversation c : set.values()) {

                    if (c.undoId == -1L) {
                        canUndo = true;
                    }

                    if (!c.read) {
                        canMarkRead = false;
                    }
                    if (!canMarkRead && canUndo) {
                        break;
                    }
                }
            menuView.setCabModeButtonVisible(true, canMove, canArchive,
                    canSpam && folder.isDraft(), canMarkRead, isPop3OrSpamFolder, canUndo, canReport);
            // Buttons are disabled only when the selection is both empty and locked, and enabled
            // in all other cases, including a null set.
            enableBottomButtons((set == null || (set != null && (!set.isEmpty() || !set.isLocked()))));
        } else {
            enableBottomButtons((set == null || (set != null && (!set.isEmpty() || !set.isLocked()))));
            showNormalMenu(controllerType, folder);
        }
    }
    
    public void showNormalMenu(int controllerType, Folder folder) {
        menuView.setNormalButtonVisible(true);
        menuView.setCabModeButtonVisible(false, false, false, false, false, false, false, false);
        updateSearchButton(controllerType, folder);
    }
    
    /**
     * Shows the menu only in selection mode and hides it otherwise. Here undo depends on whether
     * any selected conversation is unsynced, not on undoId.
     */
    public void updateCabMenu(boolean isCabMode, Folder folder, ConversationSelectionSet set) {
        if (isCabMode) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setNormalButtonVisible(false);
            menuView.showSearchButton(false, false);

            boolean isSpamFolder = folder != null && folder.isType(32);
            boolean canArchive = folder.supportsCapability(4) || folder.supportsCapability(16)
                    || folder.supportsCapability(8);

            boolean canMove = folder != null && folder.isMovable();

            boolean canUndo = false, canMarkRead = true;

            for (Conversation c : set.values()) {

                if (!c.synced) {
                    canUndo = true;
                }

                if (!c.read) {
                    canMarkRead = false;
                }
                if (!canMarkRead && canUndo) {
                    break;
                }
            }

            // The flags go to setCabModeButtonVisible in a different order than in
            // updateBottomMenu: isSpamFolder third, canArchive sixth, canMove last, with the
            // second and fourth forced to false.
            menuView.setCabModeButtonVisible(true, false, isSpamFolder, false, canMarkRead,
                    canArchive, canUndo, canMove);
            enableBottomButtons((set == null || (set != null && (!set.isEmpty() || !set.isLocked()))));
        } else {
            menuView.setVisibility(View.GONE);
        }
    }
    /**
     * Search is hidden for some controller types, for search mode, for virtual or remote folders,
     * and for type 5 on large screens. It is shown with both flags true only when none of these
     * apply.
     */
    private void updateSearchButton(int controllerType, Folder folder){
        if (controllerType == 4) {
            menuView.showSearchButton(false, false);
        } else if (controllerType == 10 || ActivityController2.isSearchMode(controllerType)) {
            menuView.showSearchButton(false, false);
        } else if ((folder != null && (folder.isVirtual() || folder.isRemote()))) {
            menuView.showSearchButton(false, false);
        } else if (controllerType == 5 && MailUtils.isLargeScreen(menuView.getResources())) {
            menuView.showSearchButton(false, false);
        } else {
            menuView.showSearchButton(true, true);
        }
    }
    
    private void enableBottomButtons(boolean enable) {
        menuView.enableBottomBtns(enable);
    }


    /**
     * Forwards the press to the listener if one is set, and does nothing otherwise. The other on*
     * methods below follow the same pattern.
     */
    public void onArchive() {
        if (listener != null) {
            listener.onArchive();
        }
    }

    public void onDelete() {
        if (listener != null) {
            listener.onDelete();
        }
    }

    /**
     * Receives the user's choice from the bottom menu. Which buttons can fire is controlled by the
     * visibility flags set above.
     */
    public interface MenuActionListener {
        public void onArchive();
        public void onDelete();
        public void onMarkRead();
        public void onMarkUnread();
        public void onStar();
        public void onUnstar();
        public void onMove();
        public void onReport();
        public void onSpam();
        public void onUndo();
    }

    public void onMarkRead() {
        if (listener != null) {
            listener.onMarkRead();
        }
    }

    public void onMarkUnread() {
        if (listener != null) {
            listener.onMarkUnread();
        }
    }

    public void onStar() {
        if (listener != null) {
            listener.onStar();
        }
    }

    public void onUnstar() {
        if (listener != null) {
            listener.onUnstar();
        }
    }

    public void onMove() {
        if (listener != null) {
            listener.onMove();
        }
    }

    public void onReport() {
        if (listener != null) {
            listener.onReport();
        }
    }

    public void onSpam() {
        if (listener != null) {
            listener.onSpam();
        }
    }

    public void onUndo() {
        if (listener != null) {
            listener.onUndo();
        }
    }

    public void setBottomPanel(boolean visible) {
        menuView.setBottomPanelVisible(visible);
    }
}
