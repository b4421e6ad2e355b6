/*
 * Declares two overloads that register a view created at runtime, either with one attribute name
 * and resource id or with a list of DynamicAttr entries.
 */
package com.velberia.skin.lib.listener;

import android.view.View;

import com.velberia.skin.lib.entity.DynamicAttr;

import java.util.List;

/**
 * 动态添加View触发换肤.
 */

public interface IDynamicNewView {

    void dynamicAddView(View view, String attrName, int attrValueResId, boolean isSupportSkin);

    void dynamicAddView(View view, List<DynamicAttr> pDAttrs, boolean isSupportSkin);
}
