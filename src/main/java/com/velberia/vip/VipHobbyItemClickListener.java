/*
 * Callback through which a hobby tile reports a click to its container.
 */
package com.velberia.vip;

public interface VipHobbyItemClickListener {
    void onItemViewClick(VipHobbyView v);
}
