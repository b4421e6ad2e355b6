/*
 * Lets the user create a new invoice title or edit an existing one. A title is either a company
 * type with seven input rows or a personal type that shows only the name and mailbox rows. The
 * launching intent decides the mode: a positive id switches to edit mode, fixes the type and
 * preloads the rows, while add mode shows a type switcher and keeps a separate stash of typed
 * values per type. Input rows are copied into shared string fields by getInputValues, and
 * validation, change detection and persistence all read those fields. Saving first runs an
 * asynchronous query for an identical row through InvoiceTitleQueryHandler, then inserts or
 * updates through the content provider, and the completion callbacks close the screen.
 */
package com.velberia.invoice.title;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.archive.util.FormatUtils;
import com.velberia.email.R;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.provider.InvoiceTitleContent;
import com.velberia.invoice.view.InvoiceTitleInputItem;

/**
 * 增加/编辑发票抬头界面
 */
public class AddEditInvoiceTitleActivity extends InvoiceTitleBaseActivity implements View.OnClickListener,
        InvoiceTitleInputItem.TextChangedListener {
    private static final String TAG = AddEditInvoiceTitleActivity.class.getSimpleName();
    // Query Token
    private static final int TOKEN_INVOICE_TITLE = 1;
    // Add MODE OR Edit MODE
    private int MODE_ADD = 0;
    private int MODE_EDIT = 1;
    /**
     * Becomes MODE_EDIT in initModeAndType only when the intent carries a positive
     * invoice_title_id. The action bar setup, type stashing, clickSave and the handler callbacks
     * all branch on it.
     */
    private int mCurrentMode = MODE_ADD;
    // 发票抬头 title type
    private int mTitleType = 0; // 0: company 1: personal
    // 增加/编辑发票抬头 View
    private RelativeLayout mTitleTypeLayout;
    /**
     * The two icons and two labels are always restyled together by updateViewForCompany and
     * updateViewForPersonal. The icons' clicks are what change the title type.
     */
    private ImageView mSwitchCompany;
    private ImageView mSwitchPersonal;
    private TextView mCompanyTv;
    private TextView mPersonalTv;
    /**
     * The personal type hides every row except name and mailbox, but hidden rows keep their text,
     * and getInputValues still reads them.
     */
    private InvoiceTitleInputItem mItemCompanyName;
    private InvoiceTitleInputItem mItemIdNumber;
    private InvoiceTitleInputItem mItemCompanyAddress;
    private InvoiceTitleInputItem mItemCompanyPhone;
    private InvoiceTitleInputItem mItemBankName;
    private InvoiceTitleInputItem mItemBankAccount;
    private InvoiceTitleInputItem mItemCommonMailbox;
    //增加/编辑发票抬头 ActionBar
    private TextView mSaveBtn;

    // Edit Mode 传入InvoiceTitleLocalId
    private int mInvoiceTitleLocalId;

    // 发票抬头的异步查询、插入、更新
    private InvoiceTitleQueryHandler mHandler;

    // Add Mode: 保存切换类型时的数据 Edit Mode：初始化界面数据
    private InvoiceTitleContent tmpObjCompany;
    /**
     * saveTmpObj stores only the name and mailbox into this object, matching the two rows the
     * personal form shows.
     */
    private InvoiceTitleContent tmpObjPersonal;
    /**
     * Working copies of the row texts. Validation, the duplicate query, insert, update and
     * isChanged read these rather than the views, so they must be refreshed before use.
     * updateSaveBtn and onLoseFocus also refresh some of them.
     */
    private String mCompanyName;
    private String mIdNumber;
    private String mCompanyAddress;
    private String mCompanyPhone;
    private String mBankName;
    private String mBankAccount;
    private String mCommonMailbox;
    // Edit Mode：记录传入界面的原始数据，用于检查是否有修改
    private String mCompanyNameInit = "";
    /**
     * The empty-string defaults stay in add mode, so isChanged reports a change as soon as any
     * working field differs from "". For example, typing one letter makes Back show the exit
     * dialog.
     */
    private String mIdNumberInit = "";
    private String mCompanyAddressInit = "";
    private String mCompanyPhoneInit = "";
    private String mBankNameInit = "";
    private String mBankAccountInit = "";
    private String mCommonMailboxInit = "";

    // 键盘监听，以保证键盘内部可以滚动
    private LinearLayout mLayoutContainer;
    // 用于保证键盘内部可以滚动时的post 计算布局
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs after each layout pass of the view tree, so the keyboard appearing or hiding is
        // noticed without a dedicated keyboard callback.
        @Override
        public void onGlobalLayout() {
            // Bottom view height is equal to rootView height minus visible frame height.
            Rect r = new Rect();
            View decorView = getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(r);
            // Example: a root height of 2000 px and a visible frame bottom of 1200 px give 800 px
            // covered by the keyboard. With a 60 px status bar, the container gets a 740 px bottom
            // margin.
            int keyboardHeight = decorView.getRootView().getHeight() - r.bottom;
            int statusBarHeight = FormatUtils.getStatusBarHeight(AddEditInvoiceTitleActivity.this);
            int bottom = keyboardHeight - statusBarHeight;

            // 设置绑定键盘区域，保证键盘内部可以滚动
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayoutContainer.getLayoutParams();
            // Only touches the margin when it differs. Requesting layout on every pass would cause
            // another layout, and this listener would fire again each time.
            if (params.bottomMargin != bottom) {
                params.setMargins(0, 0, 0, bottom);
                mLayoutContainer.requestLayout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode and type are read before super.onCreate. That way they are already set if the base
        // setup calls the overridden initActionbar, which branches on mCurrentMode.
        initModeAndType();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_title);
        // The handler is built on the main thread, so its completion callbacks run there and may
        // touch views and finish the activity.
        mHandler = new InvoiceTitleQueryHandler(getContentResolver());
        initView();
        // The stash objects are created after initView because nothing there reads them. They are
        // first used when a type switch is tapped.
        tmpObjCompany = new InvoiceTitleContent();
        tmpObjPersonal = new InvoiceTitleContent();
    }

    private void initModeAndType() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing key yields 0, which keeps add mode. Only a positive id selects edit
                // mode.
                mInvoiceTitleLocalId = bundle.getInt("invoice_title_id");
                if (mInvoiceTitleLocalId > 0) {
                    mCurrentMode = MODE_EDIT;
                    // In updateViewForTitleType, 0 selects the company form and any other value
                    // selects the personal form.
                    mTitleType = bundle.getInt("personal");
                    mCompanyNameInit = bundle.getString("company_name");
                    mIdNumberInit = bundle.getString("identification_number");
                    mCompanyAddressInit = bundle.getString("company_address");
                    mCompanyPhoneInit = bundle.getString("company_phone");
                    mBankNameInit = bundle.getString("bank_name");
                    mBankAccountInit = bundle.getString("bank_account");
                    mCommonMailboxInit = bundle.getString("mailbox");
                } else {
                    mCurrentMode = MODE_ADD;
                }
                // Working copies start equal to the originals, so isChanged is false until
                // something is edited. In add mode these are the empty defaults.
                mCompanyName = mCompanyNameInit;
                mIdNumber = mIdNumberInit;
                mCompanyAddress = mCompanyAddressInit;
                mCompanyPhone = mCompanyPhoneInit;
                mBankName = mBankNameInit;
                mBankAccount = mBankAccountInit;
                mCommonMailbox = mCommonMailboxInit;
            }
        }
    }

    private void initView() {
        mTitleTypeLayout = (RelativeLayout) findViewById(R.id.type_invoice_title_layout);
        mSwitchCompany = (ImageView) findViewById(R.id.switch_company);
        mSwitchPersonal = (ImageView) findViewById(R.id.switch_personal);
        mCompanyTv = (TextView) findViewById(R.id.type_company_text);
        mPersonalTv = (TextView) findViewById(R.id.type_personal_text);
        mItemCompanyName = (InvoiceTitleInputItem) findViewById(R.id.company_name);
        mItemIdNumber = (InvoiceTitleInputItem) findViewById(R.id.identification_number);
        mItemCompanyAddress = (InvoiceTitleInputItem) findViewById(R.id.company_address);
        mItemCompanyPhone = (InvoiceTitleInputItem) findViewById(R.id.company_phone);
        mItemBankName = (InvoiceTitleInputItem) findViewById(R.id.bank_name);
        mItemBankAccount = (InvoiceTitleInputItem) findViewById(R.id.bank_account);
        mItemCommonMailbox = (InvoiceTitleInputItem) findViewById(R.id.common_mailbox);
        // Each input type chooses the soft keyboard for its row: phone pad, e-mail text, digits
        // for the bank account and URI-style text for the ID number.
        mItemCompanyPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mItemCommonMailbox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mItemBankAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mItemIdNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        // Edit mode hides the type switcher, so a stored title's type cannot change here. It fills
        // the rows before this activity registers as their text listener below.
        if (mCurrentMode == MODE_EDIT) {
            ViewUtils.setViewVisibility(mTitleTypeLayout, View.GONE);
            mItemCompanyName.setInputText(mCompanyName);
            mItemIdNumber.setInputText(mIdNumber);
            mItemCompanyAddress.setInputText(mCompanyAddress);
            mItemCompanyPhone.setInputText(mCompanyPhone);
            mItemBankName.setInputText(mBankName);
            mItemBankAccount.setInputText(mBankAccount);
            mItemCommonMailbox.setInputText(mCommonMailbox);
        } else {
            ViewUtils.setViewVisibility(mTitleTypeLayout, View.VISIBLE);
        }
        // Shows the rows for the current type, then reads every row back into the working fields.
        updateViewForTitleType(mTitleType);

        mSwitchCompany.setOnClickListener(this);
        mSwitchPersonal.setOnClickListener(this);
        // Only the name, ID and mailbox rows report text changes and focus loss. The other rows
        // are read only when values are collected.
        mItemCompanyName.setOnTextChangedListener(this);
        mItemIdNumber.setOnTextChangedListener(this);
        mItemCommonMailbox.setOnTextChangedListener(this);

        mLayoutContainer = (LinearLayout) findViewById(R.id.add_edit_invoice_title_layout);
        // Stays registered for the life of the view tree, keeping the container's bottom margin
        // matched to the keyboard height.
        mLayoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void updateViewForTitleType(int titleType) {
        if (titleType == 0) {
            updateViewForCompany();
        } else {
            updateViewForPersonal();
        }
        // Refreshes the working fields after the rows change, including values just restored by
        // wipeDataForTypeChanged.
        getInputValues();
    }

    /**
     * The company form shows all seven rows and highlights the company icon and label.
     */
    private void updateViewForCompany() {
        ViewUtils.setViewVisibility(mItemCompanyName, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemIdNumber, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemCompanyAddress, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemCompanyPhone, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemBankName, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemBankAccount, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemCommonMailbox, View.VISIBLE);
        mCompanyTv.setTextColor(getResources().getColor(R.color.selected_type_invoice_title_color));
        mPersonalTv.setTextColor(getResources().getColor(R.color.cfv2_original_file_name_color));
        mSwitchCompany.setImageResource(R.drawable.icon_selected);
        mSwitchPersonal.setImageResource(R.drawable.icon_unselected);
        // The first row doubles as the company name or the personal name, so only its hint changes
        // with the type.
        mItemCompanyName.setHintText(getResources().getString(R.string.company_name_hint));
    }

    /**
     * The personal form hides the ID, address, phone and bank rows but does not clear them.
     */
    private void updateViewForPersonal() {
        ViewUtils.setViewVisibility(mItemCompanyName, View.VISIBLE);
        ViewUtils.setViewVisibility(mItemIdNumber, View.GONE);
        ViewUtils.setViewVisibility(mItemCompanyAddress, View.GONE);
        ViewUtils.setViewVisibility(mItemCompanyPhone, View.GONE);
        ViewUtils.setViewVisibility(mItemBankName, View.GONE);
        ViewUtils.setViewVisibility(mItemBankAccount, View.GONE);
        ViewUtils.setViewVisibility(mItemCommonMailbox, View.VISIBLE);
        mPersonalTv.setTextColor(getResources().getColor(R.color.selected_type_invoice_title_color));
        mCompanyTv.setTextColor(getResources().getColor(R.color.cfv2_original_file_name_color));
        mSwitchPersonal.setImageResource(R.drawable.icon_selected);
        mSwitchCompany.setImageResource(R.drawable.icon_unselected);
        mItemCompanyName.setHintText(getResources().getString(R.string.personal_name_hint));
    }

    /**
     * Copies every row, visible or hidden, into the working fields. Callers run this before
     * validating, comparing or saving.
     */
    private void getInputValues() {
        mCompanyName = mItemCompanyName.getInputText();
        mIdNumber = mItemIdNumber.getInputText();
        mCompanyAddress = mItemCompanyAddress.getInputText();
        mCompanyPhone = mItemCompanyPhone.getInputText();
        mBankName = mItemBankName.getInputText();
        mBankAccount = mItemBankAccount.getInputText();
        mCommonMailbox = mItemCommonMailbox.getInputText();
    }

    /**
     * Add mode starts with Save disabled until updateSaveBtn sees the required fields filled. Edit
     * mode leaves it enabled and applies the skinned text colour.
     */
    @Override
    protected void initActionbar() {
        // All action bar wiring depends on the base class having provided a toolbar.
        if (mToolBar != null) {
            TextView title = (TextView) mActionBarView.findViewById(R.id.ab_title);
            mSaveBtn = (TextView) mActionBarView.findViewById(R.id.ab_tv);
            if (mCurrentMode == MODE_ADD) {
                title.setText(getResources().getString(R.string.invoice_title_add));
                mSaveBtn.setBackgroundResource(R.color.transparent_normal);
                mSaveBtn.setClickable(false);
                mSaveBtn.setEnabled(false);
            } else {
                title.setText(getResources().getString(R.string.invoice_title_edit));
                dynamicAddSkinEnableView(mSaveBtn, "textColor", R.color.t2);
            }
            mSaveBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setOnClickListener(this);
            // Hides two icon slots of the shared action bar layout that this screen does not use.
            mActionBarView.findViewById(R.id.ab_iv1).setVisibility(View.GONE);
            mActionBarView.findViewById(R.id.ab_iv2).setVisibility(View.GONE);
            mActionBarView.findViewById(R.id.ab_back).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.ab_back: {
                    // Back reads the rows first, so isChanged compares what is on screen rather
                    // than values left from an earlier refresh.
                    getInputValues();
                    if (isChanged()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                    break;
                }
                case R.id.ab_tv: {
                    clickSave();
                    break;
                }
                case R.id.switch_personal: {
                    // A type switch stashes the current form (in add mode), restores the other
                    // type's stash and redraws the rows. Tapping the already selected type goes
                    // through the same path.
                    wipeDataForTypeChanged(1);
                    updateViewForTitleType(mTitleType);
                    break;
                }
                case R.id.switch_company: {
                    wipeDataForTypeChanged(0);
                    updateViewForTitleType(mTitleType);
                    break;
                }
            }
        }
    }

    // 显示关闭当前界面提示弹框
    private void showExitDialog() {
        // Confirming discards edits and closes the screen. Cancelling only dismisses, leaving the
        // form untouched.
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this)
                .setTitle(R.string.add_alarm)
                .setMessage(R.string.exit_this_edit)
                .create();
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(R.string.gesture_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    // 当手工添加发票，切换发票类型时记录切换之前的数据，并恢复切换回以前数据
    private void wipeDataForTypeChanged(int newTitleType) {
        // The stash must be taken before mTitleType changes, because saveTmpObj picks the target
        // object by the current type.
        saveTmpObj();
        mTitleType = newTitleType;
        // Example: type a company name, switch to personal, type a person's name, then switch
        // back. The company name returns from tmpObjCompany, and the person's name waits in
        // tmpObjPersonal.
        if (mTitleType == 0) {
            mItemCompanyName.setInputText(tmpObjCompany.getCompanyName());
            mItemIdNumber.setInputText(tmpObjCompany.getIdentificationNumber());
            mItemCompanyAddress.setInputText(tmpObjCompany.getCompanyAddress());
            mItemCompanyPhone.setInputText(tmpObjCompany.getCompanyPhone());
            mItemBankName.setInputText(tmpObjCompany.getBankName());
            mItemBankAccount.setInputText(tmpObjCompany.getBankAccount());
            mItemCommonMailbox.setInputText(tmpObjCompany.getMailbox());
        } else {
            mItemCompanyName.setInputText(tmpObjPersonal.getCompanyName());
            mItemIdNumber.setInputText(tmpObjPersonal.getIdentificationNumber());
            mItemCompanyAddress.setInputText(tmpObjPersonal.getCompanyAddress());
            mItemCompanyPhone.setInputText(tmpObjPersonal.getCompanyPhone());
            mItemBankName.setInputText(tmpObjPersonal.getBankName());
            mItemBankAccount.setInputText(tmpObjPersonal.getBankAccount());
            mItemCommonMailbox.setInputText(tmpObjPersonal.getMailbox());
        }
    }

    // 当手工添加发票，切换发票类型时记录切换之前的数据，以便切换回数据
    private void saveTmpObj() {
        // Edit mode never stashes; its type switcher is hidden, so no switch should reach here.
        if (mCurrentMode == MODE_ADD) {
            getInputValues();
            if (mTitleType == 0) {
                tmpObjCompany.setCompanyName(mCompanyName);
                tmpObjCompany.setIdentificationNumber(mIdNumber);
                tmpObjCompany.setCompanyAddress(mCompanyAddress);
                tmpObjCompany.setCompanyPhone(mCompanyPhone);
                tmpObjCompany.setBankName(mBankName);
                tmpObjCompany.setBankAccount(mBankAccount);
                tmpObjCompany.setMailbox(mCommonMailbox);
            } else {
                // The personal stash keeps only the name and mailbox, the two rows that type
                // shows.
                tmpObjPersonal.setCompanyName(mCompanyName);
                tmpObjPersonal.setMailbox(mCommonMailbox);
            }
        }
    }

    /**
     * Validates, then starts the duplicate query. The actual insert or update happens later in the
     * handler callback, not here.
     */
    private void clickSave() {
        getInputValues();
        // 检查发票抬头输入是否正确
        if (mTitleType == 0) {
            if (TextUtils.isEmpty(mCompanyName)) {
                ToastUtils.showToast(this, R.string.please_input_company_name);
                return;
            }
            // The ID must be 15 to 20 characters inclusive: 14 or 21 characters are rejected,
            // while 15 and 20 pass. updateSaveBtn and onLoseFocus use the same bounds.
            if (TextUtils.isEmpty(mIdNumber) || mIdNumber.length() < 15 || mIdNumber.length() > 20) {
                ToastUtils.showToast(this, R.string.please_input_15_length_id_number);
                return;
            }
        } else if (TextUtils.isEmpty(mCompanyName)) {
            // A personal title needs only a name; its ID is not checked.
            ToastUtils.showToast(this, R.string.please_input_personal_name);
            return;
        }

        // 邮箱不合法则提示错误，否则保存发票抬头
        if (!TextUtils.isEmpty(mCommonMailbox) && !FormatUtils.isValidEmail(mCommonMailbox)) {
            // The mailbox is optional: an empty one passes, and a non-empty one must satisfy
            // FormatUtils.isValidEmail.
            ToastUtils.showToast(this, R.string.please_input_correct_email);
        } else if (mCurrentMode == MODE_EDIT) {
            // An unchanged edit closes without a database round trip.
            if (isChanged()) {
                queryWhetherExist();
            } else {
                finish();
            }
        } else {
            queryWhetherExist();
        }
    }

    /**
     * Writes the seven fields and a fresh update time to the row at mInvoiceTitleLocalId. The
     * personal, status, manual and creation-time columns keep their stored values.
     */
    private void updateInvoiceTitle() {
        ContentValues values = new ContentValues();
        values.put("companyName", mCompanyName);
        values.put("identificationNumber", mIdNumber);
        values.put("companyAddress", mCompanyAddress);
        values.put("companyPhone", mCompanyPhone);
        values.put("bankName", mBankName);
        values.put("bankAccount", mBankAccount);
        values.put("mailbox", mCommonMailbox);
        values.put("titleUpdateTime", System.currentTimeMillis());

        // The row is addressed by appending the local id to the provider's content URI, so the
        // update has no selection.
        Uri uri = ContentUris.withAppendedId(InvoiceTitleContent.contentUri, mInvoiceTitleLocalId);
        mHandler.startUpdate(TOKEN_INVOICE_TITLE, null, uri, values, null, null);
    }

    /**
     * Looks for a row that equals all seven values exactly. Any match blocks saving, including an
     * edit that would turn this title into a copy of another stored one.
     */
    private void queryWhetherExist() {
        String selection = "companyName=? and identificationNumber=? and companyAddress=? and companyPhone=?"
                + " and bankName=? and bankAccount=? and mailbox=?";
        // The argument order must follow the placeholders in the selection string one for one.
        String[] selectionArgs = new String[]{mCompanyName, mIdNumber, mCompanyAddress, mCompanyPhone,
                mBankName, mBankAccount, mCommonMailbox};
        mHandler.startQuery(TOKEN_INVOICE_TITLE, null, InvoiceTitleContent.contentUri, null, selection,
                selectionArgs, null);
    }

    /**
     * A new row is marked as manual with status 0, and its personal flag follows the selected
     * type. The creation and update times share one timestamp.
     */
    private void insertInvoiceTitle() {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("companyName", mCompanyName);
        values.put("identificationNumber", mIdNumber);
        values.put("companyAddress", mCompanyAddress);
        values.put("companyPhone", mCompanyPhone);
        values.put("bankName", mBankName);
        values.put("bankAccount", mBankAccount);
        values.put("mailbox", mCommonMailbox);
        values.put("status", 0);
        values.put("manual", 1);
        values.put("personal", (mTitleType == 1) ? 1 : 0);
        values.put("titleCreateTime", now);
        values.put("titleUpdateTime", now);
        mHandler.startInsert(TOKEN_INVOICE_TITLE, null, InvoiceTitleContent.contentUri, values);
    }

    /**
     * The query, insert and update all use TOKEN_INVOICE_TITLE. Each callback checks that token,
     * and the callback kind tells the three results apart.
     */
    private class InvoiceTitleQueryHandler extends AsyncQueryHandler {
        public InvoiceTitleQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // With a null cursor nothing follows: no toast, no save, and the screen stays open.
            if (cursor != null) {
                switch (token) {
                    case TOKEN_INVOICE_TITLE: {
                        try {
                            // Any matching row shows the already-exists toast and stops. Otherwise
                            // the mode decides between inserting and updating.
                            if (cursor.getCount() > 0) {
                                ToastUtils.showToast(AddEditInvoiceTitleActivity.this,
                                        R.string.invoice_title_already_exist);
                            } else {
                                if (mCurrentMode == MODE_ADD) {
                                    insertInvoiceTitle();
                                    // Logs a separate statistics event for company and personal
                                    // additions; the event names are passed through as they stand.
                                    if (mTitleType == 0) {
                                        MailStatistics.logEvent("WPSMAIL_invoice_24");
                                    } else {
                                        MailStatistics.logEvent("WPSMAIL_invoice_23");
                                    }
                                } else {
                                    updateInvoiceTitle();
                                }
                            }
                        } finally {
                            // The cursor is closed in finally, even if the toast or the save call
                            // throws.
                            cursor.close();
                        }
                        break;
                    }
                    default: {
                        // Cursors from any other token are only closed.
                        cursor.close();
                        break;
                    }
                }
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);
            if (token == TOKEN_INVOICE_TITLE) {
                // The returned row URI is not used. The screen closes without setting a result.
                finish();
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
            if (token == TOKEN_INVOICE_TITLE) {
                // Returns the edited values under the same extra keys initModeAndType reads, so
                // the caller can refresh its copy. Values are read from the rows at completion
                // time.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("company_name", mItemCompanyName.getInputText());
                bundle.putString("identification_number", mItemIdNumber.getInputText());
                bundle.putString("company_address", mItemCompanyAddress.getInputText());
                bundle.putString("company_phone", mItemCompanyPhone.getInputText());
                bundle.putString("bank_name", mItemBankName.getInputText());
                bundle.putString("bank_account", mItemBankAccount.getInputText());
                bundle.putString("mailbox", mItemCommonMailbox.getInputText());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void afterTextChanged(View view, String text) {
        // Only name and ID edits re-evaluate Save, since only they are required. Mailbox text is
        // checked on focus loss instead.
        if (view != null) {
            switch (view.getId()) {
                case R.id.company_name:
                case R.id.identification_number: {
                    updateSaveBtn();
                    break;
                }
            }
        }
    }

    @Override
    public void onLoseFocus(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.identification_number: {
                    mIdNumber = mItemIdNumber.getInputText();
                    // The check is skipped while the ID row is hidden, as it is for the personal
                    // type, so personal titles never see this toast.
                    if (mItemIdNumber.getVisibility() != View.GONE &&
                            (TextUtils.isEmpty(mIdNumber) || mIdNumber.length() < 15 || mIdNumber.length() > 20)) {
                        ToastUtils.showToast(this, R.string.please_input_15_length_id_number);
                    }
                    break;
                }
                case R.id.common_mailbox: {
                    mCommonMailbox = mItemCommonMailbox.getInputText();
                    // A non-empty mailbox that fails the format check only shows a toast here.
                    // clickSave repeats the check and is what blocks the save.
                    if (!TextUtils.isEmpty(mCommonMailbox) && !FormatUtils.isValidEmail(mCommonMailbox)) {
                        ToastUtils.showToast(this, R.string.please_input_correct_email);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Mirrors clickSave's required-field checks without the mailbox check, so an enabled button
     * can still be refused for an invalid mailbox.
     */
    private void updateSaveBtn() {
        mCompanyName = mItemCompanyName.getInputText();
        mIdNumber = mItemIdNumber.getInputText();
        if (mTitleType == 0) {
            // Example for the company type: a name with a 16-character ID enables Save, while an
            // empty name or a 12-character ID disables it.
            if (TextUtils.isEmpty(mCompanyName) ||
                    TextUtils.isEmpty(mIdNumber) || mIdNumber.length() > 20 || mIdNumber.length() < 15) {
                disableSaveBtn();
            } else {
                enableSaveBtn();
            }
        } else {
            if (TextUtils.isEmpty(mCompanyName)) {
                disableSaveBtn();
            } else {
                enableSaveBtn();
            }
        }
    }

    private void disableSaveBtn() {
        // Disabling changes the skinned text colour, state and background together, so the button
        // looks and acts inactive at once.
        dynamicAddView(mSaveBtn, "textColor", R.color.t6, true);
        mSaveBtn.setEnabled(false);
        mSaveBtn.setClickable(false);
        mSaveBtn.setBackgroundResource(R.color.transparent_normal);
    }

    private void enableSaveBtn() {
        dynamicAddView(mSaveBtn, "textColor", R.color.t2, true);
        mSaveBtn.setClickable(true);
        mSaveBtn.setEnabled(true);
        mSaveBtn.setBackgroundResource(R.drawable.common_btn_background);
    }

    /**
     * Compares the working fields, not the views, so callers refresh them first, as onClick and
     * clickSave do. TextUtils.equals treats two nulls as equal.
     */
    public boolean isChanged() {
        //只要有改变则认为有改变
        return !TextUtils.equals(mCompanyName, mCompanyNameInit) ||
                !TextUtils.equals(mIdNumber, mIdNumberInit) ||
                !TextUtils.equals(mCompanyAddress, mCompanyAddressInit) ||
                !TextUtils.equals(mCompanyPhone, mCompanyPhoneInit) ||
                !TextUtils.equals(mBankName, mBankNameInit) ||
                !TextUtils.equals(mBankAccount, mBankAccountInit) ||
                !TextUtils.equals(mCommonMailbox, mCommonMailboxInit);
    }
}
