/*
 * Fragment that passes the framework's permission result to the one callback registered through
 * PermissionCallbackHost. It then clears the callback, so each callback fires at most once and a
 * later result with no new callback is dropped.
 */
package com.velberia.email.fragment;

import android.os.Bundle;

import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.skin.lib.base.SkinBaseFragment;

public class PermissionFragment extends SkinBaseFragment implements PermissionCallbackHost {
    private PermissionCallback permissionCallback;

    public PermissionFragment() {
    }

    @Override
    public void onCreate(Bundle savedState) {
        // Set before super.onCreate so the fragment is recreated, not retained, across
        // configuration changes. A stored callback is therefore lost when that happens.
        this.setRetainInstance(false);
        super.onCreate(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissionCallback != null) {
            this.permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            this.permissionCallback = null;
        }
    }
}
