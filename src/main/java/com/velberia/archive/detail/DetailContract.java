/*
 * Contract between the archived-message detail view and its presenter. The view renders
 * properties, body, loading state and operation results. The presenter receives user actions,
 * folder picks, refreshes and permission grants. Runtime permission results reach the view through
 * a separate callback interface.
 */
package com.velberia.archive.detail;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.velberia.archive.ArchivePresenter;
import com.velberia.archive.ArchiveView;
import com.velberia.archive.data.MessageProperties;

public interface DetailContract {
    interface DetailView extends ArchiveView<DetailPresenter> {
        void showOperationResult(int operationCode);
        void startForResult(Intent intent, int requestCode);
        void showMessageProperties(MessageProperties messageProperties);
        void showBody(String bodyMimeType, String body);

        void setForwardEnabled(boolean enabled);

        String getInlineTag();
        void showLoading();
        void hideLoading();
        Context getContext();
        Fragment asFragment();
    }

    interface DetailPresenter extends ArchivePresenter{
        boolean onOperationRequested(int archive2DownloadFile,boolean openAfterDownload);
        void onMoveClicked();
        /**
         * targetId and version come from the folder-pick result that the fragment reads in
         * onActivityResult.
         */
        void onFolderSelected(String targetId, long version);
        void onDeleteConfirmed();
        void onForwardClicked();
        void onRefresh();
        void onStoragePermissionGranted();
    }


    /**
     * Implemented by the detail fragment so that the hosting activity can pass runtime permission
     * results on to it.
     */
    interface PermissionCallback {
        /**
         * notify the callback of this permission.
         */
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
