/*
 * Defines a one-method contract through which a PermissionCallback is handed to an implementing
 * object.
 */
package com.velberia.email.permissons;

public interface PermissionInterface {
    void setPermissionCallback(PermissionCallback callback);
}
