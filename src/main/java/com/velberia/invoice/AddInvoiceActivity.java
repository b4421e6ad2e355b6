/*
 * A screen for turning on invoice parsing of mail and for importing invoices from another mailbox.
 * The switch state is stored in MailPreferences; turning it on needs a network, may first show a
 * one-time mobile-data warning tracked by a flag in UnifiedEmailPreferences, and then starts
 * InvoiceService extraction when storage permission is held, or requests it with code 4 so
 * onRequestPermissionResultSuccess can resume. Importing from another mailbox runs the same
 * network and warning checks before launching AccountSetupBasics for a result. A successful return
 * turns parsing on and sets import status to 1, while turning the switch off sets it to -1.
 */
package com.velberia.invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.MailPreferences;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.invoice.title.PermissionBaseActivity;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class AddInvoiceActivity extends PermissionBaseActivity implements View.OnClickListener {

    private static final String TAG = AddInvoiceActivity.class.getSimpleName();

    /**
     * Its checked state is kept in step with MailPreferences.isSwitchParseInvoice, and several
     * paths write both.
     */
    private DragUISwitch mParseInvoiceSwitch;
    private LinearLayout mImportOtherMailbox;

    /**
     * Request codes for the AccountSetupBasics launch; onActivityResult handles both the same way.
     */
    private final int REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT = 100;
    private final int REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        initView();
    }

    private void initView() {
        mParseInvoiceSwitch = (DragUISwitch)findViewById(R.id.prefs_parse_invoice_switch);
        // The initial state comes from the stored preference, not from the import status.
        mParseInvoiceSwitch.setChecked(MailPreferences.getInstance(this).isSwitchParseInvoice());
        // Writes whatever state the switch reports here straight to MailPreferences.
        mParseInvoiceSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                MailPreferences.getInstance(AddInvoiceActivity.this).setSwitchParseInvoice(checkState);
            }
        });
        mParseInvoiceSwitch.setClickable(new DragUISwitch.ClickCondition() {
            @Override
            public boolean check() {
                // 只有在wifi环境下，开关才可以无条件响应点击事件
                return MailUtils.isWifiConnected(getApplicationContext());
            }
        });

        mParseInvoiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mParseInvoiceSwitch.isChecked()) { // 之前的状态是未开启
                    // With no network only the alert is shown; the switch stays off and nothing is
                    // saved.
                    if (!MailUtils.isNetworkAvailable(AddInvoiceActivity.this)) {
                        AttachmentUtils.buildNetworkAlertDialog(AddInvoiceActivity.this);
                    } else {
                        boolean isTip = UnifiedEmailPreferences
                                .getInstance(AddInvoiceActivity.this)
                                .isFirstShowMobileNetworkDialog();// 防止多次重复提示，记录次提示状态
                        // The warning appears only on a non-wifi connection while the first-show
                        // flag is still set; for example mobile data with the flag true opens the
                        // dialog, and mobile data with the flag false imports at once.
                        if (!MailUtils.isWifiConnected(getApplicationContext()) && isTip) {
                            // 提示流量消耗费用情况
                            showDownloadIn3GNetWorkDialog(true);
                        } else {
                            MailStatistics.logEvent("WPSMAIL_invoice_18");
                            // The switch and preference are set before importInvoices, so they
                            // read as on even while storage permission is still pending.
                            mParseInvoiceSwitch.setChecked(true);
                            MailPreferences.getInstance(AddInvoiceActivity.this).setSwitchParseInvoice(true);
                            importInvoices();
                        }

                    }
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_19");
                    mParseInvoiceSwitch.setChecked(false);
                    MailPreferences.getInstance(AddInvoiceActivity.this).setSwitchParseInvoice(false);

                    // -1 marks the import status as off; importInvoices and a successful account
                    // login set it back to 1.
                    UnifiedEmailPreferences.getInstance(AddInvoiceActivity.this).setInvoiceImportStatus(-1);
                }
            }
        });


        mImportOtherMailbox = (LinearLayout)findViewById(R.id.import_from_other_mailbox);
        mImportOtherMailbox.setOnClickListener(this);
    }

    private void importInvoices() {
        // Without permission nothing is extracted yet; request code 4 brings control back here
        // through onRequestPermissionResultSuccess.
        if (checkStoragePermission()) {
            InvoiceService.startActionExtractAll(this, 2);
            MailPreferences.getInstance(this).setSwitchParseInvoice(true);

            // 更新发票导入状态
            UnifiedEmailPreferences.getInstance(this).setInvoiceImportStatus(1);
        } else {
            requestStoragePermission(4);
        }
    }

    /**
     * The flag chooses what confirming leads to: true turns the switch on and imports, false opens
     * account setup. Confirm, Cancel and a cancel all clear the first-show flag, so later checks
     * skip this dialog while that preference stays false.
     */
    private void showDownloadIn3GNetWorkDialog(final boolean isOnlyOpenDragSwich){
        // 先弹框提示流量消耗费用情况
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this,R.style.CustomDialog)
                .setTitle(R.string.parse_invoice_in_3g_network)
                .setMessage(R.string.allow_parse_in_non_wifi_network).create();
        dialog.show();
        dialog.setOkButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both branches clear the first-show flag and dismiss the dialog on confirm.
                if(isOnlyOpenDragSwich){
                    MailStatistics.logEvent("WPSMAIL_invoice_18");
                    // 关闭弹框并且保存勾选的状态
                    UnifiedEmailPreferences.getInstance(AddInvoiceActivity.this)
                            .setFirstShowMobileNetworkDialog(false);// 标记已提示过
                    // Unlike the direct path, no preference is written before importInvoices; that
                    // call writes it only when storage permission is already held.
                    mParseInvoiceSwitch.setChecked(true);
                    importInvoices();
                    dialog.dismiss();
                }else {
                    UnifiedEmailPreferences.getInstance(AddInvoiceActivity.this)
                            .setFirstShowMobileNetworkDialog(false);// 标记已提示过
                    dialog.dismiss();
                    startAccountSetupBasic();
                }
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Cancelling leaves the switch off but still clears the flag, so the next attempt
                // on mobile data imports without asking.
                UnifiedEmailPreferences.getInstance(AddInvoiceActivity.this).setFirstShowMobileNetworkDialog(false);// 标记已提示过
                dialog.dismiss();

            }
        });
        // Handles cancels such as the back key, which bypass both buttons but must still clear the
        // flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnifiedEmailPreferences.getInstance(AddInvoiceActivity.this).setFirstShowMobileNetworkDialog(false);// 标记已提示过
            }
        });
    }

    @Override
    protected void initActionbar() {
        // mToolBar and mActionBarView come from PermissionBaseActivity; the title is set and three
        // action views hidden only when a toolbar exists.
        if (mToolBar != null) {
            ((TextView)mActionBarView.findViewById(R.id.ab_title)).setText(R.string.import_invoice_from_mailbox);
            mActionBarView.findViewById(R.id.ab_tv).setVisibility(View.GONE);
            mActionBarView.findViewById(R.id.ab_iv1).setVisibility(View.GONE);
            mActionBarView.findViewById(R.id.ab_iv2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                // The network and mobile-data checks mirror the switch-enable path, but confirming
                // the warning leads to account setup instead of an import.
                case R.id.import_from_other_mailbox: { // 从其他邮箱导入
                    MailStatistics.logEvent("WPSMAIL_invoice_1a");
                    if (!MailUtils.isNetworkAvailable(this)) {
                        AttachmentUtils.buildNetworkAlertDialog(AddInvoiceActivity.this);
                    } else {
                        boolean isTip = UnifiedEmailPreferences
                                .getInstance(this)
                                .isFirstShowMobileNetworkDialog();// 防止多次重复提示，记录次提示状态
                        if (!MailUtils.isWifiConnected(this) && isTip) {
                            showDownloadIn3GNetWorkDialog(false);
                        } else
                            startAccountSetupBasic();
                    }
                }
                break;
            }
        }

    }

    private void startAccountSetupBasic() {
        Intent intent = new Intent(AddInvoiceActivity.this,AccountSetupBasics.class);
        intent.putExtra("is_from_bill", true);
        // True when at least one account exists, which picks code 100; with no accounts code 101
        // is used. For example, two existing accounts give REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT.
        boolean isAccListEmpty = AccountUtils.getAccounts(AddInvoiceActivity.this).length > 0 ? true : false;
        if (isAccListEmpty) {
            startActivityForResult(intent, REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT);
        } else {
            startActivityForResult(intent, REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving account setup without finishing,
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT:
                case REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT:
                    MailStatistics.logEvent("WPSMAIL_invoice_1b");
                    //自动打开邮箱解析发票开关
                    MailPreferences.getInstance(AddInvoiceActivity.this).setSwitchParseInvoice(true);
                    // Reads the stored value back instead of passing true, so the switch shows
                    // exactly what was saved.
                    mParseInvoiceSwitch.setChecked(MailPreferences.getInstance(AddInvoiceActivity.this).isSwitchParseInvoice());

                    // 更新发票导入状态
                    UnifiedEmailPreferences.getInstance(getApplicationContext())
                            .setInvoiceImportStatus(1);

                    break;
            }
        }
    }

    @Override
    public String getInvoiceServiceTag() {
        // Returns the fixed tag string that PermissionBaseActivity asks its subclasses for.
        return "attachmentInvoiceListActivity";
    }

    @Override
    public void onRequestPermissionResultSuccess(int requestCode) {
        // Only code 4, the storage request from importInvoices, is handled; it reruns the import
        // now that permission is granted.
        switch (requestCode) {
        case 4:
            importInvoices();
            break;
        }
    }
}
