/*
 * Base activity for invoice screens that manages the external storage read and write permissions
 * and resumes an invoice extraction that was cut off. onCreate resumes at once when the
 * permissions are held; otherwise it requests them with code 1, and the result handler resumes
 * only if all are granted. Subclasses pass their own codes to requestStoragePermission and receive
 * granted results through onRequestPermissionResultSuccess, while denials for those codes only
 * show a toast.
 */
package com.velberia.invoice;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

public abstract class InvoiceStoragePermissionCheckBaseActivity extends BaseActivity {

    /**
     * Request codes passed to ActivityCompat; only code 1 is handled here, and the others go to
     * subclasses once granted.
     */
    protected static final int REQUEST_ABORTED_WORK_STORAGE_PERMISSION = 1;
    protected static final int REQUEST_JUDGE_HAS_EXIST_MESSAGE_STORAGE_PERMISSION = 2;
    protected static final int REQUEST_ARCHIVE_MESSAGE_STORAGE_PERMISSION = 3;
    protected static final int REQUEST_IMPORT_INVOICES_STORAGE_PERMISSION = 4;
    protected static final int REQUEST_LIST_IMPORT_INVOICES_STORAGE_PERMISSION_FORCE = 5;
    protected static final int REQUEST_LIST_IMPORT_INVOICES_STORAGE_PERMISSION = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkStoragePermission()) {
            continueAbortedWork();
        } else {
            requestStoragePermission(REQUEST_ABORTED_WORK_STORAGE_PERMISSION);
        }
    }

    protected boolean checkStoragePermission() {
        return PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    protected void requestStoragePermission(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ABORTED_WORK_STORAGE_PERMISSION) {
            if (PermissionUtil.allGranted(grantResults)) {
                continueAbortedWork();
            }
        } else if (!PermissionUtil.allGranted(grantResults)) {
            ToastUtils.showToast(this, R.string.open_write_or_read_external_storage_permission);
        } else {
            onRequestPermissionResultSuccess(requestCode);
        }
    }

    /**
     * Does nothing by default; subclasses override it to rerun the action that was waiting on
     * permission.
     */
    public void onRequestPermissionResultSuccess(int requestCode) {

    }

    /**
     * Example: a stored flag of 3 is written back as 2 and a full extraction starts; a flag of 2
     * is left as is and nothing starts.
     */
    protected void continueAbortedWork() {
        long abortValue = UnifiedEmailPreferences.getInstance(this).getInvoicesExtractAbortFlag();
        // 若最低位标记了被中断的提取，清除该标记并重新开始提取
        if ((abortValue & 1L) == 1L) {
            UnifiedEmailPreferences.getInstance(this).setInvoicesExtractAbortFlag(abortValue & ~1L);
            InvoiceService.startActionExtractAll(this, 0);
        }
    }

    public String getInvoiceServiceTag() {
        return "";
    }
}
