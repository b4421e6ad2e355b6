/*
 * Base activity that lays a dimming overlay window over itself while the active external skin path
 * ends in "soliddark.skin", and removes it under any other skin. The overlay is kept in one field,
 * so theme updates, skin switches and onDestroy share it and at most one is added at a time. It
 * also passes the next permission result to a registered callback, then drops that callback.
 */
package com.velberia.email.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.velberia.email.permissons.PermissionCallback;
import com.velberia.skin.lib.engine.SkinEngine;

public class BaseFragmentActivity extends com.velberia.skin.lib.base.BaseFragmentActivity {
    private View mNightView;
    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.setTranslucentMode(true, this);
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the window manager, so it is removed here, before the
        // activity is torn down.
        if (mNightView != null) {
            getWindowManager().removeView(mNightView);
            mNightView = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    protected void setForeground() {
        String skinName = SkinEngine.getInstance().getSkinPath();
        // The dark skin gets a dimming overlay window on top of the activity
        if (SkinEngine.getInstance().isExternalSkin() && !TextUtils.isEmpty(skinName)
                && skinName.endsWith("soliddark.skin")) {
            // This check stops repeated theme updates from stacking extra overlay windows.
            if (mNightView == null) {
            	// FLAG_DIM_BEHIND dims what lies behind this empty view by dimAmount, while
            	// NOT_FOCUSABLE and NOT_TOUCHABLE let focus and touches pass to the activity.
            	WindowManager.LayoutParams mNightViewParam = new WindowManager.LayoutParams(
        				WindowManager.LayoutParams.TYPE_APPLICATION,
        				WindowManager.LayoutParams.FLAG_DIM_BEHIND
        						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        				PixelFormat.TRANSLUCENT);
            	mNightViewParam.y = 1;
            	
            	mNightViewParam.dimAmount =  0.15f; // 设置背景透明度 
                WindowManager mWindowManager = getWindowManager();
                mNightView = new View(this);
        		mWindowManager.addView(mNightView, mNightViewParam);
            }
        } else {
            // With no overlay present, switching skins does nothing here.
            if(mNightView != null) {
            	getWindowManager().removeView(mNightView);
            	mNightView = null;
            }
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The overlay is refreshed only while the activity is alive and still has a window.
        if (!ActivityHelper.isActivityDead(this) && getWindow() != null) {
            setForeground();
        }
    }
    
    /**
     * This replaces any earlier callback, which then gets no result.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode,
                    permissions, grantResults);
            // Clearing makes the callback one-shot, and results that come with no callback set are
            // dropped.
            mPermissionCallback = null;
        }
    }
}
