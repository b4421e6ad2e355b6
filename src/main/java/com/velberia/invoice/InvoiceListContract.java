/*
 * Defines the contract between the invoice list screen and its presenter. The presenter receives
 * lifecycle, loader, click, selection and bulk-action events. The view exposes the rendering calls
 * the presenter drives: month-grouped data, the empty, login and import layouts, select-mode
 * state, title and bottom bar, dialogs, toasts and screenshot results.
 */
package com.velberia.invoice;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.velberia.archive.ArchivePresenter;
import com.velberia.archive.ArchiveView;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.upload.UploadItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface InvoiceListContract {
    interface InvoiceListPresenter extends ArchivePresenter {

        void onStart();

        void onResume();

        void onRefresh();

        void onDestroy();

        int startLoad(int id, Bundle args);

        void onLoadFinished(Cursor data);

        void onInvoiceClicked(InvoiceContent content);

        void shareInvoice(InvoiceContent content);

        void printInvoice(InvoiceContent content);

        void archiveInvoice(InvoiceContent content);

        void deleteInvoice(long id);

        void onSelectModeChanged(int mode);

        /**
         * Called for a single invoice, while onSelectAllChanged and onSelectAllClick cover the
         * whole list.
         */
        void onInvoiceSelected(InvoiceContent content);

        void onSelectAllChanged(boolean selected);

        void onSelectAllClick();

        void onCancelClick();

        void onDeleteClick();

        void onImportClick();

        void onInvoiceDetail(InvoiceContent content);

        boolean isAllSelected();
    }

    interface InvoiceListView extends ArchiveView<InvoiceListPresenter> {

        void showInvoiceList();

        /**
         * Takes the same month grouping that InvoiceAdapter.updateData flattens into header and
         * card rows.
         */
        void updateData(InvoiceMonthGroup items);

        void showLoginView();

        void showNoInvoiceLayout();

        void showImportInvoiceLayout();

        void startAccountSetupBasic();

        void updateSelectView(int updateType);

        void updateListView(Set<InvoiceContent> selectedViewIds);

        /**
         * Carries a select-mode value; in InvoiceAdapter, 0 hides the card selection indicator and
         * any other value shows it.
         */
        void setAdapterModeData(int selectMode);

        void updateTitle(int titleId, int count);

        void updateBottomBar(int type);

        void importInvoices(boolean hasImport);

        void deleteFail();

        void deleteComplete();

        void showArchiveToast(int action, long id);

        void showPrintSuccessDialog(List<UploadItem> toPrint, String sn);

        void showLoadingDialog();

        void hideLoadingDialog();

        /**
         * Two overloads report success, one with the invoice content and one with a file id and
         * task id; failure has a single callback.
         */
        void getScreenShotSuccess(InvoiceContent content,
                                   ArrayList<String> path,
                                   long id);

        void getScreenShotFailed();

        void getScreenShotSuccess(String fileId, long id, ArrayList<String> pathName, long taskId);

        void hideLoadAnimation();

        void showLoadAnimation();

        Activity getViewActivity();
    }

}
