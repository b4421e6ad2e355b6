/*
 * Lets a message through only when the app holds the external-storage read permission, and records
 * an abort flag when it does not.
 */
package com.velberia.invoice.analysis;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

public class StoragePermissionFilter implements AbstractInvoiceChain.MessageFilter<EmailContent.MessageBody> {

    private final Context context;

    public StoragePermissionFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(EmailContent.MessageBody message) {
        return hasStoragePermission();
    }

    /**
     * @return true if has storage read permission, false if not.
     */
    private boolean hasStoragePermission() {
        // With a null context the filter rejects without setting the abort flag. With a context
        // but no permission it sets the flag to 1 before rejecting. The message itself is never
        // inspected.
        boolean hasPermission = false;

        if (context != null) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }

            if (!hasPermission) {
                UnifiedEmailPreferences.getInstance(context).setInvoicesExtractAbortFlag(1L);
            }
        }

        return hasPermission;
    }
}
