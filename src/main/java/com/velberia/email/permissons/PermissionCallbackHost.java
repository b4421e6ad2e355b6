/*
 * Lets a host be handed a PermissionCallback that will receive permission results.
 */
package com.velberia.email.permissons;

public interface PermissionCallbackHost {
    void setPermissionCallback(PermissionCallback callback);
}
