package com.velberia.skin.lib.base;

import android.app.Fragment;
import android.view.View;

import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.skin.lib.listener.IDynamicNewView;

import java.util.List;

/**
 * Fragment whose skinnable views are registered with its activity, where that one is a skin host.
 */
public class SkinBaseFragment extends Fragment implements IDynamicNewView {

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId, boolean isSupportSkin) {
        if (getActivity() instanceof IDynamicNewView) {
            ((IDynamicNewView) getActivity()).dynamicAddView(view, attrName, attrValueResId, isSupportSkin);
        }
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs, boolean isSupportSkin) {
        if (getActivity() instanceof IDynamicNewView) {
            ((IDynamicNewView) getActivity()).dynamicAddView(view, pDAttrs, isSupportSkin);
        }
    }
}
