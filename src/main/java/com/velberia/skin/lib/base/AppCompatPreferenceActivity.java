package com.velberia.skin.lib.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.skin.lib.listener.IDynamicNewView;
import com.velberia.skin.lib.listener.ISkinUpdate;

import java.util.List;

/**
 * PreferenceActivity with the support action bar (through an AppCompatDelegate) that follows the
 * skin in use, as {@link BaseActivity} does.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity implements ISkinUpdate, IDynamicNewView {

    private final SkinViews mSkinViews = new SkinViews();
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinEngine.getInstance().init(this);
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        SkinEngine.getInstance().attach(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        SkinEngine.getInstance().detach(this);
        mSkinViews.clear();
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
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
