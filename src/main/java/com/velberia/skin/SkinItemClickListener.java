/*
 * Callback through which SkinGridAdapter reports a tapped skin and its list index.
 */
package com.velberia.skin;

import com.velberia.skin.model.SkinItem;

public interface SkinItemClickListener {
    public void onSkinClicked(SkinItem item);
    public void onPositionClicked(int position);
}
