package com.velberia.skin.lib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.skin.lib.listener.IDynamicNewView;
import com.velberia.skin.lib.listener.ISkinUpdate;

import java.util.List;

/**
 * Activity that follows the skin in use: views added through dynamicAddView get their colors and
 * drawables from the skin, now (when asked to apply) and on every skin change.
 */
public class BaseActivity extends AppCompatActivity implements ISkinUpdate, IDynamicNewView {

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

    /** Registers the view; its value is set now only while a skin package is in use. */
    public void dynamicAddSkinEnableView(View view, String attrName, int attrValueResId) {
        mSkinViews.add(view, attrName, attrValueResId, SkinEngine.getInstance().isExternalSkin());
    }

    /** Sets the registered attributes of one view again, from the skin in use. */
    public void applyOneView(View view) {
        mSkinViews.applyOne(view);
    }
}
