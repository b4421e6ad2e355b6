/*
 * Callback that receives the VipHobbyView item that was clicked.
 */
package com.velberia.vip;

public interface HobbyViewInterface {
    void onItemViewClick(VipHobbyView view);
}
