/*
 * Single-method callback interface that passes implementers a boolean visibility flag for the gray
 * layer.
 */
package com.velberia.mail.widget;

public interface OnGrayLayerVisibleListener {
    void onGrayLayerVisible2(boolean visible);
}
