/*
 * Hosts a folder-picking fragment under a custom action bar that has a done button and a home
 * button. It is started with an intent carrying the folder-list URI and account address (built by
 * the static factory), and closes at once if either is missing. Done makes the fragment save and
 * returns the fragment's result data as RESULT_OK; home closes without setting a result.
 */
package com.velberia.mail.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.providers.Account;

public class ActionBarFolderPickActivity extends BaseActivity
                 implements View.OnClickListener{
    public static final String EXTRA_FOLDER_LIST_URI = "folderlisturi";
    public static final String EXTRA_ACCOUNT_ADDRESS = "address";

    ActionBarFolderPickFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_folder_pick);
        // The fragment comes from the layout, so it exists once setContentView returns.
        mFragment = (ActionBarFolderPickFragment) getFragmentManager()
                .findFragmentById(R.id.folder_pick_fragement);
        initActionBar();
        String acct = getIntent().getStringExtra(EXTRA_ACCOUNT_ADDRESS);
        String uri = getIntent().getStringExtra(EXTRA_FOLDER_LIST_URI);
        // Either extra missing or empty finishes the activity without passing anything to the
        // fragment.
        if(TextUtils.isEmpty(uri) || TextUtils.isEmpty(acct)){
            finish();
        }else{
            mFragment.setFolderListUri(uri, acct);
        }

    }

    private void initActionBar() {
        // Replaces the standard title and home icon with a full-size custom view, whose buttons
        // are then found through the activity.
        ActionBar actionbar = getActionBar();
        actionbar.removeAllTabs();
        RelativeLayout root=(RelativeLayout) LayoutInflater.from(actionbar.getThemedContext())
                .inflate(R.layout.folder_pick_actionbar_layout, null);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(root,new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        findViewById(R.id.pick_done).setOnClickListener(this);
        findViewById(R.id.home_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fills the two extras that onCreate requires; the account's folder-list URI is stored as a
     * string.
     */
    public static Intent creatActionBarFolderPickActivityIntent(Context con,Account acc){
        Intent i = new Intent();
        i.setClass(con, ActionBarFolderPickActivity.class);
        i.putExtra(EXTRA_FOLDER_LIST_URI, acc.folderListUri.toString());
        i.putExtra(EXTRA_ACCOUNT_ADDRESS, acc.getEmailAddress());
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pick_done:
            // The fragment saves before its result data is read, so the returned data reflects the
            // saved choice.
            mFragment.save();
            setResult(Activity.RESULT_OK, mFragment.getResultData());
            finish();
            break;
        case R.id.home_btn:
            finish();
            break;
        }
    }

}
