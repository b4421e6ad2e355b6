/*
 * Chat-style bottom bar for a conversation screen. It holds a quick-reply input with send and
 * "more" buttons, a pager with an options page and an attachment-list page marked by dots, and an
 * optional row of preset reply buttons for the approval, receive, identify-code and encrypt modes.
 * User actions go out through BottomBarCallback: the file manager is launched with request code 1
 * and the camera with 502, and their results come back in onActivityResult, which feeds
 * ComposeAttachmentHelper. initQuickButtonMode must run before quickReplyDefaultMail or a
 * non-default changeMode, because only it looks up the preset buttons and mAdOptions. Draft reply
 * text is cached in preferences, keyed by conversation id and mail id.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.compose.attachment.ComposeAttachmentHelper;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.QuickReplyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Listens for edit-text touches, image-loading events, pager page changes, option picks from the
 * options page and attachment add/delete events from the attachment list.
 */
public class BottomBarLayout extends LinearLayout implements View.OnTouchListener,
        ImageLoadingListener, ViewPager.OnPageChangeListener, BottomBarAdapter.OnOptionSelectedListener,
        AttachmentHelper.AttachmentListener {

    /**
     * Pager index of the options page. ATTLIST is the index of the attachment-list page, so views
     * is expected to hold the options page at 0 and the attachments at 1.
     */
    public static final int OPTION = 0;
    /**
     * Option positions received by onOptionSelected; pos2FileManagerLoaderId turns them into
     * file-manager loader ids, e.g. OPTION_ATT_FILE (2) becomes 4.
     */
    private static final int OPTION_ATT_PICTURE = 0;
    private static final int OPTION_ATT_ATTS = 1;
    private static final int OPTION_ATT_FILE = 2;
    private static final int OPTION_PHOTO = 3;
    private static final int OPTION_ATT_LOCAL = 4;
    private static final int OPTION_ATT_CLOUD = 5;

    /**
     * Converted to pixels in createDefaultTabView: with a density of 2.0 each dot gets 8 px of
     * padding on every side.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 4;

    private View mRootView;
    private Account mAccount;

    private View mSearchButton;
    private ImageView mOptionButton;

    private LinearLayout mSlidingTab;
    /**
     * One dot per pager page; the disabled dot marks the page at currentIndex.
     */
    private ImageView[] dots;
    private int currentIndex;

    /**
     * Pager pages in index order; onAttachmentDeleted removes index 1 when the attachment list
     * empties.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private OptionsView mOptionsView;
    private BottomBarHolder mController;
    private BottomBarAttachmentsView mAttachmentList;
    private ComposeAttachmentHelper mAttachmentsHelper;
    private LinearLayout mBottomPanel;
    private LinearLayout[] mButtons;
    private BottomBarCallback mCallback;
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Created on the constructing thread; it posts the delayed edit-touch callback and is handed
     * to QuickReplyHelper for sending.
     */
    private Handler mHandler = new Handler();

    /**
     * Output URI of the last camera request, set by takePhoto; onActivityResult falls back to it
     * when the camera result carries no data URI.
     */
    public Uri cameraUri = null;

    private QuickReplyEditText mEditText;
    private QuickReplyEditText mSearchEdit;
    private ImageView mMultichoice;
    private ImageView mDeleteButton;
    private View mMoreButtons;
    private View mSendButton;
    
    /**
     * Set to true only in onTouch; the size listener uses it so collapse events are reported only
     * after the user has touched the input.
     */
    private boolean mKeyboardVisible;
    private QuickReplyEditText.OnSizeChangedListener mOnEditTextSizeChangedListenr = new QuickReplyEditText.OnSizeChangedListener() {
        @Override
        public boolean onSizeChanged2(int width, int height, int oldwidth, int oldheight) {
            // Reports a collapse only when the input's new height equals the
            // quick_reply_input_height dimension, i.e. it has shrunk back to its single-line size
            // after a touch.
            if (mKeyboardVisible
                    && height == mContext.getResources().getDimensionPixelSize(
                            R.dimen.quick_reply_input_height)) {
                if (mCallback != null) {
                    mCallback.onInputCollapsed();
                }
            }
            return false;
        }
    };

    public static final int ATTLIST = 1;
    /**
     * True means the normal reply input is shown (changeMode(true)); false means the preset reply
     * buttons are shown instead.
     */
    private boolean mAdOptionsStatus;

    private View mQuickReplyLayout;
    private View mReplyButtons;
    private View mAdOptionsArea;
    private View mDisapproveButton;
    private View mApproveButton;
    private View mReceivedButton;
    private View mKnownButton;
    private ImageView mAdOptions;
    private View mIdentifyButton;
    private View mEncryptButton;

    private boolean mIsEntry;

    private int mContentId;
    /**
     * One of the *_MODE constants below, set by initQuickButtonMode; DEFAULT_MODE has no preset
     * buttons.
     */
    private int mMode;
    public static final int DEFAULT_MODE = 0;
    public static final int APPROVAL_MODE = 21;
    public static final int RECEIVE_MODE = 22;
    public static final int IDENTIFY_CODE_MODE = 23;
    public static final int ENCRYPT_MODE = 24;
    /**
     * Request code checked in onActivityResult to log the time spent in the web view for an ad
     * click.
     */
    public static final int WEBVIEW_SHOW = 11;//webview显示的requestcode
    public static final String WEBVIEW_TIME = "";
    private String mCilckButton;
    private String mApkString;
    private String mAppNameString;
    private String mAppDownloadUrl;
    private String mAppPackageName;
    private TextView mAppDescription;
    private ImageView mAppIcon;
    private TextView mAppInstall;
    private TextView mAppName;
    private TextView mAppSize;
    private int mAppStatus;
    private static final String PARAM_APP_NAME = "appName";
    private static final String PARAM_BUTTONS = "buttons";
    private static final String PARAM_DESC = "desc";
    private static final String PARAM_DEFAULT_DESC = "defaultDesc";
    private static final String PARAM_ICON = "icon";
    private static final String PARAM_DOWNLOAD_URL = "url";

    /**
     * Values for setEnvironment: the secure-conversation value shows the delete button, the chat
     * value shows the multichoice button.
     */
    public static final int EVENMENT_CHAT = 0;
    public static final int EVENMENT_SECURECONVERSATION = 1;

    private static final String PARAM_BUTTON_NAME = "name";
    private static final String PARAM_BUTTON_URL = "url";
    private static final String PARTTEN_APK = ".apk";
    private static final String INSTALL_ACTION = "android.intent.action.PACKAGE_ADDED";

    private static final int SEARCH_MAX_LEN = 96;
    private static final String PARAM_SEARCH_URL = "url";
    private static final String SEARCH_PATTERN =  "";
    private static final String SEARCH_KEY_WORD = "#{SEARCH_CONTENT}#";

    private static final String DOWNLOAD_ACTION = "android.intent.action.DOWNLOAD_COMPLETE";
    private static final String UNINSTALL_ACTION = "android.intent.action.PACKAGE_REMOVED";
    private static final String PARAM_PACKAGE_NAME = "packageName";
    private static final String PARAM_PACKAGE_SIZE = "packageSize";
    private static final String INTENT_PACKAGE = "package";
    private static final String PARTTEN_PACKAGE = "package:";
    private static final String MIME_TYPE_ALL = "*/*";

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    /**
     * The controller and attachment helper are created before initView, so every child view and
     * listener exists once the constructor returns.
     */
    public BottomBarLayout(Context context, AttributeSet attris) {
        super(context, attris);
        mContext = context;
        mController = new BottomBarHolder(mContext, this);
        mAttachmentsHelper = new ComposeAttachmentHelper(mContext);
        initView(mContext);
    }

    /**
     * Every user action is forwarded through this callback; each use checks for null, so actions
     * taken before it is set are silently dropped.
     */
    public void setCallback(BottomBarCallback callback) {
        mCallback = callback;
    }

    /**
     * In a read-only folder, the delete and more buttons are disabled only when delete is already
     * visible. setEnvironment(1) must therefore be called first for the folder to take effect.
     */
    public void setAccountAndFolder(Account account, Folder folder) {
        mAccount = account;
        mAttachmentsHelper.setAccount(account);
        if (folder != null && folder.isReadOnly()) {
            if (mDeleteButton.getVisibility() == View.VISIBLE) {
                mDeleteButton.setEnabled(false);
                mMoreButtons.setEnabled(false);
            }
        }
    }

    public BottomBarHolder getController() {
        return mController;
    }

    public interface BottomBarCallback {
        void onMultichoiceClicked();

        void onDeleteClicked();

        void onSendClicked();

        void onEditTouched();
        
        void onInputCollapsed();

        void launchActivityForResult(Intent intent, int requestCode);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only failures are logged; the other image-loading callbacks do nothing.
        LogUtils.e("onLoadingFailed", failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Copies the current attachment list into a new list and sends the typed text directly,
     * without the first-time confirmation dialog that quickReplyDefaultMail shows.
     */
    public void quickReply(Message message, Account account) {
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        if (mAttachmentList != null && mAttachmentList.getAttachments() != null)
            attachments.addAll(mAttachmentList.getAttachments());

        EditText inputText = mEditText;
        Editable et = mEditText.getText();

        quickReplyMail(message, account, inputText, attachments);
        if (TextUtils.isEmpty(et.toString().trim()) && attachments.size() < 1) {
        }
    }

    public void quickReplyMail(Message message, Account account, EditText inputView,
            ArrayList<Attachment> attachments) {
        // The false flag and mHandler are passed straight through; the helper reads the text from
        // inputView itself.
        QuickReplyHelper.sendQuickReply(mContext, false, inputView, account, message, mHandler,
                attachments);
    }

    /**
     * Sends a preset reply. The first time, judged by a preference flag, it shows a confirmation
     * dialog instead of sending. Every successful send switches the bar back to the normal input
     * and toasts the sent text. Needs initQuickButtonMode first, since it touches mAdOptions.
     */
    public void quickReplyDefaultMail(final Context context, final Message message,
            final Account account, EditText qrEditText, ArrayList<Attachment> attachs) {
        final EditText inputView = qrEditText;
        final ArrayList<Attachment> attachments = attachs;

        final Editable et = qrEditText.getText();
        String sendText = "";
        // A null Editable is sent as an empty string; the final copy below lets the dialog's click
        // listener show the text.
        if (et == null) {
            sendText = "";
        } else {
            sendText = et.toString();
        }

        final String quickText = sendText;
        if (UnifiedEmailPreferences.getInstance(context).isFirstQuickDefaultReply()) {
            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context)
                    .setTitle(R.string.prompt_title)
                    .setMessage(context.getString(R.string.first_quick_default_reply, sendText))
                    .setCanceledOnTouchOutside(false)
                    .setOkText(R.string.conversation_header_dialog_send_email)
                    .setCancelText(R.string.cancel).create();
            dialog.setOkClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    QuickReplyHelper.sendQuickReply(mContext, false, inputView, account, message,
                            mHandler, attachments);
                    // After sending, fall back to the normal input so the preset buttons are not
                    // pressed twice.
                    mAdOptionsStatus = true;
                    mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_collapse_selector);
                    changeMode(mAdOptionsStatus);
                    ToastUtils.showToast(
                            mContext,
                            mContext.getString(R.string.sending_quick_relpy,
                                    quickText));
                    // The flag is cleared only on OK; cancelling keeps it, so the dialog shows
                    // again on the next preset reply.
                    UnifiedEmailPreferences.getInstance(context).setFirstQuickDefaultReply(false);
                }
            });
            dialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // No dialog once the flag is cleared: same send, mode switch and toast as the OK path.
            QuickReplyHelper.sendQuickReply(mContext, false, inputView, account, message, mHandler,
                    attachments);
            mAdOptionsStatus = true;
            mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_collapse_selector);
            changeMode(mAdOptionsStatus);
            ToastUtils.showToast(mContext,
                    mContext.getString(R.string.sending_quick_relpy, quickText));
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator in step when the user swipes the pager.
        setCurDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    void initView(Context context) {
        // With attachToRoot true the layout is inflated into this view, so mRootView is this
        // layout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.bottom_bar_layout, this, true);

        mQuickReplyLayout = mRootView.findViewById(R.id.quick_reply_layout);
        mReplyButtons = mRootView.findViewById(R.id.quick_reply_button);
        mAdOptionsArea = mRootView.findViewById(R.id.ad_options_area);

        // init reply edit and button
        mEditText = (QuickReplyEditText) mRootView.findViewById(R.id.reply_message);
        mSendButton = mRootView.findViewById(R.id.reply);
        mMoreButtons = mRootView.findViewById(R.id.more_buttons);
        mMultichoice = (ImageView) mMoreButtons.findViewById(R.id.multichoice);
        mDeleteButton = (ImageView) mMoreButtons.findViewById(R.id.delete);

        // One button serves two actions: setEnvironment decides which child icon is visible, and
        // multichoice is checked first.
        mMoreButtons.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultichoice.getVisibility() == View.VISIBLE) {
                    MailStatistics.logEvent("WPSMAIL_C11");
                    if (mCallback != null) {
                        mCallback.onMultichoiceClicked();
                    }
                } else if (mDeleteButton.getVisibility() == View.VISIBLE) {
                    MailStatistics.logEvent("WPSMAIL_C12");
                    if (mCallback != null) {
                        mCallback.onDeleteClicked();
                    }
                }
            }

        });

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_C15");
                if (mCallback != null) {
                    mCallback.onSendClicked();
                }
            }

        });

        // Touches open the keyboard path in onTouch; size changes detect the input collapsing
        // again.
        mEditText.setOnTouchListener(this);
        mEditText.setOnSizeChangedListener(mOnEditTextSizeChangedListenr);
    }

    /**
     * When mBottomPanel is null, showOptions and hideOptions do nothing and isOptionsShow returns
     * false.
     */
    public void showOptions() {
        if (mBottomPanel != null) {
            mBottomPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideOptions() {
        if (mBottomPanel != null) {
            mBottomPanel.setVisibility(View.GONE);
        }
    }

    public boolean isOptionsShow() {
        if (mBottomPanel != null && mBottomPanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 1 shows delete and hides multichoice; 0 and every other value show multichoice and hide
     * delete.
     */
    public void setEnvironment(int environment) {
        switch (environment) {
            case 1:
                mMultichoice.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.VISIBLE);
                break;

            case 0:
                mMultichoice.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.GONE);
                break;

            default:
                mMultichoice.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttachmentDeleted() {
        // Once the list is empty, go back to the options page, drop pager page 1 and the list
        // reference so the next result rebuilds it, then rebuild the dots. With one page left, the
        // dots are cleared.
        if (mAttachmentList.getAttachments() == null
                || mAttachmentList.getAttachments().size() == 0) {
            setCurView(OPTION);
            views.remove(1);
            mAttachmentList = null;
            initDots();
        }
    }

    @Override
    public void onAttachmentAdded() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, including cancelled pickers and web views, are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // Makes sure the attachment page exists and is shown before any attachment is added to
            // it.
            if (mAttachmentList == null) {
                mAttachmentList = (BottomBarAttachmentsView) createView(ATTLIST);
            }
            setCurView(ATTLIST);
            // Request code 1 comes from addLocalAttachments (file manager); 502 comes from
            // takePhoto.
            if (requestCode == 1) {
                MailStatistics.logEvent("WPSMAIL_C31");
                if (mAttachmentList != null) {
                    mAttachmentsHelper.addAttachmentsFromIntent(data);
                }
            } else if (requestCode == 502) {
                MailStatistics.logEvent("WPSMAIL_C34");
                Uri uri = null;
                // Prefers the data URI returned by the camera app and otherwise uses the output
                // URI stored by takePhoto.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    uri = cameraUri;
                }
                String filename = ImageUtils.getRealPathFromUri(mContext, uri);
                // A missing file stops here with a toast, so nothing is compressed or attached.
                if (!new File(filename).exists()) {
                    ToastUtils.showToast(mContext,
                            mContext.getString(R.string.att_file_not_exists, filename));
                    return;
                }
                try {
                    // Compression failures are only printed; the image is still attached below.
                    ImageUtils.compressImage(filename, 80);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mAttachmentsHelper.addAttachmentFromUri(uri);
            }
            // handle webview activity return
            if (requestCode == WEBVIEW_SHOW && data != null) {
                long time = data.getLongExtra(WEBVIEW_TIME, 0);
                MailStatistics.logAdClick(mContentId, mMode, mCilckButton, time);
                mCilckButton = "";
            }
        }
    }

    /**
     * Runs for every motion event of a gesture, not only the first. It hides the options panel
     * and, after 300 ms, tells the callback that the input was touched. Returning false leaves
     * focus and cursor handling to the EditText.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MailStatistics.logEvent("WPSMAIL_C13");
        hideOptions();
        mKeyboardVisible = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onEditTouched();
                }
            }
        }, 300);
        return false;
    }
    
    /**
     * Storage options open the file manager at once if the permission is already held; otherwise
     * the permission callback opens it later. Taking a photo skips the permission check.
     */
    @Override
    public void onOptionSelected(int option) {
        switch (option) {
            case OPTION_ATT_PICTURE:
                MailStatistics.logEvent("WPSMAIL_C21");
                if (checkExternalStoragePermission(option)) {
                    addLocalAttachments(option);
                }
                break;
            case OPTION_ATT_ATTS:
                MailStatistics.logEvent("WPSMAIL_C22");
                if (checkExternalStoragePermission(option)) {
                    addLocalAttachments(option);
                }
                break;
            case OPTION_ATT_FILE:
                MailStatistics.logEvent("WPSMAIL_C23");
                if (checkExternalStoragePermission(option)) {
                    addLocalAttachments(option);
                }
                break;
            case OPTION_PHOTO:
                MailStatistics.logEvent("WPSMAIL_C24");
                takePhoto();
                break;
            case OPTION_ATT_LOCAL:
                MailStatistics.logEvent("WPSMAIL_C25");
                if (checkExternalStoragePermission(option)) {
                    addLocalAttachments(option);
                }
                break;
            case OPTION_ATT_CLOUD:
                // Loader id 7 (the non-international cloud source) needs a network connection;
                // without one an alert is shown and the statistic is not logged.
                if (pos2FileManagerLoaderId(option) == 7) {
                    if (!MailUtils.isNetworkAvailable(mContext)) {
                        LogUtils.w("There is no network");
                        AttachmentUtils.buildNetworkAlertDialog((Activity)getContext());
                        return;
                    }
                }
                MailStatistics.logEvent("WPSMAIL_C27");
                if (checkExternalStoragePermission(option)) {
                    addLocalAttachments(option);
                }
                break;
        }
    }

    /**
     * Maps an option position to the loaderId extra read by FileManager. Cloud gives 8 when
     * international and 7 otherwise; OPTION_PHOTO and unknown positions give -1.
     */
    private int pos2FileManagerLoaderId(int pos) {
        int id = -1;
        switch (pos) {
            case OPTION_ATT_CLOUD:
                if (ToastUtils.isInternational(mContext)) {
                    id = 8;
                } else {
                    id = 7;
                }
                break;

            case OPTION_ATT_FILE:
                id = 4;
                break;

            case OPTION_ATT_LOCAL:
                id = 1;
                break;

            case OPTION_ATT_PICTURE:
                id = 5;
                break;

            case OPTION_ATT_ATTS:
                id = 3;
                break;

            default:
                break;
        }
        return id;
    }

    /**
     * Builds a 16-character unique .jpg name in the app's external "pics" directory. It gives up
     * quietly if that directory is unavailable or no callback is set. The URI is stored in the
     * field before launching so onActivityResult can find the file.
     */
    private void takePhoto() {
        String filename = AttachmentHelper.generateUniqueId(16)
                + ".jpg";
        File cameraRoot = mContext.getExternalFilesDir("pics");
        if (cameraRoot == null || mCallback == null) {
            return;
        }
        Uri cameraUri = Uri.fromFile(new File(cameraRoot.getAbsolutePath(), filename));
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        this.cameraUri = cameraUri;
        mCallback.launchActivityForResult(i, 502);
    }

    /**
     * Returns null while only the options page exists; otherwise it returns the attachment list's
     * contents when page 1 is a LinearLayout.
     */
    public ArrayList<Attachment> getAttachments() {
        if (views.size() <= 1) {
            return null;
        }
        return (views.get(1) instanceof LinearLayout) ? mAttachmentList.getAttachments() : null;
    }

    /**
     * Hides the options and clears the attachment page's contents after a reply has been sent.
     */
    public void afterQuickReply() {
        hideOptions();
        if (views.size() > 1) {
            View v = views.get(1);
            if (v instanceof BottomBarAttachmentsView) {
                ((BottomBarAttachmentsView) v).destroyAttachmentsView();
            }
        }
    }

    /**
     * Lazily builds each page once and returns the cached instance afterwards; an unknown position
     * gives null.
     */
    private View createView(int pos) {
        View v = null;
        switch (pos) {
            case OPTION:
                if (mOptionsView == null) {
                    mOptionsView = new OptionsView(mContext);
                    mOptionsView.initView(mContext, this);
                }
                v = mOptionsView;
                break;

            case ATTLIST:
                if (mAttachmentList == null) {
                    // Registers this layout for add/delete events and hands the view to the
                    // attachment helper, so attachments added from activity results show up in
                    // this list.
                    mAttachmentList = new BottomBarAttachmentsView(mContext);
                    mAttachmentList.setAttachmentChangesListener(this);
                    mAttachmentsHelper.setAttachmentListView(mAttachmentList);
                }
                v = mAttachmentList;
                break;

            default:
                break;
        }
        return v;
    }

    /**
     * Resets the indicator to page 0 and removes all dot views.
     */
    private void clearTabView() {
        currentIndex = 0;
        dots = null;

        if (mSlidingTab != null && mSlidingTab.getChildCount() > 0) {
            mSlidingTab.removeAllViews();
        }
    }

    private ImageView createDefaultTabView() {
        ImageView tabView = new ImageView(mContext);
        tabView.setImageResource(R.drawable.chat_bottom_dot_button);

        // Dips are scaled by the screen density before use as padding.
        final float density = getResources().getDisplayMetrics().density;
        final int padding = (int) (TAB_VIEW_PADDING_DIPS * density);
        tabView.setPadding(padding, padding, padding, padding);

        mSlidingTab.addView(tabView);
        return tabView;
    }

    /**
     * One page means no dots. If two dots already exist they are kept; otherwise one clickable dot
     * is built per page, tagged with its index, and dot 0 is disabled as the current one. Example:
     * two pages give dots[0] disabled and dots[1] enabled.
     */
    private void initDots() {
        if (views.size() == 1) { // 没有附件，则不显示点点
            clearTabView();
        } else {
            int size;
            if (null != dots && dots.length == 2) {
                return;
            } else {
                size = views.size();
                dots = new ImageView[size];
            }

            for (int i = 0; i < size; i++) {
                dots[i] = createDefaultTabView();
                dots[i].setEnabled(true);
                dots[i].setOnClickListener(new DotClickListener());
                dots[i].setTag(i);
            }
            currentIndex = 0;
            dots[currentIndex].setEnabled(false);
        }
    }

    private void setCurView(int position) {
        // Out-of-range positions are ignored before moving both the pager and the dots.
        if (position < 0 || position >= views.size()) {
            return;
        }
        mViewPager.setCurrentItem(position);
        setCurDot(position);
    }

    private void setCurDot(int position) {
        // Ignores an out-of-range position or the page already current. With a single page there
        // are no dots to update.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }

        if ((position == 0) && (views.size() == 1)) {
            return;
        }

        // Builds the dots on demand if they are missing or too few for this position. initDots
        // resets currentIndex to 0, so the swap below starts from dot 0.
        if ((null == dots) || (dots.length == 0) || (position > dots.length - 1)) {
            initDots();
        }
        // Example: moving from page 0 to 1 disables dots[1], re-enables dots[0] and sets
        // currentIndex to 1.
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    private class DotClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the clicked dot by identity in the dots array rather than by its tag.
            for (int i = 0; i < dots.length; i++) {
                if (v == dots[i]) {
                    setCurView(i);
                }
            }
        }
    }

    /**
     * Opens the file manager for any MIME type with the mapped loader id; the result returns to
     * onActivityResult with request code 1.
     */
    private void addLocalAttachments(int type) {
        Intent intent = new Intent(mContext, FileManager.class);
        intent.putExtra("loaderId", pos2FileManagerLoaderId(type));
        intent.setType(MIME_TYPE_ALL);
        if (mCallback != null) {
            mCallback.launchActivityForResult(intent, 1);
        }
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this layout's window token, so the keyboard for the whole window is closed.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Clears only the input's focus and does not call the superclass.
     */
    @Override
    public void clearFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * Restores a cached draft only when the input is empty after trimming, so text already typed
     * is never overwritten.
     */
    public void setQuickReplyCache(String conversationId, String mailId) {
        String quickReplyCache = UnifiedEmailPreferences.getInstance(mContext)
                .getJsonField(conversationId, mailId);
        if (mEditText != null) {
            String content = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(quickReplyCache)) {
                mEditText.setText(quickReplyCache);
            }
        }
    }

    /**
     * Whitespace-only text counts as empty and removes the cached entry instead of storing it, so
     * no blank draft is restored later.
     */
    public void saveQuickReplyCache(String conversationId, String mailId) {
        UnifiedEmailPreferences preferences = UnifiedEmailPreferences.getInstance(mContext);
        String content = "";
        if (mEditText != null) {
            content = mEditText.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(content)) {
            preferences.putJsonField(conversationId, mailId, content);
        } else {
            preferences.removeJsonField(conversationId, mailId);
        }
    }

    public void removeQuickReplyCache(String conversationId, String mailId) {
        UnifiedEmailPreferences.getInstance(mContext).removeJsonField(conversationId, mailId);
    }

    /**
     * Returns true when the host is not a MailActivityEmail or the permissions are already held.
     * Otherwise it requests them and returns false, and the installed callback continues with
     * addLocalAttachments only if all are granted.
     */
    private boolean checkExternalStoragePermission(final int type) {
        if (getContext() instanceof MailActivityEmail) {
            final MailActivityEmail activity = (MailActivityEmail) getContext();
            // The attachments option asks for read and write storage (request 112); every other
            // option asks only for read (request 102).
            if (type == OPTION_ATT_ATTS) {
                if (!PermissionUtil.hasPermissions(activity,
                        new String[] { "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE" })) {
                    ActivityCompat.requestPermissions(activity,
                            new String[] { "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE" },
                            112);
                    // Replaces any earlier permission callback on the activity; results for other
                    // request codes are ignored.
                    activity.setPermissionCallback(new PermissionCallback() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                            if (requestCode != 112) {
                                return;
                            }

                            if (PermissionUtil.allGranted(grantResults)) {
                                addLocalAttachments(type);
                            } else {
                                ToastUtils.showToastRes(mContext,
                                        R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    });
                    return false;
                }
            } else {
                if (!PermissionUtil.hasPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(activity,
                            new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
                            102);
                    activity.setPermissionCallback(new PermissionCallback() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                            if (requestCode != 102) {
                                return;
                            }

                            if (PermissionUtil.allGranted(grantResults)) {
                                addLocalAttachments(type);
                            } else {
                                ToastUtils.showToastRes(mContext,
                                        R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    });
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * true hides the preset row in the four quick-button modes and shows the input. false shows
     * the row and this mode's buttons, hides the input and closes the keyboard. Individual buttons
     * are only ever made visible here. In DEFAULT_MODE, false just hides the input.
     */
    public void changeMode(boolean isCallBack) {
        if (isCallBack) {
            switch (mMode) {
                case APPROVAL_MODE:
                case RECEIVE_MODE:
                case IDENTIFY_CODE_MODE:
                case ENCRYPT_MODE:
                    mReplyButtons.setVisibility(View.GONE);
                    break;
            }
            mQuickReplyLayout.setVisibility(View.VISIBLE);
        } else {
            switch (mMode) {
                case APPROVAL_MODE:
                    mReplyButtons.setVisibility(View.VISIBLE);
                    mDisapproveButton.setVisibility(View.VISIBLE);
                    mApproveButton.setVisibility(View.VISIBLE);
                    break;

                case RECEIVE_MODE:
                    mReplyButtons.setVisibility(View.VISIBLE);
                    mKnownButton.setVisibility(View.VISIBLE);
                    mReceivedButton.setVisibility(View.VISIBLE);
                    break;

                case IDENTIFY_CODE_MODE:
                    mReplyButtons.setVisibility(View.VISIBLE);
                    mIdentifyButton.setVisibility(View.VISIBLE);
                    break;

                case ENCRYPT_MODE:
                    mReplyButtons.setVisibility(View.VISIBLE);
                    mEncryptButton.setVisibility(View.VISIBLE);
                    break;
            }
            MailStatistics.logEvent("WPSMAIL_CON_20");
            mQuickReplyLayout.setVisibility(View.GONE);
            hideSoftKeyBoard();
        }
    }

    /**
     * Recomputes the toggle from preferences: only RECEIVE_MODE remembers the normal-input choice.
     * Example: RECEIVE_MODE with the preference set shows the input; APPROVAL_MODE always shows
     * the buttons. DEFAULT_MODE leaves the layout untouched.
     */
    public void resetMode() {
        if (mAdOptions != null) {
            boolean isUseNormalQuickReply = (mMode == BottomBarLayout.RECEIVE_MODE)
                    && UnifiedEmailPreferences.getInstance(mContext).isUseNormalQuickReply();
            if (isUseNormalQuickReply) {
                mAdOptionsStatus = true;
                mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_collapse_selector);

            } else {
                mAdOptionsStatus = false;
                mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_expand_selector);
            }
        }
        if (mMode != DEFAULT_MODE) {
            boolean isUseNormalQuickReply = (mMode == BottomBarLayout.RECEIVE_MODE)
                    && UnifiedEmailPreferences.getInstance(mContext).isUseNormalQuickReply();
            if (isUseNormalQuickReply) {
                changeMode(true);
            } else {
                changeMode(false);
            }
        }
    }

    /**
     * Same as the four-argument form with no code, so the encrypt label gets a null argument.
     */
    public void initQuickButtonMode(int mode, final ConversationMessage message,
            final Account account) {
        initQuickButtonMode(mode, message, account, null);
    }

    /**
     * Must run before changeMode or resetMode in a non-default mode: it stores the mode, looks up
     * the preset buttons and mAdOptions, sets their labels and listeners, then applies the
     * starting state. code fills the encrypt label and is what the identify and encrypt buttons
     * copy.
     */
    public void initQuickButtonMode(int mode, final ConversationMessage message,
            final Account account, final String code) {
        mMode = mode;
        mAdOptionsArea.setVisibility(View.VISIBLE);
        mReplyButtons.setVisibility(View.VISIBLE);

        mDisapproveButton = mReplyButtons.findViewById(R.id.disapprove);
        mApproveButton = mReplyButtons.findViewById(R.id.approve);
        mReceivedButton = mReplyButtons.findViewById(R.id.received);
        mKnownButton = mReplyButtons.findViewById(R.id.known);
        mIdentifyButton = mReplyButtons.findViewById(R.id.identify);
        mEncryptButton = mReplyButtons.findViewById(R.id.encrypt);
        mAdOptions = (ImageView) mAdOptionsArea.findViewById(R.id.ad_options);

        final String disapproveText = mContext.getResources().getString(
                R.string.conversation_quick_button_disapprove);
        final String approveText = mContext.getResources().getString(
                R.string.conversation_quick_button_approve);
        // The received and known labels use international string variants when the
        // ToastUtils.isInternational check is true.
        int receivedString = ToastUtils.isInternational(mContext) ?
                R.string.conversation_quick_button_received_international : R.string.conversation_quick_button_received;
        final String receivedText = mContext.getResources().getString(receivedString);
        int knownString = ToastUtils.isInternational(mContext) ?
                R.string.conversation_quick_button_known_international : R.string.conversation_quick_button_known;
        final String knownText = mContext.getResources().getString(knownString);
        final String identifyText = mContext.getResources().getString(
                R.string.conversation_quick_button_identify);
        final String encryptText = mContext.getResources().getString(
                R.string.conversation_quick_button_encrypt, code);

        ((TextView) (mDisapproveButton).findViewById(R.id.public_account_text)).setText(disapproveText);
        ((TextView) (mApproveButton).findViewById(R.id.public_account_text)).setText(approveText);
        ((TextView) (mReceivedButton).findViewById(R.id.public_account_text)).setText(receivedText);
        ((TextView) (mKnownButton).findViewById(R.id.public_account_text)).setText(knownText);
        ((TextView) (mIdentifyButton).findViewById(R.id.public_account_text)).setText(identifyText);
        ((TextView) (mEncryptButton).findViewById(R.id.public_account_text)).setText(encryptText);

        mAdOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.track(ActionTracker.QUICK_BUTTON_CLICK);
                // Flips between the preset buttons and the normal input, updating the toggle icon
                // to match.
                if (mAdOptionsStatus) {
                    mAdOptionsStatus = false;
                    mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_expand_selector);
                } else {
                    MailStatistics.logEvent("WPSMAIL_CON_15");
                    mAdOptionsStatus = true;
                    mAdOptions
                            .setBackgroundResource(R.drawable.bottom_ad_options_collapse_selector);
                }
                changeMode(mAdOptionsStatus);
                // Only RECEIVE_MODE persists the choice, which resetMode and the next
                // initQuickButtonMode read back.
                if (mMode == RECEIVE_MODE) {
                    UnifiedEmailPreferences.getInstance(mContext).setUseNormalQuickReply(
                            mAdOptionsStatus);
                }
            }
        });

        mDisapproveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CON_17");
                // Preset replies need a message and an account. The label is put into the input
                // and sent through quickReplyDefaultMail without attachments.
                if (message != null && account != null) {
                    mEditText.setText(disapproveText);
                    quickReplyDefaultMail(mContext, message, account, mEditText, null);
                }
            }
        });

        mApproveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CON_18");
                if (message != null && account != null) {
                    mEditText.setText(approveText);
                    quickReplyDefaultMail(mContext, message, account, mEditText, null);
                }
            }
        });

        mReceivedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.track(ActionTracker.QUICK_BUTTON_CLICK);
                MailStatistics.logEvent("WPSMAIL_CON_16");
                if (message != null && account != null) {
                    mEditText.setText(receivedText);
                    quickReplyDefaultMail(mContext, message, account, mEditText, null);
                }
            }
        });

        mKnownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.track(ActionTracker.QUICK_BUTTON_CLICK);
                MailStatistics.logEvent("WPSMAIL_CON_5F");
                if (message != null && account != null) {
                    mEditText.setText(knownText);
                    quickReplyDefaultMail(mContext, message, account, mEditText, null);
                }
            }
        });

        mIdentifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null code makes the button do nothing; otherwise the code is copied
                // as plain text.
                if (!TextUtils.isEmpty(code)) {
                    MailStatistics.logEvent("WPSMAIL_IDENTIFY_CODE_01");
                    ToastUtils.showToastRes(mContext, R.string.identify_code_copy_success);
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Creates a new text clip to put on the clipboard
                    ClipData clip = ClipData.newPlainText("IdentifyCode", code);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        mEncryptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same copy behaviour as the identify button, with a different clip label and
                // toast.
                if (!TextUtils.isEmpty(code)) {
                    MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_0C");
                    ToastUtils.showToastRes(mContext, R.string.encrypt_code_copy_success);
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Creates a new text clip to put on the clipboard
                    ClipData clip = ClipData.newPlainText("RandomCode", code);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        // Starting state: RECEIVE_MODE with the saved preference opens on the normal input; every
        // other case opens on the preset buttons.
        boolean isUseNormalQuickReply = (mMode == BottomBarLayout.RECEIVE_MODE)
                && UnifiedEmailPreferences.getInstance(mContext).isUseNormalQuickReply();
        if (isUseNormalQuickReply) {
            mAdOptionsStatus = true;
            mAdOptions.setBackgroundResource(R.drawable.bottom_ad_options_collapse_selector);
            changeMode(mAdOptionsStatus);
        } else {
            changeMode(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops size callbacks reaching this layout after detach. The listener is set only in
        // initView, so it is not restored if the view is attached again.
        if (mEditText != null) {
            mEditText.setOnSizeChangedListener(null);
        }
    }    

}
