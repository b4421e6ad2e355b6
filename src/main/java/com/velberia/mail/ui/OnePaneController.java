/*
 * Drives the single content pane of the phone layout, swapping in the conversation list, chat
 * view, wait screen and no-account screen, and adding the drawer list on a fresh start. Most swaps
 * go through replaceFragment, which picks a plain transition or a slide animation from the current
 * and previous view modes. It then commits with state loss allowed, executes the transaction at
 * once and returns its id. The list-visible flag, the never-shown flag and the last transaction
 * ids are saved to and restored from the instance state bundle. inInbox decides whether a list
 * transaction id is kept and whether mInbox is updated, and transitionToInbox later reads mInbox.
 */
package com.velberia.mail.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.drawer.OnePaneDrawer;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.PerformanceLogUtils;

/**
 * A single-pane (i.e. non-tablet) activity controller.
 *
 */
public final class OnePaneController extends AbstractActivityController {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
     * strings.
     */
    private static final String CONVERSATION_LIST_VISIBLE_KEY = "conversation-list-visible";
    private static final String CONVERSATION_LIST_NEVER_SHOWN_KEY =
            "conversation-list-never-shown";
    private static final String CONVERSATION_LIST_TRANSACTION_KEY = "conversation-list-transaction";
    private static final String CONVERSATION_TRANSACTION_KEY = "conversation-transaction";
    /**
     * Marks "no transaction recorded". It is also the fallback when a restored bundle lacks the
     * key.
     */
    private static final int INVALID_ID = -1;
    /** Distinguishes a folder list versus a convoList. */
    private boolean mConversationListVisible = false;
    /** ID of the most recent conversation list fragment transaction. */
    private int mLastConversationListTransactionId = INVALID_ID;
    /** ID of the most recent conversation transaction. */
    private int mLastConversationTransactionId = INVALID_ID;
    private int mLastChatTransactionId = INVALID_ID;
    /** True if the conversation list has never yet been shown, false otherwise. */
    private boolean mConversationListNeverShown = true;
    
    /**
     * Mode string of the most recently shown conversation list. It stays null until
     * showConversationList runs, and onCreate passes it as the drawer fragment's tag.
     */
    private String tag;
    public OnePaneController(MailActivity activity, ViewMode viewMode) {
        super(activity, viewMode);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // A null bundle means a fresh start, so the fields keep their defaults.
        if (inState != null) {
            // Restore the conversation list state.
            mLastConversationListTransactionId = inState
                    .getInt(CONVERSATION_LIST_TRANSACTION_KEY, INVALID_ID);
            mLastConversationTransactionId = inState.getInt(CONVERSATION_TRANSACTION_KEY,
                    INVALID_ID);
            mConversationListVisible = inState.getBoolean(CONVERSATION_LIST_VISIBLE_KEY);
            mConversationListNeverShown = inState.getBoolean(CONVERSATION_LIST_NEVER_SHOWN_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONVERSATION_LIST_TRANSACTION_KEY, mLastConversationListTransactionId);
        outState.putInt(CONVERSATION_TRANSACTION_KEY, mLastConversationTransactionId);
        outState.putBoolean(CONVERSATION_LIST_VISIBLE_KEY, mConversationListVisible);
        outState.putBoolean(CONVERSATION_LIST_NEVER_SHOWN_KEY, mConversationListNeverShown);
    }

    private static boolean isDefaultInbox(final FolderUri folderUri, final Account account) {
        // Dereferences account.settings, so callers must know settings is non-null; inInbox checks
        // this before calling.
        return (folderUri != null && account != null && folderUri.equals(account.settings.defaultInbox));
    }

    private static boolean inInbox(final Account account, final ConversationListArgs convListContext) {
        // Every part must be non-null and the context must not be a search result, so a search
        // inside the inbox does not count as being in the inbox.
        return (account != null && convListContext != null && convListContext.folder != null && account.settings != null && !ConversationListArgs.isSearchResult(convListContext) && isDefaultInbox(convListContext.folder.folderUri, account));
    }

    @Override
    public void changeAccount(Account account,Folder newFolder) {
        super.changeAccount(account, newFolder);
        // Resetting the flag makes the next list after an account switch appear with the fade
        // transition.
        mConversationListNeverShown = true;
        mDrawer.closeDrawer();
    }

    @Override
    public boolean onCreate(Bundle savedInstanceState) {
        // The drawer is created before the base class's onCreate runs.
        mDrawer = new OnePaneDrawer(this);
        // Fresh activity or previous state was destroyed.
        int transitionAnim = mConversationListNeverShown ? FragmentTransaction.TRANSIT_FRAGMENT_FADE
                : FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        // Only added on a fresh start, since after recreation the fragment manager restores the
        // existing drawer fragment.
        if (savedInstanceState == null) {
            // Add the folder pane.
                replaceFragment(new DrawerListFragment(), transitionAnim, tag,
                        R.id.drawer_pullout, true, false /* animation */);
        }
        return super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isConversationListVisible() {
        return mConversationListVisible;
    }
    
    @Override
    public void onViewModeChanged(int newMode) {
        super.onViewModeChanged(newMode);

        // Both list and chat modes hide the conversation pager.
        if (ViewMode.isListMode(newMode) || ViewMode.isChatMode(newMode)) {
            // Clear the selected conversation.
            mPagerController.hide(true);
        } 
        if(!MailAppProvider.getInstance().isOnlyWpsAccount()){
            hideNoAccountFragment();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" lastConvListTransId=");
        sb.append(mLastConversationListTransactionId);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void showConversationList(ConversationListArgs convListContext, boolean folderOnly, boolean isBack) {
        super.showConversationList(convListContext, folderOnly, isBack);
        // Set before the transaction, so isConversationListVisible reports true even while the
        // list is being replaced.
        mConversationListVisible = true;
        tag = mViewMode.getModeString();
        final int transition = mConversationListNeverShown ? FragmentTransaction.TRANSIT_FRAGMENT_FADE
                : FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        final Fragment conversationListFragment = ConversationListFragment.newInstance(convListContext,
                mViewMode.getMode(), false);
        // Outside the inbox the transaction id is kept. For the inbox, the folder is remembered in
        // mInbox for transitionToInbox and the id is reset to INVALID_ID.
        if (!inInbox(mAccount, convListContext)) {
        	mLastConversationListTransactionId = replaceFragment(conversationListFragment, transition, tag,
                    R.id.content_pane, shouldSlideLeft(), true);
        } else {
            // TODO: handle not replacing if the same CLF is visible. that will
            // prevent duplicate
            // inbox/search/etc. from showing up in the transaction stack.
            mInbox = convListContext.folder;
            replaceFragment(conversationListFragment, transition, tag, R.id.content_pane,
                    shouldSlideLeft(), true);
            mLastConversationListTransactionId = INVALID_ID;
        }
        // Since we already did a fragment transaction, execute it right away.
        mActivity.getFragmentManager().executePendingTransactions();
    }

    @Override
    protected void showConversation(Conversation conversation) {
        super.showConversation(conversation);
        mConversationListVisible = false;
        // A null conversation makes the first list row current and then returns to the previous
        // view mode. The cursor position is restored, so a cursor at 5 moves to 0 to build the
        // conversation and back to 5.
        if (conversation == null) {
            final ConversationCursor cursor = getConversationListCursor();
            if (cursor != null && cursor.getCount() > 0) {
                final int currentPos = cursor.getPosition();
                cursor.moveToFirst();
                Conversation conversation2 = new Conversation(cursor); 
                cursor.moveToPosition(currentPos);
                setCurrentConversation(conversation2);
            }
            backToPreViewMode();
        } else {
            disableCabMode();
            // A conversation opened from search results enters the search variant of conversation
            // mode.
            if (ConversationListArgs.isSearchResult(mViewModeManager.getConversationListContext())) {
                mViewMode.enterSearchResultsConversationMode();
            } else {
                enterConversationMode();
            }
            FragmentManager fm = mActivity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The old content fragment is captured before the pager is shown over it.
            final Fragment f = fm.findFragmentById(R.id.content_pane);
            mPagerController.show(mAccount, mFolder, conversation, true/* enter */);
            onConversationVisibilityChanged(true);
            onConversationListVisibilityChanged(false);
            if (mConversationToShow != null) {
                mConversationToShow = null;
            }
            // Removal waits one second on the main thread, so the old list stays in the pane
            // behind the pager meanwhile. The commit is skipped if the activity has died by then,
            // and it allows state loss because it can run after state is saved.
            if (f != null && f.isAdded()) {
                // Remove the current content pane fragment after a delay.
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.remove(f);
                Utility.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityHelper.isActivityDead(getActivity())) {
                            ft.commitAllowingStateLoss();
                            fm.executePendingTransactions();
                        }
                    }
                }, 1 * 1000);
            }
        }
    }

    private final int TIMING_DRAFT = 0X1001;
    private final int duration = 1000 * 5;

    @Override
    protected boolean showChatView(Bundle bundle) {
        PerformanceLogUtils.pStart("enter_into_chat_list", "enter_into_chat_list",
                "Enter into chat list from conversation list ");
        final Fragment fragment = ChatViewFragment.newInstance(bundle);
        
        // Chat mode is entered first, so the tag below is the chat mode's string.
        mViewMode.enterChatMode();
        String tag = mViewMode.getModeString();
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Coming from mode 1 adds a slide-right enter with no exit animation, on top of the open
        // transition.
        if (mViewMode.getPreMode() == 1) {
            ft.setCustomAnimations(R.animator.fragment_slide_right_enter, 0);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.content_pane, fragment, tag);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        // The bundle must be non-null, since getParcelable is called on it. When the key is
        // present, the action bar gets mCurrentConversation, not the parcelable itself.
        Parcelable conversation = bundle.getParcelable("conversationUri");
        if (conversation != null && mActionBarViewController != null) {
            mActionBarViewController.setCurrentConversation(mCurrentConversation);
        }
        return true;
    }

    @Override
    public void showWaitForInitialization() {
        super.showWaitForInitialization();
        replaceFragment(getWaitFragment(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
                "wait-fragment", R.id.content_pane, shouldSlideLeft(), true);
    }

    @Override
    public void showNoAccountFragment() {
        super.showNoAccountFragment();
        Fragment noAccountFragment = null;
		// This tag must match the one used in the replace call below, or an existing instance is
		// never found.
		noAccountFragment = mActivity.getFragmentManager().findFragmentByTag("noacount-fragment");
        // An added instance is left alone if it is already visible or the activity is not in the
        // foreground; otherwise it is shown with a plain commit. Without one, a new fragment
        // replaces the content pane with no animation.
        if ((noAccountFragment != null)&&(noAccountFragment instanceof NoAccountFragment)&&(noAccountFragment.isAdded())) {
        	if (noAccountFragment.isVisible()) {
        		return;
			}
        	if (!ActivityHelper.isForeground(mActivity.getActivityContext(), mActivity.getClass().getName())) {
        		return;
			}
    		FragmentManager fragmentManager = mActivity.getFragmentManager();
    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    		fragmentTransaction.show(noAccountFragment);
    		fragmentTransaction.commit();
		} else {
			replaceFragment(getNoAccountFragment(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
					"noacount-fragment", R.id.content_pane, shouldSlideLeft(), false);
		}
    }

    @Override
    protected void hideWaitForInitialization() {
        super.hideWaitForInitialization();
        // Once the wait screen ends, the controller moves to the inbox.
        transitionToInbox();
    }

    @Override
    public boolean doesActionChangeConversationListVisibility(int action) {
        // Returns false for actions 0 to 5 and 7 to 12. So action 6 returns true, and so does any
        // value outside 0 to 12, such as 13 or -1.
        return
                action != 1 &&
                action != 10 &&
                action != 0 &&
                action != 8 &&
                action != 9 &&
                action != 7 &&
                action != 2 &&
                action != 3 &&
                action != 4 &&
                action != 5 &&
                action != 11 &&
                action != 12;
    }


    /**
     * Replaces the fragment in the given anchor view, using either the given
     * transition or a slide animation chosen from the current and previous
     * view modes, and executes the transaction right away.
     *
     * @param fragment
     * @param transition
     * @param anchor
     *            view id to replace
     * @return the id of the committed transaction
     */
    private int replaceFragment(Fragment fragment, int transition, String tag,
            int anchor, boolean swipeIn, boolean withAnimation) {
        int id = INVALID_ID;
        final FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // A plain transition is used when the animation resource is off, or in mode 1 outside the
        // inbox. When animations are on but withAnimation is false, no transition or animation is
        // set at all.
        if(!(mContext.getResources().getBoolean(R.bool.use_animate))
        		||(mViewMode.getMode() == 1 && !inInbox(mAccount, mViewModeManager.getConversationListContext()))){
            fragmentTransaction.setTransition(transition);
        }else if (withAnimation) {
            boolean leftIn = false;
            boolean rightOut = false;
            // Since && binds tighter than ||, leftIn holds for mode 5 after an ad or circular
            // list, or for an ad or circular list after mode 1.
            if (mViewMode.getMode() == 5 
					&& ( ViewMode.isAdOrCircularListMode(mViewMode.getPreMode()))
					|| mViewMode.isAdOrCircularListMode() 
					&& (mViewMode.getPreMode() == 1)) {
				leftIn = true;
			} else if (!mActionBarViewController.isChangeFolderOrAcc() && ((mViewMode.getMode() == 1 
						&& ViewMode.isAdOrCircularListMode(mViewMode.getPreMode()))
					|| (mViewMode.isAdOrCircularListMode() 
							&& mViewMode.getPreMode() == 5))) {
				// Applies only when the action bar is not changing folder or account: mode 1 after
				// an ad or circular list, or an ad or circular list after mode 5.
				rightOut = true;
			}
            
            
            if (leftIn) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit);
            }else if (rightOut) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit);
            }
            // A later setCustomAnimations call replaces an earlier one. Leaving mode 10 for any
            // mode but 1 therefore gives no enter and a slide-right exit, and fragments other than
            // a conversation list slide by swipeIn. So leftIn and rightOut only take effect for a
            // conversation list.
            if (mViewMode.getMode() != 1 
                    && mViewMode.getPreMode() == 10) {
                fragmentTransaction.setCustomAnimations(0, R.animator.fragment_slide_right_exit);
            } else if (!(fragment instanceof ConversationListFragment)) {
                if (swipeIn)
                    fragmentTransaction.setCustomAnimations(
                            R.anim.fragment_slide_left_enter,
                            R.anim.fragment_slide_left_exit);
                else
                    fragmentTransaction.setCustomAnimations(
                            R.anim.fragment_slide_right_enter,
                            R.anim.fragment_slide_right_exit);

            }
            
        }
        
        fragmentTransaction.replace(anchor, fragment, tag);
        // Executing right away lets callers rely on the new fragment being in place as soon as
        // this returns.
        id = fragmentTransaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
        return id;
    }

    private void transitionToInbox() {
        // The remembered inbox is reopened only if it is still the current account's default
        // inbox; otherwise the account's inbox is loaded.
        if(mInbox != null && isDefaultInbox(mInbox.folderUri, mAccount))
        {
            // We're on the inbox.
            onFolderChanged(mInbox, false);
        }
        else
        {
            loadAccountInbox();
        }
    }

    @Override
    public void onFolderSelected(Folder folder) {
        // 设置当前目录
        setHierarchyFolder(folder);
        super.onFolderSelected(folder);
    }



    @Override
    public boolean shouldShowFirstConversation() {
        // The single pane never opens the first conversation by itself.
        return false;
    }

    @Override
    public void onUndoAvailable(ToastBarOperation undoOp) {
        // Acts only when the account supports capability 16384. In modes 6, 7 and 9 only move
        // actions get a two-second toast. In modes 1 to 5 a missing list defers the operation to
        // the activity as a pending toast, and other modes do nothing.
        if (undoOp != null && mAccount.supportsCapability(16384)) {
            final int viewMode = mViewMode.getMode();            
            final ConversationListFragment convList = getConversationListFragment();
            switch (viewMode) {
                case 6:
                case 7:
                case 9:
                    if (undoOp.isMoveToAction()) {
                        Utility.showToast(mActivity.getActivityContext(),
                                undoOp.getDescription(mActivity.getActivityContext()), 2000);
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (convList != null) {
                        if (undoOp.isMoveToAction()) {
                            Utility.showToast(mActivity.getActivityContext(),
                                    undoOp.getDescription(mActivity.getActivityContext()), 2000);
                        }
                    } else {
                        mActivity.setPendingToastOperation(undoOp);
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(Folder folder, boolean replaceVisibleToast) {
        // No-op
    }

    @Override
    public boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public int getFolderListViewChoiceMode() {
        return ListView.CHOICE_MODE_NONE;
    }

    @Override
    public void launchFragment(final Fragment fragment, final int selectPosition) {
        // The current mode string serves as the fragment tag.
        replaceFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, mViewMode.getModeString(), R.id.content_pane,
                shouldSlideLeft(), true);
    }

    /**
     * Slides left when the mode number has not decreased and the previous mode is non-zero. For
     * example, previous 1 and current 5 give true, previous 5 and current 1 give false, and
     * previous 0 always gives false.
     */
    public boolean shouldSlideLeft() {
        return mViewMode.getMode() >= mViewMode.getPreMode() && mViewMode.getPreMode() != 0;
    }

	@Override
	public void refreshActionBarState() {
		mActionBarViewController.refreshMenuState();
	}

}
