/*
 * Test screen for account requests. Each button in onClick either sends a numbered action to
 * AccountManager2, opens WPSTestFragment, syncs VIP info, or uploads a fixed file. onCreate
 * launches WPSLoginActivity with request code 3 when no one is logged in, then registers an
 * observer on the account whether or not login is pending. Every account change is posted to the
 * handler: action 1 finishes the host activity and any other action writes the account nickname
 * into the info text. The listener is removed in onDestroy.
 */
package com.velberia.wpsaccount.test;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;
import com.velberia.wpsaccount.vip.WPSVipManager;

import java.io.File;

public class WPSTestAccountFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * WPSTestActivity looks this fragment up by the literal "wps_account_fragment", so this value
	 * must stay equal to it.
	 */
	public static final String tag = "wps_account_fragment";
	private static final String TAG = "WPSAccountFragment";
	private AccountManager2 mAccountManager;
	private Context mContext;
	private View mRootView;
	private AccountObserver mAccountObserver;
	private TextView mUserInfo;
	private WPSTestActivity mActivity;

	/**
	 * Runs on the thread that built the fragment. For example, an observer event with action 1
	 * closes the whole test activity, while action 2 or 14 only refreshes the nickname text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 1: // logout
					mActivity.finish();
					break;
				default:
					mUserInfo.setText(mAccountManager.account.nickname);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Assumes the host is a WPSTestActivity; any other host makes this cast throw.
		mActivity = (WPSTestActivity)getActivity();
		mAccountManager = AccountManager2.getInstance();
		// The login screen runs over this fragment; its result is matched by request code 3 in
		// onActivityResult.
		if(!mAccountManager.isLoggedIn()){
			Intent intent = new Intent(mContext,WPSLoginActivity.class);		
			startActivityForResult(intent, 3);	
		}
		mAccountObserver = new AccountObserver();
		// Registered even while logged out, so a later login reported through the account still
		// refreshes the nickname.
		mAccountManager.account.addListener(mAccountObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.wps_account_fragment_layout,
				container, false);
		initView(mRootView);
		return mRootView;
	}

	@Override
	public void onDestroy() {
		mAccountManager.account.removeListener(mAccountObserver);
		super.onDestroy();
	}

	/**
	 * Only views registered here reach onClick; a new button needs both a line here and a case
	 * there.
	 */
	private void initView(View view) {
		mUserInfo = (TextView) view.findViewById(R.id.account_info_content);
		view.findViewById(R.id.account_test).setOnClickListener(this);
		view.findViewById(R.id.account_info).setOnClickListener(this);
		view.findViewById(R.id.user_info).setOnClickListener(this);
		view.findViewById(R.id.vip_more_info).setOnClickListener(this);
		view.findViewById(R.id.phone_number).setOnClickListener(this);
		view.findViewById(R.id.email_address).setOnClickListener(this);
		view.findViewById(R.id.update_head_token).setOnClickListener(this);
		view.findViewById(R.id.post_head_info).setOnClickListener(this);
		view.findViewById(R.id.upload_test_file).setOnClickListener(this);
		view.findViewById(R.id.modify_password).setOnClickListener(this);
		view.findViewById(R.id.devices_info).setOnClickListener(this);
		view.findViewById(R.id.delete_device).setOnClickListener(this);
		view.findViewById(R.id.update_user).setOnClickListener(this);
		view.findViewById(R.id.info_nickname).setOnClickListener(this);
		view.findViewById(R.id.session_sid).setOnClickListener(this);
		view.findViewById(R.id.info_sid).setOnClickListener(this);
		view.findViewById(R.id.info_sid_passport).setOnClickListener(this);
		view.findViewById(R.id.bind_phone_num).setOnClickListener(this);
		view.findViewById(R.id.verify_bind_phone_num).setOnClickListener(this);
		view.findViewById(R.id.unbind_phone_num).setOnClickListener(this);
		view.findViewById(R.id.verify_unbind_phone_num).setOnClickListener(this);
		view.findViewById(R.id.bind_email).setOnClickListener(this);
		view.findViewById(R.id.unbind_email).setOnClickListener(this);
	}

	/**
	 * Most cases pass a bare action code to requestAction; the code's meaning lives in
	 * AccountManager2, and results come back through AccountObserver.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.email_address:
			mAccountManager.requestAction(13);
			break;
		case R.id.account_test:
			// Hands this fragment and the new test fragment to WPSUtils.showFragment, targeting
			// content_layout and tagging it so it can be found later.
			WPSTestFragment testFragment = new WPSTestFragment();
			WPSUtils.showFragment(getFragmentManager(), this, testFragment, R.id.content_layout, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, WPSTestFragment.tag);
			break;
		case R.id.account_info:
			mAccountManager.requestAction(2);
			break;
		case R.id.user_info:
			mAccountManager.requestAction(14);
			break;
		case R.id.vip_more_info:
			WPSVipManager.getInstance().syncVipAccountInfo();
			break;
		case R.id.phone_number:
			mAccountManager.requestAction(12);
			break;
		case R.id.update_head_token:
			mAccountManager.requestAction(19);
			break;
		case R.id.upload_test_file:
			// Builds the path from the default attachment directory and a fixed file name; nothing
			// here checks that the file exists before uploading.
			File file=new File(AttachmentUtilities.getAttachmentDefaultDirectory(),"chest.jpg");
			mAccountManager.uploadFile(file);
			break;
		case R.id.post_head_info:
			mAccountManager.requestAction(20);
			break;
		case R.id.modify_password:
			mAccountManager.requestAction(18);
			break;
		case R.id.devices_info:
			mAccountManager.requestAction(21);
			break;
		case R.id.delete_device:
			mAccountManager.requestAction(22);
			break;
		case R.id.update_user:    /**更新用户接口*/
			mAccountManager.requestAction(17);
			break;
		case R.id.info_nickname:  /**获取昵称接口*/
			mAccountManager.requestAction(15);
			break;
		case R.id.session_sid:    /**获取sessionsid接口*/
			mAccountManager.requestAction(16);
			break;
		case R.id.info_sid:    /**获取sid接口*/
			mAccountManager.requestAction(23);
			break;
		case R.id.info_sid_passport:  /**通过passport获取sid接口*/
			mAccountManager.requestAction(24);
			break;	
		case R.id.bind_phone_num:    /**绑定手机号，获取确认短信获取短信接口*/
			mAccountManager.requestAction(100);
			break;	
		case R.id.verify_bind_phone_num:    /**验证绑定手机,确认绑定短信接口*/
			mAccountManager.requestAction(101);
			break;	
		case R.id.unbind_phone_num:    /**解绑定手机号*/
			mAccountManager.requestAction(102);
			break;
		case R.id.verify_unbind_phone_num:    /**验证解绑定手机*/
			mAccountManager.requestAction(103);
			break;
		case R.id.bind_email:    /**绑定邮箱*/
			mAccountManager.requestAction(104);
			break;
		case R.id.unbind_email:    /**解绑邮箱*/
			mAccountManager.requestAction(105);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the devices screen, it forwards every action unfiltered, so every account change goes
	 * through the handler.
	 */
	class AccountObserver implements WpsAccount.AccountListener {
		@Override
		public void onAccountChanged(int action) {
			Message message = new Message();
			message.what = 0;
			message.arg1 = action;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * The login result is dropped here; any visible change comes later through the account
	 * observer.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3: // login request

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	/**
	 * android.app.Fragment has no back callback, so this empty method runs only when code calls it
	 * directly.
	 */
	public void onBackPressed() {
	}

}
