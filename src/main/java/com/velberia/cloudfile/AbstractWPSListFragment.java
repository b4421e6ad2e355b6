/*
 * Base fragment for lists of CloudFile items: on attach it requires the host activity to be an
 * AbstractCloudActivity and keeps it and its controller for subclasses, which supply item access,
 * refresh, back handling and loader restarts.
 */
package com.velberia.cloudfile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;

public abstract class AbstractWPSListFragment extends Fragment {

    protected AbstractCloudActivity  mActivity;
    protected View mRootView;
    protected CloudController mController;
    
    public AbstractWPSListFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host activity type fails fast here with a ClassCastException.
        if (this.getActivity() instanceof AbstractCloudActivity) {
            this.mActivity = (AbstractCloudActivity) getActivity();
        } else {
            throw new ClassCastException("must AbstractCloudActivity class!");
        }
        // Set only after mActivity is assigned, so both fields are null until onAttach runs.
        this.mController = this.mActivity.getController();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract String getTAG();

    public abstract int getCount();

    public abstract CloudFile getItem(int position);

    public abstract void notifyDataSetChanged();

    public abstract boolean onBackPressed();

    public abstract void restartLoader(Bundle args);

}
