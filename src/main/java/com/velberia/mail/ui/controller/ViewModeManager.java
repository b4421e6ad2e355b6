/*
 * Tracks the mail list's view mode as a stack of FilterModeInfor snapshots and hands the current
 * mode to ViewMode. Each shouldEnter or sholdEnter method fills mCurrentFilterModeInfor for its
 * target mode, and handleEnterToNextViewMode then pushes a copy, rebuilds the ConversationListArgs
 * and calls ViewMode.enterMode. shouldBackToPreViewMode pops the stack and copies the previous
 * snapshot back into the current info. The folder and account used to build the list arguments
 * come from observers registered on the ActivityController.
 */
package com.velberia.mail.ui.controller;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.ui.model.FilterModeInfor;

import java.util.ArrayList;

public class ViewModeManager {
    private final ViewMode mViewMode;
    // 字段
    private final ActivityController mActivityController;
    /**
     * One object for the whole lifetime: pops copy snapshots into it rather than replacing it, so
     * it always holds the live mode and filter values.
     */
    private FilterModeInfor mCurrentFilterModeInfor;
    protected ConversationListArgs mConvListContext;
    private Folder mFolder;
    private Account mAccount;
    /**
     * Snapshots of earlier modes with the newest last; the first entry is the base and is never
     * popped.
     */
    private ArrayList<FilterModeInfor> mViewModeStack = new ArrayList<FilterModeInfor>();
    private FolderObserver mFolderObserver;
    private AccountObserver mAccountObserver;

    public ViewModeManager(ActivityController activityController, ViewMode viewMode) {
        mActivityController = activityController;
        mViewMode = viewMode;
        mCurrentFilterModeInfor = new FilterModeInfor();
        // These observers keep mFolder and mAccount current when the controller reports a change.
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                mFolder = newFolder;
            }
        };
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                mAccount = newAccount;
            }
        };
        // initialize returns the current folder or account, which seeds the fields before any
        // change arrives.
        mFolder = mFolderObserver.initialize(mActivityController);
        mAccount = mAccountObserver.initialize(mActivityController);
    }

    public void setConversationListModeChange() {
        mViewMode.enterMode(mCurrentFilterModeInfor.mCurrentViewMode);
    }
    // 可公开调用的切换模式的入口点

    /**
     * 邮件列表
     */
    public void shouldEnterConversationListMode(Folder folder) {
        // Clearing both the filter info and the stack makes the snapshot pushed next the new base
        // for this folder.
        mFolder = folder;
        clearAllFilterInfor();
        handleEnterToNextViewMode();
    }

    /**
     * 广告邮件列表
     */
    public void sholdEnterADListMode(EmailContent.Message mergeMessage) {
        mCurrentFilterModeInfor.setModeInfor4ADList(mergeMessage);
        handleEnterToNextViewMode();
    }

    /**
     * 非重要邮件列表
     */
    public void sholdEnterUnFocusListMode(EmailContent.Message mergeMessage) {
        mCurrentFilterModeInfor.setModeInfor4UnfocusList(mergeMessage);
        handleEnterToNextViewMode();
    }

    /**
     * 选择发件人列表
     */
    public void sholdEnterFilterFromListMode(EmailContent.Message mergeMessage) {
        mCurrentFilterModeInfor.setModeInfor4FilterFromList(mergeMessage);
        handleEnterToNextViewMode();
    }

    /**
     * 邮件分组列表
     */
    public void shouldEnterFilterListMode(int whichMode, long virtualMailboxId) {
        mCurrentFilterModeInfor.setModeInfor4FilterList(whichMode, virtualMailboxId);
        handleEnterToNextViewMode();
    }

    /**
     * 邮件对话列表
     */
    public void shouldEnterFilterMessageListMode(EmailContent.Message mergeMessage) {
        // When the current mode is 10, it is popped first so the new entry replaces it: stack
        // [1,3,10] becomes [1,3], the current info becomes a copy of 3, and the new entry makes
        // [1,3,new].
        if (mCurrentFilterModeInfor.mCurrentViewMode == 10) {
            popViewModeInfor();
        }
        mCurrentFilterModeInfor.setModeInfor4FilterMessageList(mergeMessage);
        handleEnterToNextViewMode();
    }

    public void shouldEnterChatListMode(EmailContent.Message mergeMessage) {
        // Same replacement rule as above, applied when the current mode is 4.
        if (mCurrentFilterModeInfor.mCurrentViewMode == 4) {
            popViewModeInfor();
        }
        mCurrentFilterModeInfor.setModeInfor4ChatList(mergeMessage);
        handleEnterToNextViewMode();
    }

    public void shouldEnterConversationMode() {
        mCurrentFilterModeInfor.setModeInfor4Conversation();
        handleEnterToNextViewMode();
    }

    public void shouldBackToPreViewMode() {
        FilterModeInfor targetFilterModeInfor = popViewModeInfor();
        // A null result means fewer than two entries remain, so the view falls back to a fresh
        // list for the current folder.
        if (targetFilterModeInfor == null) {
            shouldEnterConversationListMode(mFolder);
        } else {
            setListContext(null);
            setConversationListModeChange();
        }
    }
    // 入口模式切换的处理方法

    /**
     * 进入转移到下个视图的模式，将当前模式入栈，处理逻辑
     */
    private void handleEnterToNextViewMode() {
        // Pushing a copy keeps the stacked entry unchanged when mCurrentFilterModeInfor is edited
        // later.
        final FilterModeInfor saveFilterModeInfor = new FilterModeInfor();
        mCurrentFilterModeInfor.copyToOther(saveFilterModeInfor);
        pushViewModeInfor(saveFilterModeInfor);

        setListContext(null);
        setConversationListModeChange();
    }
    // 基本方法，不可开放

    /**
     * 清除掉所有的过滤信息，为切换到一个新的文件夹做准备
     */
    private void clearAllFilterInfor() {
        mCurrentFilterModeInfor.clear();// 过滤信息
        mViewModeStack.clear();// 视图模式
    }

    /**
     * 入栈操作，栈顶已是同一模式（6 或 11）时不重复入栈
     *
     * @param tempFilterModeInfor
     */
    private void pushViewModeInfor(FilterModeInfor tempFilterModeInfor) {
        // By operator precedence the size check binds only to the mode-6 test: a mode-6 snapshot
        // is dropped when the stack has more than one entry and its top is 6, and a mode-11
        // snapshot is dropped whenever the top is 11; for example [1,6] stays [1,6] when another 6
        // is pushed.
        if (mViewModeStack.size() > 1
                &&
                tempFilterModeInfor.mCurrentViewMode == 6
                && 6 == mViewModeStack
                        .get(mViewModeStack.size() - 1).mCurrentViewMode
                ||
                (tempFilterModeInfor.mCurrentViewMode == 11
                        && 11 == mViewModeStack
                                .get(mViewModeStack.size() - 1).mCurrentViewMode)) {
        } else {
            mViewModeStack.add(tempFilterModeInfor);
        }
    }

    /**
     * 出栈操作
     *
     * @return
     */
    public FilterModeInfor popViewModeInfor() {
        // At least two entries are needed, so the base entry stays on the stack.
        if (mViewModeStack.size() < 2) {
            return null;
        }

        final int targetIndex = mViewModeStack.size() - 1;
        mViewModeStack.remove(targetIndex);
        // After the removal, targetIndex - 1 is the new top; it is copied into the current info,
        // and that current object is what gets returned.
        final FilterModeInfor targetFilterModeInfor = mViewModeStack.get(targetIndex - 1);
        targetFilterModeInfor.copyToOther(mCurrentFilterModeInfor);
        return mCurrentFilterModeInfor;
    }

    public String getConversationListCondition() {
        return mCurrentFilterModeInfor != null ? mCurrentFilterModeInfor.getConversationListCondition(
                mFolder).toString() : "";
    }

    private void setListContext(String searchQuery) {
        String condition = mCurrentFilterModeInfor.getConversationListCondition(mFolder)
                .toString();
        // Every caller shown passes null, so the arguments are built from the condition computed
        // for the current folder.
        if (searchQuery != null) {
            mConvListContext = ConversationListArgs.forSearchQuery(mAccount, mFolder,
                    searchQuery);
        } else if (condition != null) {
            mConvListContext = ConversationListArgs.forCondition(mAccount, searchQuery, mFolder,
                    condition);
        } else {
            mConvListContext = ConversationListArgs.forFolder(mAccount, mFolder);
        }

    }

    public ConversationListArgs getConversationListContext() {
        return mConvListContext;
    }

    public String getFilterFromAddress() {
        return mCurrentFilterModeInfor.mFilterSenderAddress;
    }

    public String getFilterFromName() {
        return mCurrentFilterModeInfor.mFilterSenderName;
    }

    public EmailContent.Message getFilterMessage() {
        return mCurrentFilterModeInfor.mMergeMessage;
    }

    public String getFilterRawSubject() {
        return mCurrentFilterModeInfor.mFilterRawSubject;
    }

    public boolean isInFilterFromListMode() {
        return mCurrentFilterModeInfor.mCurrentViewMode == 5;
    }

    public boolean isInFilterUnreadListMode() {
        return mCurrentFilterModeInfor.mCurrentViewMode == 11;
    }

    public boolean isInADListMode(){
        return mCurrentFilterModeInfor.mCurrentViewMode == 9;
    }

    public boolean preModeisChatMode() {
        int size = mViewModeStack.size();
        if (size < 2) {
            return false;
        } else {
            // True only when the entry below the top has mode 10.
            return (mViewModeStack.get(size - 2).mCurrentViewMode == 10);
        }
    }

    public int getPreMode() {
        int size = mViewModeStack.size();
        if (size<2) {
            // Returns 1 when the stack has fewer than two entries; otherwise returns the mode of
            // the entry below the top.
            return 1;
        } else{
            return  mViewModeStack.get(size - 2).mCurrentViewMode;
        }
    }

    public int getSubFilterMode(){
        return mCurrentFilterModeInfor.getSubFilterMode();
    }
}
