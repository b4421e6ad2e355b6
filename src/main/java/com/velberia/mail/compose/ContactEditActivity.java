/*
 * Screen for one contact address of an account, showing its contact badge with a path into the
 * device contacts app and a delete option. The launching intent from editContactEmailIntent
 * supplies account, address and name, and a missing or virtual account closes it. onCreate looks
 * up a contact Uri for the address and binds the badge to it, or to a search by email. Tapping the
 * phone container opens a popup, the system insert-or-edit screen or the badge, depending on
 * brand, config and intent availability. Delete asks for confirmation and returns
 * RESULT_CONTACT_DELETE to the caller; this screen itself removes nothing.
 */
package com.velberia.mail.compose;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.feature.config.ConfigResponse;
import com.velberia.common.ContactHelper;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.SenderInfo;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.CustomQuickContactBadge;
import com.velberia.mail.ui.SwipeBackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactEditActivity extends BaseActivity implements View.OnClickListener {

    public static final String EDIT_CONTACT_EMAIL_ACCOUNT = "edit_contact_email_account";
    public static final String EDIT_CONTACT_NAME = "edit_contact_name";
    public static final String EDIT_CONTACT_EMAIL_ADDRESS = "edit_contact_email_address";
    /**
     * Result code 12, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
     * a delete apart.
     */
    public static final int RESULT_CONTACT_DELETE = 0x0c;
    /**
     * UI
     */
    private TextView mTitle;
    private ImageView mBackArrow;
    private LinearLayout mAddOrDeleteContainer;
    private Account mCurrentAccount;
    private String mEmailAddress;
    private CustomQuickContactBadge mContactBadge;
    private View mContactBadgeContainer;
    private String mContactName;
    private final String oldMessage = "";
    /**
     * Holds this activity for the popup path in onClick.
     */
    Context context = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_edit_contact);
        final Intent intent = getIntent();
        mCurrentAccount = intent.getParcelableExtra(EDIT_CONTACT_EMAIL_ACCOUNT);
        mEmailAddress = intent.getStringExtra(EDIT_CONTACT_EMAIL_ADDRESS);
        mContactName = intent.getStringExtra(EDIT_CONTACT_NAME);
        // Finishing before initViews leaves the badge and other views unset, so onCreate must
        // return here.
        if (mCurrentAccount == null || mCurrentAccount.isVirtualAccount()) {
            finish();
            return;
        }
        initViews();
        /*
         * 加载头像数据--》begin
         */
        SenderInfo contactMatch = MailUtils2.queryContactInfo(this, mEmailAddress, null);
        // A null match and a match with a null Uri both fall through to the email search.
        Uri contactUri = contactMatch == null ?  null : contactMatch.uri;
        if (contactUri == null) {
            // No contact Uri known, so search all contacts for a
            // contact that has this email address
            mContactBadge.assignContactFromEmail(mEmailAddress, true);
        } else {
            mContactBadge.assignContactUri(contactUri);
        }
        /*
         * 加载头像数据<--end
         */
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews() {
        final android.support.v7.widget.Toolbar toolBar = getToolBar();
        final LayoutInflater inflator = LayoutInflater.from(this);
        final View actionBarView = inflator.inflate(R.layout.contact_edit_action_bar, null);
        mTitle = (TextView) actionBarView.findViewById(R.id.contact_edit_title);
        mBackArrow = (ImageView) actionBarView.findViewById(R.id.contact_edit_home);
        mTitle.setText(R.string.edit_contact);
        mBackArrow.setOnClickListener(this);
        toolBar.addView(actionBarView, new android.support.v7.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dynamicAddActionBarView((View) toolBar.getParent());
        mAddOrDeleteContainer = (LinearLayout) findViewById(R.id.delete_contact_container);
        mAddOrDeleteContainer.setOnClickListener(this);
        if (mCurrentAccount.getEmailAddress().equalsIgnoreCase(mEmailAddress)) {
            mAddOrDeleteContainer.setVisibility(View.GONE);
        }

        mContactBadge = (CustomQuickContactBadge) findViewById(R.id.contact_edit_contact_badge);
        mContactBadgeContainer = findViewById(R.id.contact_edit_phone_container);
        mContactBadgeContainer.setOnClickListener(this);
    }

    private void dynamicAddActionBarView(View actionBarView) {
        dynamicAddView(actionBarView, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBackArrow, "imageColor", R.color.i2, true);
    }

    /**
     * 该函数是为了隐藏弹出的输入法(这个是启动就弹出的)
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            LogUtils.w("SOFT_INPUT_STATE_ALWAYS_HIDDEN IS  FAIL " + ex);
        }
    }

    public static Intent editContactEmailIntent(Context context, Account currentAcc,  String emailAddress, String contactName) {
        final Intent i = new Intent(context, ContactEditActivity.class);
        i.putExtra(EDIT_CONTACT_EMAIL_ADDRESS, emailAddress);
        i.putExtra(EDIT_CONTACT_NAME, contactName);
        i.putExtra(EDIT_CONTACT_EMAIL_ACCOUNT, currentAcc);
        return i;
    }

    /**
     * Checks whether any activity handles SHOW_OR_CREATE_CONTACT for an empty tel Uri, used here
     * as a check that a contacts app is present.
     */
    public static boolean isContactIntentAvailable(Context context) {
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
        intent.setData(Uri.fromParts("tel", "", null));
        return ToastUtils.isIntentAvailable(context, intent);
    }

    PopupWindow mPopWindow;

    public void showPopupWindowMeiZu(Context context){
        Window window = getWindow();
        WindowManager manager = getWindowManager();
        // Screen width and height from the default display are passed to ContactHelper.showPopup
        // to place the popup built for this address.
        final int width = manager.getDefaultDisplay().getWidth();
        final int height = manager.getDefaultDisplay().getHeight();
        mPopWindow = ContactHelper.getInstance().createPopupMenu(context,mEmailAddress,window);
        ContactHelper.showPopup(context, mPopWindow, window, width, height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contact_edit_home:
            onBackPressed();
            break;
        case R.id.contact_edit_phone_container:
            // Unknown brands always get the popup; otherwise ConfigResponse.useSystemContacts
            // chooses between the system contacts screen and the badge.
            if( ContactHelper.isBrandUnknown()){
                showPopupWindowMeiZu(context);
            }else {
                if (ConfigResponse.useSystemContacts()) {
                    // 打开系统通讯录
                    if (isContactIntentAvailable(this)) {
                        try {
                            startContacts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a contacts app the badge's own click is used.
                        mContactBadge.performClick();
                    }
                    // This break leaves the switch, so the system-contacts path never logs
                    // WPSMAIL_MC06; the early return below skips it as well.
                    break;
                } else {// 直接显示联系人卡片
                    if (!isContactIntentAvailable(this)) {
                        Toast.makeText(this, R.string.app_uninstalled, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mContactBadge.performClick();
                }
            }
            MailStatistics.logEvent("WPSMAIL_MC06");
            break;
        case R.id.delete_contact_container:
            MailStatistics.logEvent("WPSMAIL_MC24");
            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(ContactEditActivity.this)
            .setTitle(R.string.delete_contact_remind_title)
            .setMessage(String.format(getResources().getString(R.string.delete_contact_remind_content), mContactName))
            .create();
            dialog.show();
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_MC25");
                    dialog.dismiss();
                    // The result is set before finishing so the caller receives
                    // RESULT_CONTACT_DELETE rather than a cancel.
                    setResult(RESULT_CONTACT_DELETE);
                    ContactEditActivity.this.finish();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_MC26");
                    dialog.dismiss();
                }
            });
            break;
        default:
            break;
        }
    }

    /*
     * 过滤特殊字符
     */
    public String stringFilter(String str) {
        // Removes / \ : * ? , ; < > @ | " ' carriage return, newline, tab, ( ) and #, e.g.
        // "a(b)#c:d" becomes "abcd".
        String regEx = "[/\\\\:*?,;<>@|\\\"\\'\\r\\n\\t\\(\\)#]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    private void startContacts() {
        final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // Without a Uri the EMAIL extra prefills a new contact.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        final Uri uri = getContactUri();

        if (uri == null) {
            // 通讯录中没有该联系人，通过新建方式导入
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmailAddress);
        } else {
            // 否则通过编辑方式推入通讯录
            intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        }
        startActivity(intent);
    }

    private Uri getContactUri() {
        // Repeats the onCreate lookup at tap time, so a contact created since the screen opened is
        // edited instead of inserted again.
        SenderInfo contactMatch = MailUtils2.queryContactInfo(this, mEmailAddress, null);
        return contactMatch == null ? null : contactMatch.uri;
    }
}
