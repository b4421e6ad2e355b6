/*
 * Builds the shared title bar for the invoice title screens. During onCreate it takes the toolbar
 * from getToolBar, inflates action_bar_invoice_title into it with the back button calling
 * onBackPressed, and passes the bar's views to the skin methods. Only then does it call the
 * subclass's initActionbar. mActionBarView stays null when there is no toolbar, which is why
 * subclasses check mToolBar before using it.
 */
package com.velberia.invoice.title;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;

/**
 * 描述：发票抬头页面基类
 */
public abstract class InvoiceTitleBaseActivity extends BaseActivity {

    protected Toolbar mToolBar;

    protected RelativeLayout mActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanctState) {
        super.onCreate(savedInstanctState);

        // initActionbar runs here, inside the subclass's super.onCreate, so it comes before the
        // subclass's setContentView and may only use action bar views.
        mToolBar = getToolBar();
        customizeActionbar();
        initActionbar();
    }

    /**
     * 自定义ActionBar
     */
    private void customizeActionbar(){
        if(mToolBar != null){
            mActionBarView = (RelativeLayout)getLayoutInflater().inflate(R.layout.action_bar_invoice_title, null);
            mActionBarView.findViewById(R.id.ab_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The toolbar's parent is used as the root, so the background attribute applies to
            // that container, while the id lookups still reach the bar views added just above.
            dynamicAddActionBarView((View) mToolBar.getParent());
        }
    }

    /**
     * 皮肤包处理
     * @param rootView
     */
    private void dynamicAddActionBarView(View rootView){
        dynamicAddView(rootView, "background", R.drawable.action_bar_bg, true);
        dynamicAddSkinEnableView(rootView.findViewById(R.id.ab_title), "textColor", R.color.t2);
        dynamicAddSkinEnableView(rootView.findViewById(R.id.ab_tv), "textColor", R.color.t6);
        dynamicAddSkinEnableView(rootView.findViewById(R.id.ab_back) , "imageColor", R.color.i2);
        dynamicAddSkinEnableView(rootView.findViewById(R.id.ab_iv1) , "imageColor", R.color.i2);
        dynamicAddSkinEnableView(rootView.findViewById(R.id.ab_iv2) , "imageColor", R.color.i2);
    }

    protected abstract void initActionbar();
}
