/*
 * Receives a clicked skin and, separately, its index in the adapter's list.
 */
package com.velberia.skin;

import com.velberia.skin.bean.Skin;

public interface SkinListener {
    public void onSkinClick(Skin bean);

    public void onPositionClick(int position);
}
