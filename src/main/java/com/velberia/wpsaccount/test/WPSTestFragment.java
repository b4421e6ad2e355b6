/*
 * Second test panel whose buttons each send a fixed action code to AccountManager2, except login,
 * which opens WPSLoginActivity with request code 3. The handler writes the "json" string from any
 * message's data into a text view.
 */
package com.velberia.wpsaccount.test;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WPSTestFragment extends Fragment implements View.OnClickListener {
	public static final String tag = "wps_test_fragment";
	private static final String TAG = "WPSTestFragment";
	private View mRootView;
	private AccountManager2 mWPSAccountManager;
	private Context mContext;
	private Button lonin;
	private Button logout;
	private Button user;
	private Button exp;
	private Button addExp;
	private Button wealth;
	private Button addWealth;
	private Button deleteWealth;
	private Button getWealth;
	private Button taskExp;
	private Button taskWealth;
	private TextView mJsonText;
	/**
	 * Safe to reference sThreadFactory although it is declared below: static fields are
	 * initialized before any instance field, so the factory exists when this runs.
	 */
	private ExecutorService sThreadPool = Executors
			.newSingleThreadExecutor(sThreadFactory);
	/**
	 * getString returns null when the message data has no "json" entry.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mJsonText.setText(msg.getData().getString("json"));
		}
	};
	/**
	 * Static, so every instance of this fragment shares one factory that names its threads
	 * "WPSAccountThread".
	 */
	private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(
			"WPSAccountThread");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mWPSAccountManager = AccountManager2.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.wps_test_fragment_layout,
				container, false);
		mJsonText = (TextView) mRootView.findViewById(R.id.json);
		lonin = (Button) mRootView.findViewById(R.id.login);
		logout = (Button) mRootView.findViewById(R.id.logout);
		user = (Button) mRootView.findViewById(R.id.request_user_state);
		exp = (Button) mRootView.findViewById(R.id.request_exp_state);
		addExp = (Button) mRootView.findViewById(R.id.add_exp);
		taskExp = (Button) mRootView.findViewById(R.id.task_exp);
		wealth = (Button) mRootView.findViewById(R.id.request_wealth_detail);
		addWealth = (Button) mRootView.findViewById(R.id.add_wealth);
		getWealth = (Button) mRootView.findViewById(R.id.request_wealth);
		deleteWealth = (Button) mRootView.findViewById(R.id.delete_wealth);
		taskWealth = (Button) mRootView.findViewById(R.id.task_wealth);
		// All eleven buttons share this fragment's onClick.
		lonin.setOnClickListener(this);
		logout.setOnClickListener(this);
		user.setOnClickListener(this);
		exp.setOnClickListener(this);
		addExp.setOnClickListener(this);
		taskExp.setOnClickListener(this);
		wealth.setOnClickListener(this);
		addWealth.setOnClickListener(this);
		getWealth.setOnClickListener(this);
		taskWealth.setOnClickListener(this);
		deleteWealth.setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The login result is consumed with no action.
		case 3: // login request

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// -1 marks a click that sends no account request.
		int action = -1;
		switch (id) {
		case R.id.logout:
			action = 1;
			break;
		case R.id.request_user_state:
			action = 2;
			break;
		case R.id.login:
			// Starts login and leaves action at -1, so no account request follows.
			Intent intent = new Intent(getActivity(), WPSLoginActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.request_exp_state:
			action = 3;
			break;
		// Codes do not follow button order: add_exp sends 5 while task_exp sends 4, and add_wealth
		// sends 9 while task_wealth sends 8.
		case R.id.add_exp:
			action = 5;
			break;
		case R.id.task_exp:
			action = 4;
			break;
		case R.id.request_wealth_detail:
			action = 6;
			break;
		case R.id.add_wealth:
			action = 9;
			break;
		case R.id.task_wealth:
			action = 8;
			break;
		case R.id.delete_wealth:
			action = 10;
			break;
		case R.id.request_wealth:
			action = 7;
			break;
		default:
			action = -1;
			break;
		}
		// -1 means no account request for this view (e.g. login)
		if(action == -1){
			return;
		}
		// Reached only with one of the codes set above, from 1 to 10.
		mWPSAccountManager.requestAction(action);
	}

	/**
	 * Not a framework callback for android.app.Fragment; it does nothing unless called directly.
	 */
	public void onBackPressed() {
	}

}
