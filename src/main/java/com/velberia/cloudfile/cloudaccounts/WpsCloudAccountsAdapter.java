/*
 * Shows one list row per cloud mail account and sends each row's button, password-field and switch
 * taps to the WpsCloudAccountFragmentController. resetData must run before rows are drawn: it
 * stores and sorts the list, gets from the controller the count of logged-in accounts used to
 * place dividers, and closes the controller's dialog. getView reuses row views through
 * MyViewHolder tags and rebinds every field and listener on each call, so text, colors and
 * visibility set for one account are overwritten when a row is recycled.
 */
package com.velberia.cloudfile.cloudaccounts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudAccount;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;
import com.velberia.womail.WoMailDialogFragment;
import com.velberia.womail.WoMailUtils;

import java.util.ArrayList;
import java.util.Collections;

public class WpsCloudAccountsAdapter extends BaseAdapter {
	private WpsCloudAccountFragmentController mController;
	private Activity mContext;
	private ArrayList<CloudAccount> mAcounts;
	/**
	 * Count returned by the controller's setSelectPostionMaps; getView hides the divider of the
	 * logged-in row whose position + 1 equals it, e.g. with a count of 3 the row at position 2 has
	 * no divider.
	 */
	private int loginSuccessCount = 0;
	/**
	 * Password text color for accounts not logged in; mPswColorSelect is used for logged-in
	 * accounts.
	 */
	private int mPswColorNormal;
	private int mPswColorSelect;

    public WpsCloudAccountsAdapter(Activity context,WpsCloudAccountFragmentController controller) {
    	mContext = context;
    	this.mController = controller;

    	mPswColorNormal = mContext.getResources().getColor(
				R.color.sender_color);
		mPswColorSelect=mContext.getResources().getColor(
				R.color.hint_color);
	}
    
    public Activity getActivity(){
    	return mContext;
    }
    
    public WpsCloudAccountFragmentController getController(){
    	return mController;
    }
	/**
	 * Does nothing when mContext is null; accts must not be null, and it is sorted in place, so
	 * the caller's list changes order too. An empty list shows a toast only when the import button
	 * is disabled. Observers are not notified here.
	 */
	public void resetData(ArrayList<CloudAccount> accts,boolean isImportBtnEnable) {
		if(mContext != null){
		   this.mAcounts = accts;
		   // Sorting comes before the controller call, so the count it returns and the row
		   // positions both follow the sorted order.
		   Collections.sort(mAcounts);
		   loginSuccessCount = mController.setSelectPostionMaps(mAcounts);
		   mController.dismissDialog();
			if(accts.size() == 0 && !isImportBtnEnable){
				// 邮箱列表为空，弹出错误问题
		        Utility.showToast(getActivity(), 
		                getActivity().getString(R.string.empty_account_tip));
			}
		}		
	}

	@Override
	public int getCount() {
		// Zero until resetData has supplied a list.
		return mAcounts != null ? mAcounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAcounts != null ? mAcounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an account's id changes whenever a new sort moves it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_mail_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.email);
			holder.psw = (EditText) convertView.findViewById(R.id.password);
			holder.setting = (TextView) convertView
					.findViewById(R.id.manual_config_button);
			holder.login = (TextView) convertView
					.findViewById(R.id.retry_login_button);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.bottomArea = (LinearLayout) convertView
					.findViewById(R.id.bottom_button_area);
			holder.llpassword=(LinearLayout)convertView.findViewById(R.id.ll_password);
			holder.remove = (ImageView) convertView
					.findViewById(R.id.remove_button);
			holder.uiSwitch=(DragUISwitch)convertView.findViewById(R.id.remember);
			holder.accountIcon=(ImageView)convertView.findViewById(R.id.email_icon);
			holder.pswSubject=(TextView)convertView.findViewById(R.id.password_subject);
			holder.divider=convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// getView is asked only for positions below getCount, so the list is set and the item
		// exists.
		final CloudAccount account = (CloudAccount) getItem(position);

		holder.accountIcon.setImageResource(AccountItemView.getAccountIcon(account.getEmailAddress(), account.mAccountProtocol));

		// A saved receive password fills the field and turns the switch on; otherwise the field is
		// cleared so a recycled row does not keep the previous account's password.
		if (account.mHostAuthRecv != null
				&& !TextUtils.isEmpty(account.mHostAuthRecv.mPassword)) {
			holder.psw.setText(account.mHostAuthRecv.mPassword);
			holder.uiSwitch.setChecked(true);
		} else {
			holder.uiSwitch.setChecked(false);
			holder.psw.setText("");
		}
			
		// Gmail rows hide the whole password section.
		if(Utils.isGmail(account.getEmailAddress())) {
			holder.llpassword.setVisibility(View.GONE);
		} else {
			holder.llpassword.setVisibility(View.VISIBLE);
		}
		
		holder.name.setText(account.getEmailAddress());

		// The controller decides which rows carry a section header and, through getBoolean on the
		// address, whether it reads as logged in or logged out.
		if (mController.isNeedShowTitle(account.mEmailAddress)) {
			holder.title.setVisibility(View.VISIBLE);
			if(mController.getBoolean(account.mEmailAddress)){
				holder.title.setText(mContext.getResources().getString(
						R.string.cloud_mail_login));			
			}else{
				holder.title.setText(mContext.getResources().getString(
						R.string.cloud_mail_logout));						
			}
		} else {
			holder.title.setVisibility(View.GONE);
		}


		// A logged-in row hides the retry/config buttons and shows a divider except on the row
		// that position + 1 == loginSuccessCount marks as the last one.
		if (account.isLogin()) {		    
		    if(position + 1 == loginSuccessCount) {
		        holder.divider.setVisibility(View.GONE);
		    } else {
		        holder.divider.setVisibility(View.VISIBLE);
		    }
			holder.bottomArea.setVisibility(View.GONE);
			holder.psw.setTextColor(mPswColorSelect);
			holder.pswSubject.setTextColor(mPswColorSelect);
		} else {
		    // A row that is not logged in never shows the divider and always shows the button
		    // area.
		    holder.divider.setVisibility(View.GONE);
			holder.bottomArea.setVisibility(View.VISIBLE);
			holder.psw.setTextColor(mPswColorNormal);
			holder.pswSubject.setTextColor(mPswColorNormal);
			//刷新授权的账户，显示重新认证
			if(Utils.isGmail(account.getEmailAddress()) || WoMailUtils.isWomail(account.getEmailAddress())) {
				holder.setting.setText(R.string.cloud_gmail_reauthentication);
			} else { 
				holder.setting.setText(R.string.manual_config);
			}
			
		}
		
		
		
		
		// Gmail opens the new-account screen for the address; WoMail opens the refresh dialog only
		// when the account has a receive host auth with a credential key above 0, and only a 200
		// result hands msg to createWomail; every other account, including WoMail without a key,
		// goes to settingAccount.
		holder.setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    
			    KingsoftAgent.onEventHappened("WPSMAIL_CA5D");
				if(Utils.isGmail(account.getEmailAddress())) {
					// 调用手动设置界面来更新Token
					LoginController.actionNewAccountWithAddress(mContext, account.getEmailAddress());
				} else if (WoMailUtils.isWomail(account.getEmailAddress()) 
						&& account.mHostAuthRecv != null && account.mHostAuthRecv.mCredentialKey  > 0){
					 WoMailDialogFragment.showWoMailRefreshDialog(mContext.getFragmentManager(), 
							 account.getEmailAddress(), new WoMailDialogFragment.WomailDialogCallBack() {
								
								@Override
								public void callBack(int code, String msg) {
									if(code == 200) {
										mController.createWomail(msg, account);
									} 
								}
							});
				} else {
					mController.settingAccount(account);
				}
			}
		});
		holder.login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    
			    KingsoftAgent.onEventHappened("WPSMAIL_CA5A");
				// The button's tag holds the address while a login runs, so a second tap shows the
				// waiting toast instead of starting another login; the callback clears it on the
				// UI thread, but only if the activity is still alive.
				if(!TextUtils.equals(account.getEmailAddress(), (CharSequence) holder.login.getTag())){
					holder.login.setTag(account.getEmailAddress());
					mController.loginCloudAccount(account, new AccountLoginCheckTask.LoginCallBack() {
						
						@Override
						public void callBack(boolean isRemoveAccount, String email) {
							if(!ActivityHelper.isActivityDead(mContext)){
								mContext.runOnUiThread(new Runnable() {
									public void run() {
										holder.login.setTag(null);
									}
								});											
							}
						}
					});
				}else{
					Utility.showToast(mContext,mContext.getString(R.string.retry_login_waiting));
				}
			}
		});
		// Passes the position as well as the address, so it refers to the current sorted order.
		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			    
			    KingsoftAgent.onEventHappened("WPSMAIL_CA58");
				mController.deleteAccountShowDialog(account.getEmailAddress(),position);
			}
		});
		holder.psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The password dialog opens only for accounts that are neither logged in nor
				// Gmail.
				if (!account.isLogin() && !Utils.isGmail(account.getEmailAddress())) {
				    KingsoftAgent.onEventHappened("WPSMAIL_CA54");
					mController.changePSWDialog(holder.psw.getText().toString(),account);
				}
			}
		});
		
		holder.uiSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
			public void onChanged(boolean checkState) {
				// Acts only while the switch is pressed, so state changes made without a press,
				// such as the setChecked calls during binding, upload nothing.
				if(holder.uiSwitch.isPressed()) {
					if(checkState){						
						// Turning on does something only when a receive host auth exists with an
						// empty password: a saved account uploads at once, an unsaved one asks for
						// the password first. Turning off always uploads with false.
						if(account.mHostAuthRecv!=null&&TextUtils.isEmpty(account.mHostAuthRecv.mPassword)){
						    KingsoftAgent.onEventHappened("WPSMAIL_CA56");
							if(account.isSaved()){
								mController.uploadAccountPassWord(account, checkState,null);
							}else{
								mController.changePSWDialog(holder.psw.getText().toString(),account);
							}								
						}
					}else{
					    KingsoftAgent.onEventHappened("WPSMAIL_CA57");
						mController.uploadAccountPassWord(account, checkState,null);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views; stored as the row view's tag so findViewById runs only when a
	 * row is first inflated.
	 */
	public static class MyViewHolder {
		public TextView name;
		public EditText psw;
		public TextView setting;
		public TextView login;
		public TextView title;
		public LinearLayout bottomArea;
		public LinearLayout llpassword;
		public ImageView remove;
		public DragUISwitch uiSwitch;
		public ImageView accountIcon;
		public TextView pswSubject;
		public View divider;
	}

}
