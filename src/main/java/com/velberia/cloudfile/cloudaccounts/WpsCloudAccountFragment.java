/*
 * Shows the cloud accounts screen in one of two modes: an import panel with a consent checkbox
 * when accounts were never imported, or the account list filled by the controller's loader with id
 * 1. Setup is spread over the lifecycle: onCreate builds the controller and adapter, onCreateView
 * inflates the views and adds an add-account footer, and onActivityCreated wires the listeners.
 * initDate runs at most once per fragment, from onActivityCreated or setUserVisibleHint, whichever
 * comes while visible and after the views exist. Pressing import uploads all local accounts
 * through CloudAccountUtils, then starts or restarts the loader.
 */
package com.velberia.cloudfile.cloudaccounts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractWPSListFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;

public class WpsCloudAccountFragment extends AbstractWPSListFragment {

    private WpsCloudAccountsAdapter mWpsCloudAccountsAdapter;
    private ListView mListView;

    private View mCheckInfo;
    private View mCheckProcol;
    private Button mImportButton;
    private CheckBox mCheckbox;

    private WpsCloudAccountFragmentController mController;

    private TextView mProtocol_text;

    /**
     * Guards initDate so the dialog and loader start at most once, even though both
     * onActivityCreated and setUserVisibleHint call it.
     */
    private boolean mIsInit = false;

    private View mFooter;

    private Preferences mPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wpscloud_fragment_layout,null);
        mListView = (ListView)mRootView.findViewById(R.id.wps_cloud_accounts_listview);
        // onCreate runs before onCreateView, so the adapter is already built here.
        mListView.setAdapter(mWpsCloudAccountsAdapter);
        mCheckInfo = mRootView.findViewById(R.id.checkinfo_area);
        mCheckProcol = mRootView.findViewById(R.id.checkinfo_protocol);
        mCheckbox = (CheckBox)mRootView.findViewById(R.id.check_protocol);
        mImportButton = (Button)mRootView.findViewById(R.id.import_button);
        mProtocol_text = (TextView)mRootView.findViewById(R.id.protocol_text);
        mFooter = inflater.inflate(R.layout.add_cloudaccount,null);
        // The footer belongs to the list, so it is hidden along with the list in no-account mode.
        mListView.addFooterView(mFooter);
        mListView.setFooterDividersEnabled(false);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller and adapter refer to each other. Both links are set here, before
        // onActivityCreated or initDate can start the loader.
        mController = new WpsCloudAccountFragmentController(this,mActivity);
        mWpsCloudAccountsAdapter = new WpsCloudAccountsAdapter(getActivity(), mController);
        mPreferences = Preferences.getPreferences(EmailApplication.getInstance());
        mController.setAdapter(mWpsCloudAccountsAdapter);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public CloudFile getItem(int position) {
        return null;
    }

    @Override
    public void restartLoader(Bundle bundle) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Once agreement is stored, the protocol row stays hidden. Otherwise tapping its text
        // calls mController.checkProtocol.
        if(mPreferences.getAgressImportProtocol()){
            mCheckProcol.setVisibility(View.GONE);
        }else{
            mProtocol_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.checkProtocol();
                }
            });
        }

        // The checkbox gates the import button: checking it makes the button clickable and
        // enabled, and unchecking disables it.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mImportButton.setClickable(isChecked);
                mImportButton.setEnabled(isChecked);
            }
        });
        // Starts enabled. The checkbox listener acts only on later changes.
        setImportButtonEnable(true);
        mImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot queue another upload while this one
                // runs.
                mImportButton.setEnabled(false);
                KingsoftAgent.onEventHappened("WPSMAIL_CA50");
                mActivity.showDialog(getActivity().getString(R.string.wps_progress_msg_default));
                mListView.setVisibility(View.VISIBLE);
                mCheckInfo.setVisibility(View.GONE);
                // Agreement is stored only when the box is ticked, but the import flag is always
                // set. Next time, initDate therefore shows the list even if consent was never
                // recorded.
                if (mCheckbox.isChecked()){
                    mPreferences.setUserAgressImportProtocol(true);
                }
                mPreferences.setUserImportAccounts(true);
                CloudAccountUtils.uploadAllLocalAccounts(new CloudAccountUtils.ThreadCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        // Runs on CloudAccountUtils' worker thread. Anything but the exact string
                        // "SUCCESS", including null, counts as failure: the dialog closes and the
                        // import panel returns with the button enabled.
                        if (obj == null || !TextUtils.equals(obj.toString(), "SUCCESS")) {
                            if (getActivity() != null) {
                                Utility.showToast(getActivity(), getActivity().getResources().getString(R.string.wps_exception_wps_request_failure));
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.dismissDialog();
                                        showNoAccountMode();
                                    }
                                });
                            }
                            return;
                        }
                        // getActivity() is null if the fragment was detached during the upload,
                        // and the result is then dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the button disabled after a successful import.
                                setImportButtonEnable(false);
                                if (getActivity() == null) {
                                    return;
                                }
                                // Loader 1 may already exist from initDate, and initLoader would
                                // reuse its old data. In that case restartLoader reloads the data
                                // after the upload.
                                if (getActivity().getLoaderManager().getLoader(1) == null) {
                                    getActivity().getLoaderManager().initLoader(1, null, mController.getAccountLoader());
                                } else {
                                    getActivity().getLoaderManager().restartLoader(1, null, mController.getAccountLoader());
                                }
                            }
                        });
                    }
                });

            }
        });

        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.addCloudAccount(getActivity());
            }
        });

        if(getUserVisibleHint()){
            initDate();
        }
    }

    /**
     * Switches to the import panel and re-enables the button. The protocol row is hidden once
     * agreement is stored and is never shown again here.
     */
    public void showNoAccountMode(){
        if(mPreferences.getAgressImportProtocol()){
            mCheckProcol.setVisibility(View.GONE);
        }
        mCheckInfo.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mImportButton.setClickable(true);
        mImportButton.setEnabled(true);
    }

    public void setImportButtonEnable(boolean  enable){
        if(mImportButton != null){
            mImportButton.setEnabled(enable);
        }
    }

    public boolean getImportButtonEnable(){
        // Returns true while the button does not exist yet, for example before onCreateView.
        return  mImportButton != null ? mImportButton.isEnabled() : true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mController != null){
            mController.onDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            initDate();
        }
    }

    /**
     * Without a stored import, shows the import panel. Otherwise shows the progress dialog and the
     * list, then starts loader 1 with callbacks supplied by the controller.
     */
    private void initDate(){
        if(mIsInit || mListView == null) {
            return;
        }
        mIsInit = true;
        if(!mPreferences.getIsImportAccounts()){
            showNoAccountMode();
        }else {
            mActivity.showDialog(getActivity().getString(R.string.wps_progress_msg_default));
            mListView.setVisibility(View.VISIBLE);
            getActivity().getLoaderManager().initLoader(1,null,mController.getAccountLoader());
        }
    }
}
