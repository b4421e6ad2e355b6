package com.velberia.email.activity;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.mail.utils.MailUtils;
import com.velberia.skin.lib.engine.SkinEngine;

public class BaseActivity extends com.velberia.skin.lib.base.BaseActivity implements PermissionCallbackHost {

    private PermissionCallback mPermissionCallback;
    private int mStatusHeight = 0; //状态栏高度
    private Toolbar mToolBar;

    private View mNightView;//切换至实体黑皮肤时需添加前景色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mail_base);
        initToolBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        setMailContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout container = (FrameLayout) findViewById(R.id.container_content);
        container.addView(view);
    }

    public void setNoToolBarContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setNoToolBarContentView(View view) {
        super.setContentView(view);
    }

    public void initToolBar() {
        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        if (null != mToolBar) {
            mStatusHeight = MailUtils.getStatusHeight(this);
            findViewById(R.id.toolbar_top).getLayoutParams().height = mStatusHeight;
            dynamicAddView((View) mToolBar.getParent(), "background", R.drawable.action_bar_bg, true);
        }
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public int getStatusBarHeight() {
        return mStatusHeight;
    }


    private void setMailContentView(int layoutResID) {
        ViewGroup container = (ViewGroup) findViewById(R.id.container_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutResID, container);
    }

    private void setMailContentView(View view) {
        FrameLayout container = (FrameLayout) findViewById(R.id.container_content);
        container.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(mNightView!=null) {
            getWindowManager().removeViewImmediate(mNightView);
            mNightView = null;
        }
        super.onDestroy();
    }

    protected void setForeground() {
        String path = SkinEngine.getInstance().getSkinPath();
        if(SkinEngine.getInstance().isSkinActive() && !TextUtils.isEmpty(path) && path.endsWith("soliddark.skin")){
            if(mNightView==null){
                WindowManager.LayoutParams para = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
                para.y = 1;
                para.dimAmount = 0.15f;
                WindowManager windowManager = this.getWindowManager();
                mNightView = new View(this);
                windowManager.addView(mNightView, para);
            }
        }else if(mNightView!=null){
            this.getWindowManager().removeView(mNightView);
            mNightView = null;
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        if(!ActivityUtils.isSkinDisabled(this)){
            if(this.getWindow()!=null){
                setForeground();
            }
        }
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }

    /**
     * 判断是否为多窗口模式
     * @return true 多窗口, false 普通模式
     */
    public boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode();
    }

    public void resetToolbar(View view) {
        if (null != mToolBar) {
            mToolBar.removeAllViews();
            mToolBar.addView(view, new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT));
        }
    }
}
