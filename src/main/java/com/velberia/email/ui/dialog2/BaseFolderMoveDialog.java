/*
 * Shows a list dialog for moving the selected conversations to another folder. createDialog picks
 * the single-folder or multi-folder subclass and returns null while another move dialog is loading
 * or showing; callers then set the action mode and call startLoading. startLoading sets the shared
 * static flag and runs the subclass's loadFolders on a background thread pool. showDialog then
 * runs on the main thread, builds the list and hands the move to the controller when a folder is
 * tapped. The flag is cleared when the dialog is dismissed, or when the activity is no longer
 * valid at show time.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.ui.FolderAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Subclasses fill folders, and folderNames where a plain list is shown, from loadFolders, which
 * runs off the main thread; showDialog's item click reads both arrays by tapped position.
 */
public abstract class BaseFolderMoveDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    protected final Account account;
    protected final boolean conversationMode;
    protected final Collection<Conversation> conversations;
    protected final ConversationListActions controller;
    protected final Folder folder;
    protected final FolderLoadTask loadTask;
    protected ListDialog dialog;
    protected ActionMode actionMode = null;
    /**
     * Filled by loadFolders; a tapped position indexes this array, so it must line up with
     * folderNames.
     */
    protected Folder[] folders;
    protected final FolderAdapter adapter;
    protected String[] folderNames;
    protected final Context context;
    protected View.OnClickListener clickListener;
    /**
     * The topRefreshFolderId given at construction, kept for the subclasses' folder loading.
     */
    protected  long folderId;

    protected BaseFolderMoveDialog(Context context, Account account, ConversationListActions listener,
            Collection<Conversation> conversations, boolean isConv, Folder currentFolder, View.OnClickListener containerListener, long topRefreshFolderId) {

        this.controller = listener;
        this.conversations = conversations;

        this.conversationMode = isConv;

        // Built with no buttons, so a move happens only through a list tap.
        dialog = new ListDialog.Builder(context).noButtons().title(R.string.move_to_selection_dialog_title).build();
        this.account = account;
        folder = currentFolder;
        adapter = new FolderAdapter();
        loadTask = new FolderLoadTask(context);
        this.context = context;
        this.clickListener = containerListener;
        folderId = topRefreshFolderId;

    }

    // set while a dialog is being loaded or shown, so that only one is created at a time
    private static boolean dialogShowing;

    /**
     * The flag is checked here but only set by startLoading, so two calls made before either
     * starts loading both get a dialog. The single-folder variant is used when forced or when the
     * account lacks capability 8192.
     */
    public static BaseFolderMoveDialog createDialog(Context context, Account account,
            ConversationListActions listener, Collection<Conversation> conversations,
            boolean isConv, Folder currentFolder, boolean forceSingleFolder, View.OnClickListener containerListener,
            long topRefreshFolderId) {

        if (dialogShowing) {
            return null;
        }
        if (forceSingleFolder || !account.supportsCapability(8192)) {
            return new SingleFolderMoveDialog(context, account, listener, conversations, isConv, currentFolder, containerListener, topRefreshFolderId);
        } else {
            return new MultiFolderMoveDialog(context, account, listener, conversations, isConv, currentFolder, containerListener, topRefreshFolderId);
        }
    }

    public static void onDialogDismissed() {
        LogUtils.d("Folder Selection dialog dismissed");
        dialogShowing = false;
    }

    /** The selection's action mode, finished once the move is made. */
    public void setActionMode(ActionMode mode) {
        actionMode = mode;
    }

    /**
     * An AsyncTask can be executed only once, so each dialog instance can be started one time; a
     * second call throws IllegalStateException.
     */
    public void startLoading() {
        dialogShowing = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showDialog() {
        // If the activity is no longer valid, nothing is shown and the flag is cleared; otherwise
        // no later dialog could ever be created.
        if(!ActivityHelper.isActivityInvalid((Activity)context)){
            dialog.show();
            dialog.setOnDismissListener(this);

            // Captured now, so an action mode set after the dialog is shown is not finished by the
            // tap.
            ActionMode mode = actionMode;
            boolean onlyOne = false;
            // The footer is allowed only for exactly one conversation whose location holds no
            // comma; a location such as "a,b", or two selected conversations, rules it out.
            if (conversations.size() == 1) {
                final Conversation conv = conversations.iterator().next();
                final String mlocation = conv.location;
                if (!mlocation.contains(",")) {
                    onlyOne = true;
                }
            }
            // The footer also needs sending enabled, the current folder to be the sent folder, and
            // auto receipt turned off.
            final boolean showFooter = onlyOne && !account.isSendDisabled() && folder.isSent()
                    && !ToastUtils.isAutoReceiptEnabled(context);
            // With no names and no footer, the dialog has been shown but its list content is never
            // set.
            if ((folderNames != null && folderNames.length > 0) || showFooter) {
                dialog.showWithCustomView(folderNames, new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Positions at or past folders.length do nothing.
                        if (position < folders.length) {
                            LogUtils.pStart("move_email", "move_email", "Total count " + conversations.size());
                            Folder f = folders[position];
                            ArrayList<FolderOperation> selectedFolders = new ArrayList<FolderOperation>();
                            // The move is expressed as two operations, in this order: the current
                            // folder with false, then the target with true.
                            selectedFolders.add(new FolderOperation(folder, false));
                            selectedFolders.add(new FolderOperation(f, true));
                            if (f.isLocal()) {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE09");
                            }
                            // The dialog is dismissed and the captured action mode finished only
                            // after the controller has been given the change.
                            controller.applyLabelChanges(selectedFolders, conversations, conversationMode, true, true);
                            dialog.dismiss();
                            if (mode != null) {
                                mode.finish();
                            }
                            LogUtils.pEnd("move_email", "move_email", "Total count " + conversations.size());
                        }

                    }
                }, new ListDialog.ViewProvider() {

                    @Override
                    public View createView() {
                        final boolean isAutoReceipt = showFooter;
                        // The footer layout is inflated only when the footer is shown; otherwise
                        // null is returned.
                        final int footerId =  isAutoReceipt ? R.layout.footer_moveto_dialog : -1;
                        View footerView = null;
                        if (footerId != -1) {
                            footerView = View.inflate(context, footerId, null);
                            if (clickListener != null) {
                                footerView.setOnClickListener(clickListener);
                            }
                        }
                        return footerView;
                    }

                }, showFooter);
            }
        } else {
            onDialogDismissed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDialogDismissed();
    }

    /**
     * Does nothing when the dialog is not showing; the static flag itself is cleared through
     * onDismiss.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Deprecated
    protected abstract void loadFolders(Context context);

    @Deprecated
    private class FolderLoadTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        private FolderLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a pool thread, so loadFolders must not touch views.
            loadFolders(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so showDialog can build and show the dialog
            // here.
            onLoaded(result);
        }

        protected void onLoaded(Void result) {
            showDialog();
        }
    }
}
