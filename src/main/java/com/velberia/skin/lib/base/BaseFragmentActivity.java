package com.velberia.skin.lib.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.skin.lib.listener.IDynamicNewView;
import com.velberia.skin.lib.listener.ISkinUpdate;

import java.util.List;

/**
 * FragmentActivity that follows the skin in use, as {@link BaseActivity} does.
 */
public class BaseFragmentActivity extends FragmentActivity implements ISkinUpdate, IDynamicNewView {

    private final SkinViews mSkinViews = new SkinViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinEngine.getInstance().init(this);
        super.onCreate(savedInstanceState);
        SkinEngine.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        SkinEngine.getInstance().detach(this);
        mSkinViews.clear();
        super.onDestroy();
    }

    @Override
    public void onThemeUpdate() {
        mSkinViews.applyAll();
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId, boolean isSupportSkin) {
        mSkinViews.add(view, attrName, attrValueResId, isSupportSkin);
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs, boolean isSupportSkin) {
        mSkinViews.add(view, pDAttrs, isSupportSkin);
    }
}
