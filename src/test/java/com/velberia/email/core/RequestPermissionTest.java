package com.velberia.email.core;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.Start;
import com.velberia.email.permissons.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Once the contacts permission is granted, the account's mail and contacts are synced. */
@RunWith(Start.Runner.class)
public class RequestPermissionTest {
    @Test
    public void grantedContactsStartSync() {
        android.accounts.Account account = new android.accounts.Account("a@example.com", "com.velberia.exchange");
        String[] perms = {Manifest.permission.WRITE_CONTACTS};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.KEY_PERMISSIONS, perms)
                .putExtra(RequestPermissionActivity.MODE, RequestPermissionActivity.MODE_SYNC_CONTACT)
                .putExtra(RequestPermissionActivity.SYNC_ACCOUNT, account);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        activity.onRequestPermissionsResult(100, perms, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowContentResolver.getStatus(account, EmailContent.AUTHORITY).syncRequests);
        assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);
        assertTrue(activity.isFinishing());
    }
}
