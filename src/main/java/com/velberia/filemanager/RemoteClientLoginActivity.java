/*
 * Runs the sign-in screen for a remote file storage client chosen by an intent extra. It resolves
 * that client, closes at once with RESULT_OK if it is already authenticated, and otherwise shows a
 * button that starts the client's own login flow. Each resume, including the return from that
 * flow, asks the client to complete login; success closes the activity with RESULT_OK. Statistics
 * events for success or failure are logged only when the user pressed the button.
 */
package com.velberia.filemanager;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.mail.ui.SlideBackHelper;

public class RemoteClientLoginActivity extends BaseActivity {

    public final static String PARAM_REMOTE_CLIENT = "remote_client";
    private static final String TAG = "RemoteClientLoginActivity";
    private Client mClient = Client.DROPBOX;// default is dropbox.

    private RemoteClient remoteClient;
    private boolean mIsLoginClicked = false;//用于区分第三方账户成功登录是否是通过用户点击登录调出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives index 0, the first Client constant, and an index outside
            // values() throws.
            int clientId = intent.getIntExtra(PARAM_REMOTE_CLIENT, 0);
            mClient = Client.values()[clientId];
        }
        remoteClient = RemoteClientManager.getRemoteClient(this, mClient);
        // finish() does not stop onCreate, so the action bar and layout below are still set up
        // before the activity closes.
        if (remoteClient.isAuthenticated()) {
            finishActivityWithResult(RESULT_OK);
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX01");
        }

        initActionBar();
        setContentView(R.layout.file_manager_dropbox_entry_fragment);
        findViewById(R.id.dropbox_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX02");
                startLogin();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slide-back helper sees each touch first; when it consumes one, the views never
        // receive it.
        if (SlideBackHelper.dispatchTouchEvent(RemoteClientLoginActivity.this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    void startLogin() {
        // When the client is unavailable, no login starts and the click flag stays unchanged, so
        // the next resume logs nothing extra.
        if (!remoteClient.isAvailable()) {
            Utility.showToast(RemoteClientLoginActivity.this, R.string.network_unavailable_please_try_again_later);
            KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX04");
        } else {
            mIsLoginClicked = true;
            remoteClient.startLogin();
        }
    }

    private void finishLogin() {
        // Completing the login comes before the authentication check, and both must succeed. This
        // also runs on the first resume after onCreate, before any button press.
        if (remoteClient.finishLogin() && remoteClient.isAuthenticated()) {
            if (mIsLoginClicked) {
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX03");
            }
            finishActivityWithResult(RESULT_OK);
            return;
        }
        // Without a button press, a failed completion is silent, as on the first resume.
        if (mIsLoginClicked) {
            KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX04");
            // Cleared so that a later resume without a new press does not log a second failure.
            mIsLoginClicked = false;
        }
    }

    private void finishActivityWithResult(int result) {
        setResult(result);
        finish();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            LinearLayout actionBarLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.dropbox_login_action_bar_layout, null);
            ActionBar.LayoutParams layoutParams =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionBarLayout, layoutParams);
            // The mask limits the change to the custom-view bit and leaves the other display
            // options as they are.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            // Both views are looked up in the inflated layout by platform ids and used without
            // null checks, so the layout must contain them.
            View actionBackView = actionBarLayout.findViewById(android.R.id.home);
            View actionTitleView = actionBarLayout.findViewById(android.R.id.title);

            actionBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dynamicAddView(actionBarLayout,
                    "background", R.drawable.action_bar_bg, true);
            dynamicAddView(actionBackView,
                    "imageColor", R.color.i2, true);
            dynamicAddView(actionTitleView,
                    "textColor", R.color.t2, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after the external login flow returns is what completes the login here.
        finishLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
