/*
 * Shows one sender's contact card together with the list of messages received from that address,
 * and lets the user copy the address, write to it, change its sender tag, or add or edit it as a
 * contact. onCreate reads the address and account from the intent, then starts ContactDbTask steps
 * that look up the contact row, can swap in the concrete account, and fill the header views, while
 * a CursorLoader fills the message list. mOldContact holds the contact as last stored and
 * mNewContact the working copy. Tag changes, the add button and the back press compare the two
 * copies to choose an insert, update or cloud report. Database and avatar work runs off the main
 * thread, and the results come back through AsyncTask callbacks or myHandler. With a combined
 * account and neither an account id nor a contact id in the intent, no contact lookup or list load
 * is started.
 */
package com.velberia.mail.compose;

import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.MessageExtView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.ContactSyncCloud;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.TagSenderDialogFragment;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.SenderInfo;
import com.velberia.mail.avatar.AvatarFactory;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.avatar.NameInitials;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.contact.view.EmailListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.skin.lib.engine.SkinEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDetailActivity extends EmailListBaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, EmailListAdapter.ViewEmailListener {

    // 邮箱地址，字符串
    public static final String BUNDLE_EMAIL_ADDRESS = "email_address";
    // 邮箱账号，Account类
    public static final String BUNDLE_ACCOUNT = "account";
    // 联系人头像
    public static final String PROTRAIT_BITMAP = "bitmap";
    public static final String PROTRAIT_CONTACT_LEVEL = "contactlevel";

    /**
     * Intent extra key for a long account id; createContactEditIntentByAccountKey writes it and
     * onCreate reads it into mAccountID with -1 as the default.
     */
    public static final String ACCOUNT_ID = "account_id";
    private static final int PHOTO_LOADER = 0;
    /**
     * Sender address; lower-cased in onCreate and again in setViewData, so the queries can match
     * it against the lower-cased email column.
     */
    private String mEmailAddress;
    /**
     * Account from the intent; getRealAccount or the QUERY_BY_ACCOUNT_ID task can later replace it
     * with the concrete account that owns the contact row.
     */
    private Account mFromAccount;
    // 当前账户邮箱地址 for 联系人角色
    private String mAccountEmail;

    /**
     * Fetched lazily on the first copyEmail call and reused afterwards.
     */
    private ClipboardManager mClipboardManager;
    // 联系人名字
    private TextView mName;
    // 联系人邮箱地址
    private TextView mEmailDisplayer;
    /**
     * Name from the intent, or one resolved from the address when the extra is absent; setViewData
     * overwrites it only with a non-empty stored name.
     */
    private String mContactName;
    /**
     * -1 when the intent has no "_id" extra; otherwise read from column 0 of a contact cursor, and
     * refreshed after a DELETE task.
     */
    private int mContactId;
    /**
     * Stays gone unless setServerTagInfo finds no local mark; the add-contact path hides it again.
     */
    private TextView mContactServerTag;
    // 发邮件键
    private LinearLayout mSendButton;
    private ImageView mSendImage;
    private TextView mSendText;
    // 分类键
    private LinearLayout mClassifyButton;
    private ImageView mClassifyImage;
    private TextView mClassifyText;
    // 编辑添加键
    private LinearLayout mEditOrAddButton;
    private ImageView mEditOrAddImage;
    private TextView mEditOrAddText;
    // 复制邮箱
    private View mCopyEmail;
    private ImageView mCopyEmailImage;
    // VIP标签
    private ImageView mVipView;
    /**
     * Hidden as soon as the first message cursor arrives, whether or not it is empty.
     */
    LinearLayout mLoadingIndicatorContainer;
    private ListView mListView;
    private RelativeLayout mEmptyView;
    public static final int CONTACT_EMAIL_LOADER_ID = 1;
    private EmailListAdapter mContactEmailSimpleAdapter;
    private View mContactBack;
    private ImageView mHome;
    // ListView 滚动位置
    private int position;
    /**
     * Pixel offset of the first visible row, stored next to position so the same scroll spot can
     * be restored with setSelectionFromTop.
     */
    private int lvChildTop;
    /**
     * Becomes true only after the list has gone idle at least once, so setPostionIfNeeded does
     * nothing before the user has scrolled.
     */
    private boolean isReturn = false;
    /**
     * Snapshot of the contact as last read or written; saveContactIfNecessary and saveContactType
     * compare mNewContact against it.
     */
    private ContactInfo mOldContact;
    /**
     * Working copy that the tag dialog and the add and delete paths change; ContactDbTask writes
     * it through toContentValues.
     */
    private ContactInfo mNewContact;
    /**
     * Default contact built by createTheNewContactInfo when the address has no row in the contact
     * table.
     */
    private ContactInfo mUnit;
    private long mAccountID = -1;
    /**
     * Filled at most once by updateAdPhotoUri on the task thread; when it is non-null, setPart
     * loads the photo from this URI instead of generating an avatar.
     */
    private String adPhotoUri = null;
    /**
     * True only when the intent's request_code extra is 1; in that case backToActivity returns
     * RESULT_OK without extras.
     */
    private boolean mIsContactCreate = false;
    // 联系人是否已在数据库中
    private boolean mIsContactInDb;
    /**
     * Set when the contact is added or its snapshot differs on back press, and read by
     * backToActivity to pick the result.
     */
    private boolean mDataChanged;

    /**
     * Column 3 of the first message row, filled by initContactSubject and passed to the cloud
     * report in saveContactType; empty until the list loads.
     */
    private String mContactSuject = "";

    private boolean isContactInDb() {
        return mIsContactInDb;
    }

    /**
     * insertContactToDB sets this flag as soon as it queues its task, before the write finishes,
     * so a second save picks UPDATE instead of INSERT.
     */
    private void setContactInDb(boolean flag) {
        mIsContactInDb = flag;
    }

    /**
     * Validates the intent, binds the views, then picks the lookup chain: a combined account with
     * an account id runs QUERY_BY_ACCOUNT_ID, a combined account with only a contact id runs
     * QUERY_BY_CONTACT_ID, and a plain account queries the contact and loads the message list
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        setNoToolBarContentView(R.layout.contact_edit);
        findViewById(R.id.parent).setFocusable(true);
        findViewById(R.id.parent).setClickable(true);
        // The controller is built before the null checks below, so it exists even when the
        // activity finishes early for a missing address.
        mFromAccount = (Account) intent.getParcelableExtra(BUNDLE_ACCOUNT);
        mController = new MailListController(this, mFromAccount);
        mEmailAddress = intent.getStringExtra("email");
        // Lower-casing here keeps the comparisons in isSelf and the database selections consistent
        // with the stored lower-case addresses.
        if (mEmailAddress != null) {
            mEmailAddress = mEmailAddress.toLowerCase();
        }
        // Both the account and a non-empty address are required; without them the activity closes
        // before any view is bound.
        if ((mFromAccount == null) || (TextUtils.isEmpty(mEmailAddress))) {
            finish();
            return;
        }
        // Views must exist before any ContactDbTask starts, because handleResult writes straight
        // into them.
        setupViews();
        mContactName = intent.getStringExtra("name");
        // Missing extras default to -1, which later decides which lookup branch runs.
        mContactId = intent.getIntExtra("_id", -1);
        mAccountID = intent.getLongExtra(ACCOUNT_ID, -1);
        // Marks the create flow; backToActivity then returns RESULT_OK with no extras when data
        // changed.
        mIsContactCreate = (intent.getIntExtra("request_code", 0) == 1);
        // Without a name extra, a display name is derived from the address alone.
        if (mContactName == null)
            mContactName = MailUtils2.resolveDisplayName("", mEmailAddress);
        if (mFromAccount.isCombinedAccount()) {
            if (mAccountID != -1) {
                createContactInfoByAccount();
            } else {
                if (mContactId != -1) {
                    createContactInfoByContactId();
                }
            }
        } else {
            createContactInfoIfExist();
            loadEamilList();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe-back gesture consumes the event before normal touch dispatch.
        if (SwipeBackHelper.handleSwipeBack(this, ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The bundle goes to initLoader, but onCreateLoader builds its query from the fields rather
     * than from args.
     */
    private void loadEamilList() {
        Bundle args = new Bundle();
        args.putString(BUNDLE_EMAIL_ADDRESS, mEmailAddress);
        args.putParcelable(BUNDLE_ACCOUNT, mFromAccount);
        getLoaderManager().initLoader(CONTACT_EMAIL_LOADER_ID, args, this);
    }

    /**
     * Uses the application context, and its handleResult then starts the QUERY task and the list
     * load once an account is known.
     */
    private void createContactInfoByAccount() {
        new ContactDbTask(EmailApplication.getInstance().getApplicationContext(), 5).execute();
    }

    private void createContactInfoByContactId() {
        new ContactDbTask(this, 4).execute();
    }

    /**
     * Runs the QUERY task on a new cached thread pool with named threads rather than on the
     * default AsyncTask executor.
     */
    private void createContactInfoIfExist() {
        new ContactDbTask(this, 0).executeOnExecutor(Executors
                .newCachedThreadPool(new NamedThreadFactory("CoCreateContactInfo")));
    }

    /**
     * Builds mUnit with defaults for a sender who has no contact row: tag from the cached mark,
     * dirty 3 and stranger 1, which later makes the button show "add contact".
     */
    private void createTheNewContactInfo() {
        MailStatistics.logEvent("WPSMAIL_MC27");
        String contactName = mContactName;
        String upName = NameInitials.getInitials(contactName);
        if (upName == null) {
            upName = mEmailAddress.trim().substring(0, 1);
        }
        // The tile color index is derived from the initials, so the same initials always get the
        // same color.
        int color = NameInitials.hashToColorIndex(upName);
        int blacklist = 0;
        int unreadTop = 0;
        int pop = 0;

        blacklist = MailUtils2.resolveMarkForMatch(mEmailAddress, mFromAccount.getEmailAddress());

        int dirty = 3;
        int stranger = 1;
        mUnit = new ContactInfo(contactName, upName, color, unreadTop, pop, blacklist, dirty,
                stranger, mEmailAddress);
        // The bracket suffix is stripped only after mUnit is built, so mUnit keeps the full name
        // while the caller passes the stripped mContactName on to changeView.
        mContactName = MailUtils2.stripBracketSuffix(mContactName, -1);

    }

    /**
     * Same as the five-argument overload with contact id -1, so onCreate does not take the
     * contact-id branch for combined accounts.
     */
    public static Intent createContactEditIntentByAddress(Context context, String emailAddress,
            Account account, String senderName) {
        return createContactEditIntentByAddress(context, emailAddress, account, -1, senderName);
    }

    public static Intent createContactEditIntentByAddress(Context context, String emailAddress,
            Account account, int contactId, String senderName) {
        // Extra keys here match the ones onCreate reads: "_id", "name", "email" and
        // BUNDLE_ACCOUNT.
        Intent actionIntent = new Intent(context, ContactDetailActivity.class);
        actionIntent.putExtra("_id", contactId);
        actionIntent.putExtra("name", senderName);
        actionIntent.putExtra("email", emailAddress);
        actionIntent.putExtra(BUNDLE_ACCOUNT, account);
        return actionIntent;
    }

    public static Intent createContactEditIntentByAccountKey(Context context, String emailAddress,
            Account account, long accountkey, String senderName) {
        // No "_id" extra is set, so onCreate sees contact id -1 and uses the account id instead.
        Intent actionIntent = new Intent(context, ContactDetailActivity.class);
        actionIntent.putExtra(BUNDLE_ACCOUNT, account);
        actionIntent.putExtra(ACCOUNT_ID, accountkey);
        actionIntent.putExtra("name", senderName);
        actionIntent.putExtra("email", emailAddress);
        return actionIntent;
    }

    /**
     * Looks up every view, wires the click, scroll and long-click listeners, and links the list
     * adapter and the MailListController to each other.
     */
    private void setupViews() {
        mContactBack = findViewById(R.id.photo_container);
        mHome = (ImageView) findViewById(R.id.back_arrow);
        mPhotoView = (ImageView) findViewById(R.id.photo);
        mVipView = (ImageView) findViewById(R.id.vip);
        mName = (TextView) findViewById(R.id.name);
        mEmailDisplayer = (TextView) findViewById(R.id.copy_email_text);
        // The address is shown at once; setPart replaces it after the contact lookup.
        mEmailDisplayer.setText((mEmailAddress == null) ? "" : mEmailAddress);

        mCopyEmail = findViewById(R.id.copy_email);
        mCopyEmailImage = (ImageView) findViewById(R.id.copy_email_icon);

        mCopyEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                copyEmail();
            }

        });
        mContactServerTag = (TextView) findViewById(R.id.server_tag_info);
        mSendButton = (LinearLayout) findViewById(R.id.contact_send);
        mSendImage = (ImageView) findViewById(R.id.contact_send_icon);
        mSendText = (TextView) findViewById(R.id.contact_send_text);

        mClassifyButton = (LinearLayout) findViewById(R.id.contact_classify);
        mClassifyImage = (ImageView) findViewById(R.id.contact_classify_icon);
        mClassifyText = (TextView) findViewById(R.id.contact_classify_text);

        mEditOrAddButton = (LinearLayout) findViewById(R.id.contact_edit);
        mEditOrAddImage = (ImageView) findViewById(R.id.edit_or_add_contact_icon);
        mEditOrAddText = (TextView) findViewById(R.id.edit_or_add_contact_text);

        mListView = (ListView) findViewById(R.id.contact_emails);
        mLoadingIndicatorContainer = (LinearLayout) findViewById(R.id.loading_process_container);
        mEmptyView = (RelativeLayout) findViewById(R.id.contact_info_empty);

        mAlarmButton = (ImageView) findViewById(R.id.contact_info_star_btn);
        mReadButton = (ImageView) findViewById(R.id.contact_info_read_btn);
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.contact_info_btn_panel);
        mSelectAll = (CheckBox) findViewById(R.id.select_all_email);

        mHome.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mClassifyButton.setOnClickListener(this);
        mEditOrAddButton.setOnClickListener(this);

        // Registers the themed attributes so a skin change recolors these views.
        dynamicAddActionBarView();

        // Select-all flips the selection in the controller and then refreshes the list rows, the
        // header checkbox and the bottom buttons, in that order.
        mSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mController.toggleSelectAll();
                mController.getAdapter().notifyDataSetChanged();
                updateActionBarCheckBox();
                updateBottomBtnMode();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scriollState) {

                // Position is recorded only when scrolling stops, so intermediate fling states are
                // ignored.
                if (scriollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                position = mListView.getFirstVisiblePosition();
                View v = mListView.getChildAt(0);
                // An empty list has no child, which is read as an offset of 0.
                lvChildTop = (v == null) ? 0 : v.getTop();
                isReturn = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 257: normal (non multi-select) list mode
                if (mController.getMode() != 257) {
                    // Returning true consumes the long press even when already selecting, so no
                    // item click follows it.
                    return true;
                }
                // Enters select mode and selects the pressed row in one step, then shows the
                // select-all box.
                mController.enterSelectMode();
                mController.toggleItem(position, id);
                mController.getAdapter().notifyDataSetChanged();
                mSelectAll.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mListView.setClickable(true);

        // The adapter starts with no cursor; onLoadFinished swaps the message cursor in later.
        mContactEmailSimpleAdapter = new EmailListAdapter(this, null);
        mListView.setAdapter(mContactEmailSimpleAdapter);
        mController.setAdapter(mContactEmailSimpleAdapter);
        mContactEmailSimpleAdapter.setSelectionModel(mController);
        mController.setListView(mListView);
    }

    /**
     * Each call binds a view attribute to a theme resource so the skin engine can recolor it; the
     * back arrow is tinted only under an external skin.
     */
    private void dynamicAddActionBarView() {
        dynamicAddView(mContactBack, "background", R.drawable.theme_contact_detail_bg, true);
        dynamicAddView(mName, "textColor", R.color.t3, true);
        dynamicAddView(mEmailDisplayer, "textColor", R.color.t3, true);
        dynamicAddView(mSendText, "textColor", R.color.t5, true);
        dynamicAddView(mClassifyText, "textColor", R.color.t5, true);
        dynamicAddView(mEditOrAddText, "textColor", R.color.t5, true);
        if (SkinEngine.getInstance().isExternalSkin()) {
            dynamicAddView(mHome, "imageColor", R.color.i2, true);
        }

        dynamicAddView(mCopyEmailImage, "imageColor", R.color.i5, true);
        dynamicAddView(mSendImage, "imageColor", R.color.i5, true);
        dynamicAddView(mClassifyImage, "imageColor", R.color.i5, true);
        dynamicAddView(mEditOrAddImage, "imageColor", R.color.i5, true);
    }

    /**
     * Chooses UPDATE when the row already exists and INSERT otherwise, and marks the contact as
     * listed (stranger 0) before the task reads mNewContact.
     */
    private void insertContactToDB() {
        int dbOption = isContactInDb() ? ContactDbTask.UPDATE : ContactDbTask.INSERT;

        mNewContact.setStranger(0);

        new ContactDbTask(this, dbOption).execute();
        setContactInDb(true);

    }

    public static String getLetterTile(String displayName, String emailAddress) {

        if (TextUtils.isEmpty(displayName)) {
            int firstCharEmail = emailAddress.indexOf('@');
            if (firstCharEmail > -1) {
                displayName = emailAddress.substring(0, firstCharEmail);
            } else {
                if (emailAddress.length() > 1) {
                    displayName = emailAddress.substring(0, 1);
                } else {
                    return null;
                }
            }
        }
        return NameInitials.getInitials(displayName);
    }

    /**
     * Copies the text currently shown in the address view rather than the field, then confirms
     * with a toast.
     */
    private void copyEmail() {
        // 获取系统剪贴板服务
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // 创建剪贴数据，剪贴数据放在剪贴板上
        ClipData clipData = ClipData.newPlainText("label_ignore", mEmailDisplayer.getText());
        // Replaces whatever the clipboard held before.
        mClipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast(ContactDetailActivity.this, getString(R.string.copy_email_toast));
    }

    /**
     * Dispatches the header buttons: back, compose to this address, the tag dialog, and add or
     * edit contact.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                MailStatistics.logEvent("WPSMAIL_MC07");
                onBackPressed();
                break;
            case R.id.contact_send:
                MailStatistics.logEvent("WPSMAIL_LINK_ONCLICK_16");
                // Writing to one's own address logs a different statistics event; compose opens
                // the same way in both cases.
                if (isSelf()) {
                    // 发给自己
                    MailStatistics.logEvent("WPSMAIL_MC20");
                } else {
                    MailStatistics.logEvent("WPSMAIL_MC16");
                }
                ComposeOpenUtils.startComposeTo(this, mFromAccount, mEmailAddress);
                break;
            case R.id.contact_classify:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification17");
                // The dialog needs a live activity, and mNewContact stays null until the contact
                // lookup has finished.
                if (ActivityHelper.isActivityInvalid(this) || mNewContact == null) {
                    return;
                }
                // The dialog opens with the current cached mark for this sender and account.
                TagSenderDialogFragment
                        .newInstance(
                                MailUtils2.resolveMarkForMatch(mNewContact.getEmail(),
                                        mFromAccount.getEmailAddress()),
                                new TagSenderDialogFragment.TagChangeListener() {

                                    @Override
                                    public void onTagChanged(int oldTag, int newTag) {
                                        // Choosing the same tag again changes nothing.
                                        if (oldTag != newTag) {
                                            // mNewContact gets the new tag and dirty 2, while
                                            // mOldContact keeps the old tag so saveContactType
                                            // sees a difference.
                                            mNewContact.setBlacklist(newTag);
                                            mNewContact
                                                    .setDirty(2);
                                            mOldContact.setBlacklist(oldTag);
                                            // When a cached entry exists it is changed in place:
                                            // slot 0 gets the new tag and slot 3 gets 2.
                                            Integer[] addressData = MailUtils2.getVipEntry(
                                                    EmailApplication.getInstance(),
                                                    mNewContact.getEmail(), mFromAccount.getEmailAddress());
                                            if (addressData != null) {
                                                addressData[3] = 2;
                                                addressData[0] = newTag;
                                            } else {
                                                // With no cached entry, the contact is treated as
                                                // not stored, so the next save inserts it, and a new
                                                // cache entry is added.
                                                setContactInDb(false);
                                                MailUtils2.updateVipCache(mNewContact.getEmail()
                                                        .toLowerCase(), mFromAccount.getEmailAddress().toLowerCase(),
                                                        newTag,
                                                        0,
                                                        0, 2);
                                            }
                                            // The icon is re-registered with the skin engine after
                                            // setImageResource so the tint applies to the new
                                            // drawable.
                                            mClassifyImage.setImageResource(TagSenderDialogFragment
                                                    .getTagIcon(newTag));
                                            dynamicAddView(mClassifyImage, "imageColor",
                                                    R.color.i5, true);
                                            TagSenderDialogFragment.logSenderTagSelected(newTag);
                                            showVipFeaturesView();
                                            // Persists and reports the tag change in the
                                            // background.
                                            saveContactType();
                                        }

                                    }
                                }).showDialog(getFragmentManager());
                break;
            case R.id.contact_edit:
                if (mNewContact != null) {

                    // A listed contact opens the edit screen, whose result arrives in
                    // onActivityResult; otherwise the sender is added right here.
                    if (isContactExistInList()) {
                        MailStatistics.logEvent("WPSMAIL_MC36");
                        startActivityForResult(ContactEditActivity.editContactEmailIntent(this,
                                mFromAccount, mEmailAddress, mContactName), REQUEST_CODE_EDIT_CONTACT);
                    } else {
                        MailStatistics.logEvent("WPSMAIL_MC28");

                        mContactServerTag.setVisibility(View.GONE);
                        mDataChanged = true;

                        // A default contact's dirty 3 becomes 1 before it is written; other dirty
                        // values are kept.
                        if (mNewContact.getDirty() == 3) {
                            mNewContact.setDirty(1);
                        }
                        // The cache is updated before the database write so later mark lookups
                        // already see the contact.
                        MailUtils2.updateVipCache(mNewContact.getEmail().toLowerCase(),
                                mFromAccount.getEmailAddress().toLowerCase(), mNewContact.getBlacklist(), 0, 0,
                                mNewContact.getDirty());

                        insertContactToDB();

                        setContactButtonEdit();
                    }

                }
                break;
        }
    }

    /**
     * Builds the generated avatar on a plain thread and hands the bitmap to myHandler, because
     * mPhotoView may only be changed on the main thread.
     */
    class PhotoLoadTask implements Runnable {
        public void run() {
            Bitmap bitmap = AvatarFactory.getAvatarForAddress(EmailApplication.getInstance()
                    .getApplicationContext(), mContactName, mEmailAddress, mAccountEmail, false);

            Message m = Message.obtain(myHandler);
            m.what = MSG_CREATE_PORTAIT;
            Bundle b = new Bundle();
            b.putParcelable(PROTRAIT_BITMAP, bitmap);
            m.setData(b);
            myHandler.sendMessage(m);

        }
    }

    private ImageView mPhotoView;
    public static final int MSG_CREATE_PORTAIT = 0;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may set the bitmap.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CREATE_PORTAIT:
                    mPhotoView.setImageBitmap((Bitmap) msg.getData().getParcelable(PROTRAIT_BITMAP));
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the controller before the base class tears the activity down.
        mController.release();
        super.onDestroy();
    }

    /**
     * For a combined account, messages are matched by sender alone; otherwise they must belong to
     * this account, sit in a mailbox of type 0 or 1 of the same account, and have the encryptFlag
     * bit with value 16 clear. Both queries sort newest first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case CONTACT_EMAIL_LOADER_ID:
                String selection;
                String[] selectionArgs;
                CursorLoader loader;
                if (mFromAccount.isCombinedAccount()) {
                    selection = "fromAddress=?";
                    selectionArgs = new String[] {
                            mEmailAddress
                    };
                    loader = new CursorLoader(this, MessageExtView.messageExtViewUri,
                            MessageExtView.projection, selection, selectionArgs,
                            "timeStamp DESC");
                } else {
                    // The account id is bound twice, once for the message and once for the mailbox
                    // subquery.
                    String accountId = Long.toString(mFromAccount.getAccountId());
                    selectionArgs = new String[] {
                            accountId, mEmailAddress, accountId
                    };
                    selection = "accountKey=? AND fromAddress=? AND mailboxKey IN (SELECT _id FROM Mailbox"
                            + " WHERE accountKey=? AND type IN (0 , 1)) and (encryptFlag & 16 = 0)";

                    loader = new CursorLoader(this, MessageExtView.messageExtViewUri,
                            MessageExtView.projection, selection, selectionArgs,
                            "timeStamp DESC");
                }
                return loader;

            default:
                LogUtils.w("ContactDetailActivity", "unknown loader id: " + id, new Object[0]);
                break;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor shows the empty view and clears the adapter, so older rows do not
        // stay visible.
        mLoadingIndicatorContainer.setVisibility(View.GONE);
        if (data == null || data.getCount() == 0) {
            mContactEmailSimpleAdapter.swapCursor(null);
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setEmptyView(mEmptyView);
            return;
        }
        int loaderId = loader.getId();
        switch (loaderId) {
            case CONTACT_EMAIL_LOADER_ID:
                // The item click listener is attached only after rows exist; the adapter itself
                // handles the clicks.
                mContactEmailSimpleAdapter.swapCursor(data);
                // Reads the first row before the adapter has moved the cursor.
                initContactSubject(data);
                mContactEmailSimpleAdapter.setOnViewEmailListener(this);
                mListView.setOnItemClickListener(mContactEmailSimpleAdapter);
                mContactEmailSimpleAdapter.notifyDataSetChanged();
                break;
            default:
                LogUtils.w("ContactDetailActivity", "unknown loader id: " + loader.getId(),
                        new Object[0]);
        }

    }

    /**
     * Restores the scroll spot recorded by the scroll listener, and only after the list has been
     * idle once.
     */
    private void setPostionIfNeeded() {

        if ((mListView == null) || !isReturn)
            return;

        mListView.setSelectionFromTop(position, lvChildTop);

    }

    /**
     * Drops the adapter's cursor so the loader can close the old one.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        switch (loaderId) {
            case CONTACT_EMAIL_LOADER_ID:
                if (mContactEmailSimpleAdapter != null) {
                    mContactEmailSimpleAdapter.swapCursor(null);
                }
                break;
            default:
                LogUtils.w("ContactDetailActivity", "unknown loader: " + loader.getId(),
                        new Object[0]);
        }

    }

    /**
     * Resolves the message in the background; the Intent it returns is started only when the
     * task's finished flag is clear.
     */
    @Override
    public void onViewEmail(int accountId, int mailboxId, int messageId) {
        new AttachmentOpenTask(this, accountId, mailboxId, messageId) {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((Intent) result);
            }

            @Override
            protected void handleResult(Intent intent) {
                super.handleResult(intent);
                if (!finished) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Runs on the ContactDbTask thread during QUERY and only while adPhotoUri is still null, so at
     * most one successful lookup happens. It takes the first matching row whose data6 is one of
     * the joined mark values; column 1 of the projection is data3. The cursor is closed in finally
     * even when the query throws.
     */
    private void updateAdPhotoUri() {
        if (adPhotoUri == null) {
            String[] projection = new String[] {
                    "data1", "data3", "data4"
            };
            String selection = "data6 in ("
                    + MailUtils2.joinMarkValues() + ") AND data1=?";
            String[] selectionArgs = new String[] {
                String.valueOf(mEmailAddress)
            };
            Cursor c = null;
            try {
                c = EmailApplication.getInstance().getApplicationContext().getContentResolver()
                        .query(ContactDataProvider.crowdsourcingUri, projection, selection,
                                selectionArgs, null);
                if (c != null && c.moveToFirst()) {
                    adPhotoUri = c.getString(1);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Moves to the first row of a fresh cursor and picks the account whose address equals column
     * 9, ignoring case; with no match or no accounts, mFromAccount stays unchanged. The cursor is
     * left moved, but setViewbyCursor calls moveToFirst, so the order of the two calls does not
     * matter.
     */
    private void getRealAccount(Cursor c) {
        if (c == null) {
            return;
        }
        if (!c.moveToNext()) {
            return;
        }
        String myEmail = c.getString(9);
        List<Account> mccAccounts = AccountUtils.getAccountList(this);
        if (mccAccounts == null || mccAccounts.size() == 0) {
            return;
        }
        for (Account account : mccAccounts) {
            if (account.getEmailAddress().equalsIgnoreCase(myEmail)) {
                mFromAccount = account;
                break;
            }
        }
    }

    /*** set frontpage contact info */
    private void setViewbyCursor(Cursor c) {
        if (c == null) {
            return;
        }
        if (!c.moveToFirst()) {
            return;
        }

        // Column positions follow ContactProjections.ContactColumns.projection: 0 id, 1 name, 2
        // email, 3 tag, 7 pinyin, 9 account address, 13 color, 14 unreadTop, 15 pop, 16 dirty and
        // 21 stranger.
        String name = c.getString(1);
        String email = c.getString(2);
        int blacklist = c.getInt(3);
        mContactId = c.getInt(0);
        int unreadTop = c.getInt(14);
        int pop = c.getInt(15);
        int stranger = c.getInt(21);
        int color = c.getInt(13);
        int dirty = c.getInt(16);
        mAccountEmail = c.getString(9);
        String pinyin = c.getString(7);
        // A missing stored pinyin is replaced by the letter tile of the name and address, and any
        // result is upper-cased.
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = getLetterTile(c.getString(1), mEmailAddress);
        }
        if (pinyin != null) {
            pinyin = pinyin.toUpperCase();
        }

        ContactInfo personInfo = new ContactInfo(
                name,
                pinyin,
                color,
                unreadTop,
                pop,
                blacklist,
                dirty,
                stranger,
                email);
        changeView(this, personInfo, name, email, mAccountEmail);

    }

    /**
     * setViewData must come first because it updates mEmailAddress and mAccountEmail, which the
     * tag icon and setPart then read. For the user's own address the tag button is disabled and
     * greyed out.
     */
    private void changeView(Context context, ContactInfo personInfo, String name, String email,
            String accountEmail) {
        setViewData(personInfo, name, email, accountEmail);
        setPart(context, ((!TextUtils.isEmpty(name)) ? name : mContactName), email, accountEmail, personInfo.getColor());
        mClassifyImage.setImageResource(TagSenderDialogFragment.getTagIcon(MailUtils2
                .getMatchLevel(mEmailAddress, mAccountEmail)));
        if (isSelf()) {
            mClassifyButton.setEnabled(false);
            dynamicAddView(mClassifyText, "textColor", R.color.t6, true);
            dynamicAddView(mClassifyImage, "imageColor", R.color.i6, true);
        } else {

            dynamicAddView(mClassifyImage, "imageColor", R.color.i5, true);
            dynamicAddView(mClassifyText, "textColor", R.color.t5, true);
        }
    }

    /**
     * A crowdsourced photo URI is shown through the image loader, cached in memory and on disk and
     * rounded to half the circle size, e.g. 96 px gives a radius of 48; otherwise an avatar is
     * generated on a new thread.
     */
    private void setPart(Context context, String contactName, String email, String accountEmail, int color) {
        mEmailDisplayer.setText((mEmailAddress == null) ? email : mEmailAddress);
        mName.setText(contactName);
        setServerTagInfo(email, accountEmail);
        showVipFeaturesView();

        if (adPhotoUri != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.circle_photo_size);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).displayer(new RoundedBitmapDisplayer(size / 2)).build();
            MailCacheHelper.displayImage(adPhotoUri, mPhotoView, options, null);

        } else {
            new Thread(new PhotoLoadTask()).start();
        }

    }

    /**
     * Any local mark other than -1 hides the server tag; otherwise a server notification or junk
     * flag sets the text, and in those two branches the visibility is left as it is.
     */
    private void setServerTagInfo(String email, String accountEmail) {
        int localMark;
        localMark = MailUtils2.getLocalMark2(email, accountEmail);
        if (localMark != -1) {
            mContactServerTag.setVisibility(View.GONE);
            return;
        } else if (MailCacheHelper.isAdSender(email)) {
            mContactServerTag.setText(getResources().getString(R.string.marked_as_notification_by_server));
        } else if (MailCacheHelper.isPraiseSender(email)) {
            mContactServerTag.setText(getResources().getString(R.string.marked_as_junk_by_server));
        } else {
            mContactServerTag.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two separate ContactInfo copies from the same data, so editing mNewContact never
     * changes the snapshot; for a sender other than the user, it also records the current tag and
     * picks the add or edit button from the stranger flag.
     */
    private void setViewData(ContactInfo info, String name, String email, String accountEmail) {

        mContactName = ((!TextUtils.isEmpty(name)) ? name : mContactName);
        mAccountEmail = accountEmail;
        // Keeps the address lower-case for later queries; the raw email is still stored in both
        // copies.
        mEmailAddress = (email != null) ? email.toLowerCase() : null;
        mOldContact = new ContactInfo(name, info.getPinyin(), info.getColor(), info.getUnreadTop(),
                info.getPop(), info.getBlacklist(), info.getDirty(), info.getStranger(), email);
        mNewContact = new ContactInfo(name, info.getPinyin(), info.getColor(), info.getUnreadTop(),
                info.getPop(), info.getBlacklist(), info.getDirty(), info.getStranger(), email);
        if (!isSelf()) {
            contactLevelOld = mNewContact.blacklist;

            SenderInfo ad = MailUtils2.queryContactInfo(EmailApplication.getInstance()
                    .getApplicationContext(), mEmailAddress, null);
            if (ad != null) {
                Uri photoUri = ad.uri;
            }

            // Stranger 0 means the sender is already a listed contact.
            if (info.getStranger() == 0) {
                setContactButtonEdit();
            } else {
                setContactButtonAdd();
            }
        }

    }

    /**
     * Besides switching the button, this marks the working copy as not listed, which
     * isContactExistInList then reports.
     */
    private void setContactButtonAdd() {
        showVipFeaturesView();
        if (mNewContact != null) {
            mNewContact.setStranger(1);
        }
        mEditOrAddImage.setImageResource(R.drawable.contact_item_add_selector);
        dynamicAddView(mEditOrAddImage, "imageColor", R.color.i5, true);
        mEditOrAddText.setText(R.string.add_contact);
    }

    /**
     * The tag icon follows the current match level; the VIP marker shows when the sender is
     * blacklisted or the match level is 2.
     */
    private void showVipFeaturesView() {

        if (mClassifyImage != null) {
            mClassifyImage.setImageResource(TagSenderDialogFragment
                    .getTagIcon(MailUtils2.getMatchLevel(mEmailAddress, mAccountEmail)));
        }

        if (MailUtils2.isBlacklisted(this, mEmailAddress, mAccountEmail)) {
            showVipView(true);
        } else if (2 == MailUtils2.getMatchLevel(mEmailAddress,
                mAccountEmail)) {// VIP
            showVipView(true);
        } else {
            showVipView(false);
        }
    }

    /**
     * Toggles the marker and switches the name color between t4 and t3 together, so the two always
     * agree.
     */
    private void showVipView(boolean isShowVip) {
        if (mVipView != null) {
            if (isShowVip) {
                mVipView.setVisibility(View.VISIBLE);
            } else {
                mVipView.setVisibility(View.GONE);
            }
        }
        if (mName != null) {
            if (isShowVip) {
                dynamicAddView(mName, "textColor", R.color.t4, true);
            } else {
                dynamicAddView(mName, "textColor", R.color.t3, true);
            }
        }
    }

    /**
     * Mirror of setContactButtonAdd: marks the working copy as listed and shows the edit label.
     */
    private void setContactButtonEdit() {
        showVipFeaturesView();
        if (mNewContact != null) {
            mNewContact.setStranger(0);
        }
        mEditOrAddImage.setImageResource(R.drawable.contact_item_modify_selector);
        dynamicAddView(mEditOrAddImage, "imageColor", R.color.i5, true);
        mEditOrAddText.setText(R.string.edit_contact);
    }

    /**
     * Does nothing for a missing contact, for the user's own address, or when the tag is
     * unchanged. It then writes the tag on a named thread and reports it to the cloud. Afterwards,
     * on the main thread, pop and unreadTop become 1 for tag 2 and 0 otherwise, which makes the
     * back-press comparison pick up the change.
     */
    private void saveContactType() {
        if ((mNewContact == null) || (isSelf())
                || (mOldContact.blacklist == mNewContact.blacklist)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tags above 3 pass a mapped code and -1 to updateVipOrBlack; the others pass 0
                // and 0.
                if (mNewContact.blacklist > 3) {
                    MailUtils2.updateVipOrBlack(getBaseContext(), mFromAccount, mNewContact.name,
                            mEmailAddress, mOldContact.blacklist,
                            mNewContact.blacklist, -1, MailUtils2.mapMarkCodeDown(
                            mNewContact.blacklist), true);
                } else {
                    MailUtils2.updateVipOrBlack(getBaseContext(), mFromAccount, mNewContact.name,
                            mEmailAddress, mOldContact.blacklist,
                            mNewContact.blacklist, 0, 0, true);
                }
                final int cloudMark = mNewContact.blacklist;
                // Tags other than 0 and 2 send the detailed report, e.g. tag 1 is sent as the
                // mapped code of 50, and a domain mark of 0 becomes 100; tags 0 and 2 send the
                // simple report.
                if (cloudMark != 2 && cloudMark != 0) {
                    int addressDomainMark = MailUtils2.mapMarkCodeDown(MailUtils2
                            .getMarkForAddress(mNewContact.getEmail(), mContactSuject));
                    if (addressDomainMark == 0) {
                        addressDomainMark = 100;
                    }
                    final int sum;
                    if (cloudMark == 1) {
                        sum = 50;
                    } else {
                        sum = cloudMark;
                    }
                    ContactSyncCloud.reportInterest(mFromAccount.getEmailAddress(),
                            2,
                            mEmailAddress,
                            mContactSuject,
                            MailUtils2.mapMarkCodeDown(sum),
                            addressDomainMark,
                            ClassificationManager.getInstance(EmailApplication.getInstance())
                                    .getVersion());
                } else {
                    ContactSyncCloud.reportSimple(mAccountEmail, mEmailAddress, cloudMark);
                }
            }
        }, "CoSaveContactIfNecessary").start();
        if (mNewContact.getBlacklist() == 2) {
            mNewContact.setPop(1);
            mNewContact.setUnreadTop(1);
        } else {
            mNewContact.setPop(0);
            mNewContact.setUnreadTop(0);
        }
    }

    /**
     * Saves only when mNewContact differs from the snapshot. dirty 3 is kept, any other value
     * becomes 2, and a contact not yet stored gets dirty 1 and an INSERT. For example, a stored
     * contact with dirty 0 whose tag changed is written with dirty 2 by an UPDATE.
     */
    private void saveContactIfNecessary() {
        int dbOption;
        if ((mNewContact == null) || (isSelf())) {
            return;
        }

        if (!mOldContact.equalsContact(mNewContact)) {
            mDataChanged = true;

            if (mNewContact.getDirty() != 3) {
                mNewContact.setDirty(2);
            }

            if (!isContactInDb()) {
                mNewContact.setDirty(1);
                dbOption = ContactDbTask.INSERT;
            } else {
                dbOption = ContactDbTask.UPDATE;
            }

            new ContactDbTask(this, dbOption).execute();
            if (mNewContact.unreadTop != mOldContact.unreadTop)
                ;

        }

    }

    /**
     * In normal list mode it saves, sets the result and then lets the base class finish; in select
     * mode the first back press only leaves select mode.
     */
    @Override
    public void onBackPressed() {
        // 257: normal (non multi-select) list mode
        if (mController.getMode() == 257) {
            saveContactIfNecessary();
            backToActivity();
            super.onBackPressed();
        } else {
            finishMultiSelectMode();
        }
    }

    /**
     * No change gives RESULT_CANCELED; a change in the create flow gives RESULT_OK alone; any
     * other change gives RESULT_OK with "ContactEditChanged" set to true.
     */
    private void backToActivity() {
        if (!mDataChanged) {
            setResult(RESULT_CANCELED);
        } else if (mDataChanged && mIsContactCreate) {
            setResult(RESULT_OK);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ContactEditChanged", mDataChanged);
            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * Reads the stranger flag of the working copy, so mNewContact must already be loaded.
     */
    private boolean isContactExistInList() {
        return (mNewContact.stranger == 0);
    }

    /**
     * Compares ignoring case, so the user's own address in any casing counts as self.
     */
    private boolean isSelf() {
        return mFromAccount.getEmailAddress().equalsIgnoreCase(mEmailAddress);
    }

    /**
     * Removes every slash, backslash, colon, asterisk, question mark, comma, semicolon, angle
     * bracket, at sign, pipe, quote, carriage return, line feed and tab, e.g. "a@b;c" becomes
     * "abc".
     */
    public String stringFilter(String str) {
        String regEx = "[/\\\\:*?,;<>@|\\\"\\'\\r\\n\\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Every tag branch ends with stranger 1 and dirty 3; tag 2 also resets contactLevelOld to 0.
     * The cache entry is removed, then the DELETE task writes these values onto the row and reads
     * its id back.
     */
    private void deleteContactFromList() {
        if (mNewContact != null) {
            mNewContact.setStranger(1);
            if (mNewContact.getBlacklist() == 2) {
                contactLevelOld = 0;
                mNewContact.setDirty(3);
            } else if (mNewContact.getBlacklist() == 0) {

                mNewContact.setDirty(3);
            } else {
                mNewContact.setDirty(3);

            }
            MailUtils2.removeVipEntry(mEmailAddress, mAccountEmail);
            new ContactDbTask(this, ContactDbTask.DELETE).execute();
        } else {
            LogUtils.w(TAG, "mNewContact null " , new Object[0]);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the edit screen opened from the edit button are handled here.
        if ((requestCode == REQUEST_CODE_EDIT_CONTACT)) {
            // 12: contact was deleted in the edit screen
            if (resultCode == 12) {
                MailStatistics.logEvent("WPSMAIL_MC25");
                deleteContactFromList();
                setContactButtonAdd();
            }

        }
    }

    /**
     * moveToNext reads the row after the current position, which is the first row on a cursor that
     * has not moved yet; an empty cursor leaves the subject as an empty string.
     */
    private void initContactSubject(Cursor cursor) {
        StringBuffer subject = new StringBuffer();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                subject.append(cursor.getString(3));
            }
        }
        mContactSuject = subject.toString();
    }

    /**
     * Mutable holder for one contact row. The activity keeps two of them so it can see what
     * changed, and toContentValues turns one into columns for the provider.
     */
    private class ContactInfo {
        private String name;
        private String pinyin;
        private int color;
        private int unreadTop;
        private int pop;
        private int blacklist;
        private int dirty;
        private int stranger;
        private String email;

        /**
         * Copy constructor; UPDATE and INSERT results use it to reset the snapshot to the values
         * just written.
         */
        public ContactInfo(ContactInfo info) {
            this.name = info.getName();
            this.pinyin = info.getPinyin();
            this.color = info.getColor();
            this.unreadTop = info.getUnreadTop();
            this.pop = info.getPop();
            this.blacklist = info.getBlacklist();
            this.dirty = info.getDirty();
            this.stranger = info.getStranger();
            this.email = info.getEmail();
        }

        public ContactInfo(String name, String pinyin, int color, int unreadTop, int pop,
                int blacklist, int dirty, int stranger, String email) {
            this.name = name;
            this.pinyin = pinyin;
            this.color = color;
            this.unreadTop = unreadTop;
            this.pop = pop;
            this.blacklist = blacklist;
            this.dirty = dirty;
            this.stranger = stranger;
            this.email = email;
        }

        public void setUnreadTop(int unreadTop) {
            this.unreadTop = unreadTop;
        }

        public void setPop(int pop) {
            this.pop = pop;
        }

        public void setBlacklist(int blacklist) {
            this.blacklist = blacklist;
        }

        public int getBlacklist() {
            return this.blacklist;
        }


        public int getColor() {
            return this.color;
        }

        public void setDirty(int dirty) {
            this.dirty = dirty;
        }


        public int getDirty() {
            return this.dirty;
        }

        public String getPinyin() {
            return this.pinyin;
        }

        public int getUnreadTop() {
            return this.unreadTop;
        }

        public int getPop() {
            return this.pop;
        }



        public String getName() {
            return this.name;
        }

        public int getStranger() {
            return this.stranger;
        }

        public void setStranger(int stranger) {
            this.stranger = stranger;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Compares every field except name and email. Pinyin counts as equal when the other side's
         * is empty, or when both are non-empty and the same, e.g. this "AB" against "" passes but
         * this "" against "AB" fails.
         */
        public boolean equalsContact(ContactInfo info) {

            return ((dirty == info.dirty)
                    && (stranger == info.stranger)
                    && ((((TextUtils.isEmpty(info.pinyin))) || ((!TextUtils.isEmpty(pinyin)) && (info.pinyin.equals(pinyin))) && (!TextUtils
                            .isEmpty(pinyin))))
                    && (color == info.color)
                    && (unreadTop == info.unreadTop)
                    && (pop == info.pop)
                    && (blacklist == info.blacklist));
        }

        /**
         * Pinyin and name are put only when non-empty, so an update never blanks them. Email and
         * account address are not included; INSERT adds them itself.
         */
        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(pinyin))
                values.put("fristpinyin", pinyin);
            if (!TextUtils.isEmpty(name))
                values.put("name", name);
            values.put("color", color);
            values.put("unread2top", unreadTop);
            values.put("pop", pop);
            values.put("blacklist", blacklist);
            values.put("dirty", dirty);
            values.put("stranger", stranger);
            return values;
        }
    }

    /**
     * Set to the working copy's tag in setViewData and reset to 0 when a tag-2 contact is removed
     * from the list.
     */
    private int contactLevelOld;
    /**
     * Request code for the contact edit screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_CONTACT = 10;
    private static final String TAG = "ContactDetailActivity";

    /**
     * One class for every contact-table step: type picks the operation, runQuery runs it on the
     * background thread, and handleResult applies the outcome on the main thread and closes the
     * cursor. Types 4 and 5 chain into further tasks.
     */
    private class ContactDbTask extends AsyncTask<Void, Integer, Cursor> {
        private Context context;
        private int type;
        public static final int QUERY = 0;
        public static final int UPDATE = 1;
        public static final int INSERT = 2;
        public static final int QUERY_BY_CONTACT_ID = 4;

        public static final int QUERY_BY_ACCOUNT_ID = 5;
        public static final int DELETE = 6;

        public ContactDbTask(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        protected Cursor runQuery(Void... params) {
            Cursor cursor = null;
            List<Account> mccAccounts;
            switch (type) {
                case QUERY:
                    // The photo lookup runs here so its provider query also stays off the main
                    // thread.
                    updateAdPhotoUri();
                    // A combined account matches the address in any account; otherwise the row
                    // must also belong to this account's address.
                    if (mFromAccount.isCombinedAccount()) {
                        cursor = context.getContentResolver().query(
                                ContactDataProvider.contactUri,
                                ContactProjections.ContactColumns.projection,
                                "email=?",
                                new String[] {
                                    mEmailAddress.toLowerCase()
                                },
                                null);
                    } else {
                        cursor = context.getContentResolver().query(
                                ContactDataProvider.contactUri,
                                ContactProjections.ContactColumns.projection,
                                "myemail=? AND email=?",
                                new String[] {
                                        mFromAccount.getEmailAddress(), mEmailAddress.toLowerCase()
                                },
                                null);
                    }
                    break;
                case UPDATE: {
                    String where = "email =?";
                    String[] whereArgs;
                    // Rows of a single account are narrowed by mAccountEmail, so the stored row is
                    // matched only after a lookup has set that field.
                    if (!mFromAccount.isCombinedAccount()) {
                        where += " AND myemail =? ";
                        whereArgs = new String[2];
                        whereArgs[0] = mEmailAddress.toLowerCase();
                        whereArgs[1] = mAccountEmail.toLowerCase();
                    } else {
                        whereArgs = new String[1];
                        whereArgs[0] = mEmailAddress.toLowerCase();
                    }
                    context.getContentResolver().update(ContactDataProvider.contactUri,
                            mNewContact.toContentValues(), where, whereArgs);
                    break;
                }
                // A batch with one insert. Both timestamps get the same current time, and dirty is
                // forced to 1 whatever mNewContact holds. A failure is only printed, and
                // handleResult still resets the snapshot.
                case INSERT:
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ContactDataProvider.contactUri);
                    ContentValues values = mNewContact.toContentValues();
                    values.put("email", mEmailAddress.toLowerCase());
                    values.put("name", mContactName);
                    values.put("myemail", mAccountEmail.toLowerCase());
                    long correctTimeInMillis = System.currentTimeMillis();
                    values.put("lastTimestamp",
                            correctTimeInMillis);
                    values.put("timeStamp",
                            correctTimeInMillis);
                    values.put("dirty", 1);
                    builder.withValues(values);
                    operations.add(builder.build());
                    if (!operations.isEmpty()) {
                        try {
                            context.getContentResolver().applyBatch(
                                    ContactDataProvider.authority, operations);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        operations.clear();
                    }
                    break;
                // The id is an int, so concatenating it into the selection produces a plain number
                // comparison.
                case QUERY_BY_CONTACT_ID:
                    cursor = context.getContentResolver().query(
                            ContactDataProvider.contactUri,
                            ContactProjections.ContactColumns.projection,
                            "_id=" + mContactId,
                            null, null);
                    break;

                // Returns no cursor; its only effect is to replace mFromAccount with the account
                // whose id equals mAccountID. If none matches, the current account stays.
                case QUERY_BY_ACCOUNT_ID:
                    mccAccounts = AccountUtils.getAccountList(context);
                    if (mccAccounts == null || mccAccounts.size() == 0)
                        return cursor;
                    for (Account account : mccAccounts) {
                        if (account.getAccountId() == mAccountID) {
                            mFromAccount = account;
                            break;
                        }
                    }
                    return cursor;
                // The row is updated with the working copy's values rather than removed, and then
                // read again so that mContactId reflects the stored row.
                case DELETE: {
                    String selection = "email = '"
                            + ToastUtils.escapeSql(mEmailAddress) + "'";
                    String[] selectionArgs = null;
                    if (!mFromAccount.isCombinedAccount()) {
                        selection += " AND myemail = ?";
                        selectionArgs = new String[] {
                                mFromAccount.getEmailAddress()
                        };
                    }
                    context.getContentResolver().update(ContactDataProvider.contactUri,
                            mNewContact.toContentValues(), selection, selectionArgs);
                    cursor = context.getContentResolver().query(ContactDataProvider.contactUri,
                            ContactProjections.ContactColumns.projection,
                            "email=? AND myemail=?",
                                    new String[] {
                                            mEmailAddress.toLowerCase(), mAccountEmail
                                                    .toLowerCase()
                                    }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        mContactId = cursor.getInt(0);
                    }

                }
            }
            return cursor;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return runQuery(params);

        }

        @Override
        protected void onPostExecute(Cursor result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread after runQuery; the cursor is closed at the end, so branches
         * must read it before returning from the switch.
         */
        protected void handleResult(Cursor c) {

            switch (type) {
                case QUERY:
                    // A found row fills the header from the cursor; otherwise a default contact is
                    // built and shown under the account's own address.
                    if (c != null && c.getCount() != 0) {
                        setViewbyCursor(c);
                        setContactInDb(true);
                        break;
                    }
                    setContactInDb(false);
                    createTheNewContactInfo();

                    changeView(context, mUnit, mContactName,
                            mEmailAddress, mFromAccount.getEmailAddress());
                    break;
                case UPDATE:
                    // After a write, the snapshot matches the working copy, so a later back press
                    // does not save it again.
                    mOldContact = new ContactInfo(mNewContact);
                    break;
                case INSERT:
                    mOldContact = new ContactInfo(mNewContact);
                    break;
                case QUERY_BY_CONTACT_ID:
                    if (c == null || c.getCount() == 0) {
                        setContactInDb(false);
                        createTheNewContactInfo();
                    } else {
                        // The account is resolved before the views are filled, and the
                        // QUERY_BY_ACCOUNT_ID step that follows then starts the QUERY lookup and
                        // the message list.
                        getRealAccount(c);
                        setViewbyCursor(c);
                        createContactInfoByAccount();
                        setContactInDb(true);
                    }
                    break;
                case QUERY_BY_ACCOUNT_ID:
                    // Continues the chain only when an account is known.
                    if (mFromAccount != null) {
                        createContactInfoIfExist();
                        loadEamilList();
                    }
                    break;
                case DELETE:
                    int blackListState = mNewContact.getBlacklist();
                    // Rebuilds the snapshot field by field from the working copy, so both copies
                    // agree after the removal.
                    mOldContact = new ContactInfo(mNewContact.getName(), mNewContact.getPinyin(),
                            mNewContact.getColor(), mNewContact.getUnreadTop(),
                            mNewContact.getPop(),
                            blackListState,
                            mNewContact.getDirty(), mNewContact.getStranger(),
                            mNewContact.getEmail());

                    break;
            }
            if (c != null) {
                c.close();
            }
        }

    }

}
