/*
 * Declares the view–presenter pair for the archive file list. View2 lists the display commands a
 * screen must accept, and Presenter lists the user actions and events sent to it. Implementations
 * supply all behaviour and state. showFiles takes the selected set, the file list and the mail
 * groups, the same three inputs FileListAdapter receives through setSelectedFiles, updateFiles and
 * setFileGroups.
 */
package com.velberia.archive.files;

import android.app.Activity;

import com.velberia.archive.ArchivePresenter;
import com.velberia.archive.ArchiveView;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.Quota;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface FileListContract {

    /**
     * Adds to ArchiveView. getActivity2 is its only member that returns a value, and every other
     * member is a void display command.
     */
    interface View2 extends ArchiveView<Presenter>{
        void finishView();
        void showTitle(int titleRes);
        void showCount(int count);
        void showEmptyMessage(int msgRes);
        void setEmptyState(boolean show);
        /**
         * Groups are passed together with the files so each mail row can show its attachment
         * count.
         */
        void showFiles(Set<FileObject> selectedFiles, List<FileObject> files, List<FileListPresenter.MailGroup> fileGroups);
        void updateProgress(int progress, int size);
        void showProgress(int progress, int size);
        void hideProgress();
        void refreshList();
        void showQuota(Quota qu);
        void showLoading();
        void hideLoading();
        void showError(int errorRes);
        void showFileInfo(String fileName, String owner, String fileSize, long created);
        void shareFiles();
        void showSortType(int sortType);
        void showItemState(int position, boolean selected);
        void showPaths(ArrayList<String> paths);
        Activity getActivity2();
        void showRetry();
    }

    /**
     * Adds to ArchivePresenter. hasSelection, getSelectedFile and isLoading are its only queries,
     * and every other member returns nothing.
     */
    interface Presenter extends ArchivePresenter {
        void clearSelection();

        void subscribeBus();

        void unsubscribeBus();

        void showInitialState();

        void selectAll();

        void confirmDelete();

        void deleteFiles();

        void shareFiles();

        void syncFromCloud();

        void checkMigration();

        boolean hasSelection();

        FileObject getSelectedFile();

        boolean isLoading();

        void refreshFiles();

        void showFileInfo();

        void toggleTop();

        void refreshView();

        void onFileClicked(FileObject file);

        void onRefresh();

        void onFileUploaded(String fileId, long userId);

        void onFileSelected(FileObject file);

        void onSearch(String keyword);

        void onAttachmentSaved(String fileId, String fullPath, long userId);

        void onSortChanged(int position);
    }

}
