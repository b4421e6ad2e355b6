package com.velberia.mail.ui.modes.todo;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.base.Objects;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.pdf.update.BackgroundHandlerThread;

public class TodoListController extends ConversationListFragment{

    /**
     * Created on the first lookup and reused afterwards, so removeCallbacks can drop an earlier
     * pending run of the same object.
     */
    Runnable todoFolderLoader;
    /**
     * An update equal to the current folder only refreshes the list. A different folder replaces
     * the field and restarts the loader with the current conversation count and arguments.
     */
    private FolderObserver folderListener = new FolderObserver() {

        @Override
        public void onChanged(Folder folder) {
            // If the folder is the same as what we have, only refresh for it
            if (Objects.equal(folder, TodoListController.this.folder)) {
                // The incoming object replaces the equal one held before, and only then does
                // onFolderChanged see it.
                TodoListController.this.folder = folder;
                TodoListController.this.onFolderChanged(folder);
                return;
            }
            // Otherwise, reload the list for the new folder.
            TodoListController.this.folder = folder;
            TodoListController.this.restartListLoader(getConversationCount(), TodoListController.this.arguments);
        }

    };

    public TodoListController(ControllerListFragment fragment){
        super(fragment,14);
    }



    @Override
    public void setLoading(boolean loading) {
        if (this.listViewController != null) {
            this.listViewController.setLoading(loading);
        }
    }

    @Override
    public Uri getListUri() {
        Uri contenUri = null;
        if (folder!=null&&folder.isTodo()&&folder.conversationListUri!=null){
            Uri.Builder builder = folder.conversationListUri.buildUpon();
            contenUri =builder
                  .appendQueryParameter("filter_mode", String.valueOf(-3))
                    .appendQueryParameter("messageType", "todo")
                  .build();
        }else {
            applyFolderType();
        }
        return contenUri;
    }


    BackgroundHandlerThread folderQueryTask=new BackgroundHandlerThread("queryTodoFolder");

    // Looks up the account's todo folder in the background and reloads the list with it.
    private void applyFolderType(){
          if (ActivityUtils.isActivityFinishing(getActivity3())) return;
          if (todoFolderLoader == null) {
                  todoFolderLoader = new Runnable() {
                      @Override
                      public void run() {
                          Cursor folderCursor = null;
                          LoaderResult<Folder> folders = null;
                          try {
                              folderCursor = getActivity3().getContentResolver().query(getAccount().folderListUri, MailProjections.FOLDER_PROJECTION, null, null, null);
                              // A null or empty cursor ends the lookup without changing the
                              // folder.
                              if(folderCursor == null || folderCursor.getCount() == 0){
                                  return;
                              }
                              folders = new LoaderResult<Folder>(folderCursor, Folder.FACTORY);
                              folders.fillCache();
                              Folder result = null;
                              folders.moveToFirst();
                              // Stops at the first folder whose isTodo is true, or after the last
                              // row; result stays null when no folder matches.
                              while(true) {
                                  Folder folder = folders.getModel();
                                  if (folder.isTodo()) {
                                      result = folder;
                                      break;
                                  }
                                  if(!folders.moveToNext()) {
                                      break;
                                  }
                              }
                              if(result != null) {
                                  final Folder matchedFolder = result;
                                  // Folder and loader changes go back to the main thread. They are
                                  // skipped if the activity is finishing or the same folder is
                                  // already set, which avoids a second restart.
                                  ToastUtils.getMainHandler().post(new Runnable() {
                                      @Override
                                      public void run() {
                                          if(!ActivityUtils.isActivityFinishing(getActivity3())) {
                                              if (Objects.equal(matchedFolder, TodoListController.this.folder)) {
                                                  return;
                                              }
                                              TodoListController.this.folder = matchedFolder;
                                              restartListLoader(getConversationCount(), arguments);
                                          }
                                      }
                                  });
                              }
                          } catch (Exception e) {
                              // A failure in the query or scan is only printed, and the folder
                              // stays as it was.
                              e.printStackTrace();
                          } finally {
                              // The wrapper and the raw cursor are both closed on every path,
                              // including the early return.
                              if(folders != null && !folders.isClosed()) {
                                  folders.close();
                              }
                              if(folderCursor != null && !folderCursor.isClosed()) {
                                  folderCursor.close();
                              }
                          }
                      }
                  };
              }
              // Removing before posting keeps at most one pending lookup queued, so repeated
              // getListUri calls collapse into one.
              folderQueryTask.removeCallbacks(todoFolderLoader);
              folderQueryTask.post(todoFolderLoader);
      }


    @Override
    public void onViewReady(Bundle savedState) {
        super.onViewReady(savedState);
        // Pairs with unregister in cleanupViews, so folder updates only arrive while the views
        // exist.
        folderListener.register(controllableActivity.getFolderController());
    }

    @Override
    public void cleanupViews() {
        super.cleanupViews();
        folderListener.unregister();
    }

}
