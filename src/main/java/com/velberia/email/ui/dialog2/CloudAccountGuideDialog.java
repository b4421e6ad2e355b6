/*
 * Shows a guide dialog that asks the user to accept a cloud service protocol and then starts a
 * cloud account import. onCreate inflates the layout on a transparent window, then initViews looks
 * up the widgets and initListeners attaches handlers to them. The checkbox drives whether the
 * import button can be pressed. Pressing import logs a statistics event, fetches accounts, saves
 * the agreement and import preferences, closes the dialog and opens the account page. Tapping the
 * protocol text opens a web page in a separate activity.
 */
package com.velberia.email.ui.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.cloudfile.wps.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.browse.OnlyWebviewActivity;

public class CloudAccountGuideDialog extends AlertDialog {

	private CheckBox protocolCheckBox;
	private TextView protocolText;
	private Button importButton;
	private LinearLayout protocolLayout;

	public CloudAccountGuideDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background leaves only what the inflated layout draws itself,
		// without the default dialog frame behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.wps_cloudaccount_guidepage);
		// initViews must run first, because every listener set in initListeners dereferences a
		// field that initViews assigns.
		initViews();
		initListeners();
	}

	private void initViews(){
		importButton = (Button)findViewById(R.id.dialog_import_button);
		protocolCheckBox = (CheckBox)findViewById(R.id.dialog_check_protocol);
		protocolText = (TextView)findViewById(R.id.dialog_protocol_text);
		protocolLayout = (LinearLayout)findViewById(R.id.ll_protocol);

		// Once agreement is saved, the whole checkbox row is hidden, so the user cannot untick it;
		// the import button keeps the state the layout gives it.
		if(MailPreferences.getInstance(EmailApplication.getInstance()).isUserAgreeProtocol()){
			protocolLayout.setVisibility(View.GONE);// 如果设置当前页面显示过，则隐藏复选框，默认选择同意。
		}
	}
	
	private void initListeners(){
		protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clickable and enabled both follow the box, so unticking blocks presses and also
				// shows the button's disabled look.
				importButton.setClickable(isChecked);
				importButton.setEnabled(isChecked);
			}
		});
		
		importButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA52");
				CloudAccountUtils.fetchAllAccounts(null);
                // 如果选择进入下一步，则设置为已同意协议，之后不在显示此页面.
				MailPreferences.getInstance(EmailApplication.getInstance()).setUserAgreeProtocol(true, true);
				MailPreferences.getInstance(EmailApplication.getInstance()).setImportCloudAccount(true, true);
				// The dialog is dismissed before the account page opens; that page is started with
				// the activity that owns this dialog as its context.
				dismiss();
                CloudFileHelper.getInstance();
                CloudFileHelper.openAccountPage((Context) getOwnerActivity());
			}
		});
		
		protocolText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The page address goes in the "url" extra and the localized title in
				// "actionbar_title_text"; the activity is started from the dialog's context.
				Intent intent = new Intent(getContext(), OnlyWebviewActivity.class);
				intent.putExtra("url", "https://docs.example/html/cloudServiceProtocol/cloudServicePolicy.html");
				intent.putExtra("actionbar_title_text", getContext().getString(R.string.service_protocol_title));
				getContext().startActivity(intent);
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
