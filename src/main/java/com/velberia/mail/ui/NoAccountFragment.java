/*
 * Shows the screen used while no mail account exists, and reacts to cloud account status changes.
 * onCreateView finds the views and onActivityCreated wires their click handlers, so the views must
 * exist before onActivityCreated runs. onActivityCreated also registers a status listener, and
 * onDetach removes it. When the listener reports an account, a login dialog is shown on the UI
 * thread while a background thread polls the cloud status, then dismisses the dialog and shows the
 * toast bar if the failure counter is positive. Each resume hands over to account setup and
 * finishes the activity while the provider still reports no account.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.cloudfile.wps.WPSCloudFileEngine;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.controller.LoginController;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.Utils;

/**
 * This class handles miscellaneous logic for the view when no Mail
 * account is configured. Primarily, this class is responsible for dealing with
 * the action of adding an account.
 */
public class NoAccountFragment extends PermissionFragment{

	/**
	 * Taken in onCreate by casting the host activity to MailActivity, so any other host throws
	 * ClassCastException there.
	 */
	private ActivityController mActionBarController;
	private Button mAddaccountBt;
	private ViewGroup mRootView;
	private ImageView mOpenDraw;
    /**
     * Built lazily by showLoginDialog and reused afterwards. onDetach dismisses it and sets it to
     * null, which also makes a still running poll thread return without posting UI work.
     */
    private BaseDialog mCloudAccountLoginDialog;
    
	/**
	 * Initial delay between cloud account login checks; each poll doubles its own copy.
	 */
	private int mCheckTime = 1000;
    /**
     * Registered with the cloud account registry in onActivityCreated and removed in onDetach, so
     * status callbacks stop once the fragment detaches.
     */
    private AccountStatusObserver mAccountStatusObserver;
    /**
     * Hidden by a tap on the close view or the description, and shown again only by
     * showToastBarView.
     */
    private View mToastBar;
    private View mClose;
    private TextView mDescriptiontext;
    
    /**
     * Returns a new {@link NoAccountFragment} object.
     *
     * @return a new {@link NoAccountFragment} object
     */
    public static NoAccountFragment newInstance() {
        final NoAccountFragment fragment = new NoAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarController = ((MailActivity)getActivity()).getActivityController();
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAddaccountBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         // Records the tap with the statistics agent before account setup starts.
		         KingsoftAgent.onEventHappened("WPSMAIL_login_without_mail_10");
                 LoginController.actionNewAccount(getActivity());
			}
		});
        mOpenDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller comes from onCreate, which runs before this handler can fire, but
                // it is still checked for null.
                if (mActionBarController != null){
                    mActionBarController.openDrawer();
                }
            }
        });
        
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToastBar.setVisibility(View.GONE);
            }
        });
        
        mDescriptiontext.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mToastBar.setVisibility(View.GONE);
                // The bar is hidden before the cloud accounts screen opens, so it is gone when the
                // user returns.
                WPSCloudFileEngine.showCloudAccountsActivity(getActivity());
            }
        });

        mAccountStatusObserver = new AccountStatusObserver();
        CloudAccountUtils.getInstance().getListenerRegistry().addListener(mAccountStatusObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only the first, so coming back with still no account starts
        // setup again and closes this activity.
        if (MailAppProvider.getInstance().isNoAccount()) {
            LoginController.actionNewAccountWithResult(getActivity());
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_no_account,
                container, false);
		mAddaccountBt = (Button) mRootView.findViewById(R.id.add_account_button);
		TextView title = (TextView) mRootView.findViewById(R.id.no_account_legacy_title);
		mOpenDraw = (ImageView) mRootView.findViewById(R.id.no_account_open_draw);
        mToastBar = mRootView.findViewById(R.id.toast_bar_remain);
        mDescriptiontext = (TextView) mRootView.findViewById(R.id.description_text);
        mClose = mRootView.findViewById(R.id.toast_bar_close);
		dynamicAddView(mRootView.findViewById(R.id.no_account_legacy_title_container), "background", R.drawable.action_bar_bg, true);
        dynamicAddView(title, "textColor", R.color.t2, true);
        dynamicAddView(mOpenDraw, "imageColor", R.color.i2, true);
        dynamicAddView(mRootView.findViewById(R.id.no_account_write_image), "imageColor", R.color.i6, true);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps the dialog from outliving the window it belongs to.
        if(mCloudAccountLoginDialog != null){
            mCloudAccountLoginDialog.dismiss();
            mCloudAccountLoginDialog = null;
        }
        CloudAccountUtils.getInstance().getListenerRegistry().removeListener(mAccountStatusObserver);
    }

    public void showLoginDialog() {
    	// Only the first call builds the dialog. The negative button stops the cloud service and
    	// dismisses it, and the positive button only dismisses it.
    	if(mCloudAccountLoginDialog == null){
    		mCloudAccountLoginDialog = new BaseDialog(getActivity(), R.style.CustomDialog);
    		mCloudAccountLoginDialog.setTitleText(R.string.auto_start_dialog_title);
            mCloudAccountLoginDialog.setMessage(R.string.cloudaccount_auto_login);
            mCloudAccountLoginDialog.setNegativeButton(
                    R.string.cancel_auto_login,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	CloudAccountUtils.stopCloudService();
                        	mCloudAccountLoginDialog.dismiss();
                        }
                    });
    		mCloudAccountLoginDialog.setPositiveButtonDismiss();
    		mCloudAccountLoginDialog.setEditVisible(false);
    	}
    	mCloudAccountLoginDialog.show();
        // Each call starts its own polling thread, independent of any thread already running.
        autoCheckLogininfo();
    }

    private void checkAccountInfo(boolean hasAccount){
        // Callbacks can arrive after detach. Nothing happens then, and nothing happens when
        // hasAccount is false.
        if(getActivity() == null){
            return;
        }
        if(hasAccount){
            // The dialog must be shown on the UI thread. The activity is checked again because the
            // fragment can detach before the runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    com.velberia.mail.utils.UtilsbyHua.showNetworkStatus(getActivity());
                    showLoginDialog();
                }
            });
        }
    }
    
    /**
     * A non-static inner class, so status callbacks reach this fragment's checkAccountInfo.
     */
    class AccountStatusObserver implements CloudAccountUtils.StatusListener{

        @Override
        public void onStatusChanged(boolean hasAccount) {
            checkAccountInfo(hasAccount);
        }
        
    }
    
    /**
     * Polls the login type up to 10 times, doubling the delay after each sleep: 1s, 2s, 4s and so
     * on. Ten rounds add up to about 1023s if nothing ends the loop early. Each call starts
     * again from mCheckTime.
     */
    private void autoCheckLogininfo(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				int counts = 0;
				int checkTime = mCheckTime;
				while (counts < 10) {
					counts++;
					try {
						// An interrupt only cuts this sleep short; the loop goes on with the
						// doubled delay.
						Thread.sleep(checkTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkTime = checkTime + checkTime;
					// Polling stops as soon as the fragment is detached.
					if (getActivity() == null)
						break;
					// A cloud status of 2 ends the wait early; otherwise all ten rounds run.
					if (CloudAccountUtils.getCloudStatus().intValue() == 2) {
						break;
					}
				}
                // Nothing is posted if the fragment has detached or onDetach has cleared the
                // dialog during the wait.
                if (getActivity() == null || mCloudAccountLoginDialog == null)
                    return;
                
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread, since the cancel button or onDetach may
						// have closed the dialog meanwhile. The toast bar only follows a dismiss
						// made here.
						if (mCloudAccountLoginDialog != null
								&& mCloudAccountLoginDialog.isShowing()) {
							mCloudAccountLoginDialog.dismiss();
							if (CloudAccountUtils.counter > 0)
								showToastBarView(CloudAccountUtils.counter) ;
						}
					}
				});
			}
		}).start();
    }

    
	/**
	 * The failure message is formatted with counts, so counts 3 fills the string's placeholder
	 * with 3. getActivity() must be non-null here.
	 */
	public void showToastBarView(int counts) {
		mToastBar.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        mDescriptiontext.setText(getActivity().getResources().getString(R.string.cloudaccount_login_fail, counts));
	}
}
