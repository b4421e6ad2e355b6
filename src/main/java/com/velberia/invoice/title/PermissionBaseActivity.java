/*
 * Sets up the same title bar as InvoiceTitleBaseActivity for screens built on
 * InvoiceStoragePermissionCheckBaseActivity. onCreate gets the toolbar, inflates
 * action_bar_invoice_title into it with the back button calling onBackPressed, and passes the bar
 * views to the skin methods. Only after that does it call the subclass's initActionbar.
 * mActionBarView stays null when getToolBar returns null, so subclasses must check mToolBar before
 * using it.
 */
package com.velberia.invoice.title;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.invoice.InvoiceStoragePermissionCheckBaseActivity;

public abstract class PermissionBaseActivity extends InvoiceStoragePermissionCheckBaseActivity {

    protected Toolbar mToolBar;

    protected RelativeLayout mActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanctState) {
        super.onCreate(savedInstanctState);

        mToolBar = getToolBar();
        customizeActionbar();
        // Runs inside the subclass's super.onCreate, so before its setContentView; it should touch
        // only action bar views.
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

            // The toolbar's parent is the root here, so the id lookups find the bar views just
            // added.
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
