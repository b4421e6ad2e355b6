package com.velberia.mail.compose;

import android.animation.LayoutTransition;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.Sets;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.archive.detail.view.body.MailBodyHtmlUtils;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.common.EmailAddressValidator;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.AttachmentDialogs;
import com.velberia.email.ui.dialog.DialogFactory;
import com.velberia.email.ui.dialog.DialogFactory3;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.widget.text.HtmlConverter;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.AddressParser;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.ex.chips.RecipientEditTextView;
import com.velberia.ex.chips.recipientchip.RecipientChip;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.attachment.ComposeAttachmentHelper;
import com.velberia.mail.compose.attachment.ComposeDraftManager;
import com.velberia.mail.compose.mailEditor.MailEditorToolbar;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.compose.view.CcBccView;
import com.velberia.mail.compose.view.ComposeAttachmentsView;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.ReplyFromAccount;
import com.velberia.mail.providers.Settings;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.ui.WaitFragment;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.QuickReplyHelper;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.mail.widget.ComposeScrollView;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Activity for composing email messages: new messages, replies, forwards and drafts.
 */
public class ComposeActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnLayoutChangeListener, View.OnFocusChangeListener,
        ComposeDraftManager.ComposeCallback, TextView.OnEditorActionListener,
        MailEditor.TextStyleChangedListener, AttachmentHelper.AttachmentListener,
        QuotedTextView.RespondInlineListener, ActionBarSpinner.GrayLayerVisibleListener,
        ActionBarSpinner.SpinnerSelectedListener {

    /** Answers of the dialog shown when the account changes while attachments are added. */
    public interface PreAttCallback {
        void onPositiveCallback();

        void onChecked(boolean checked);
    }

    /**
     * Key read from the ContentValues passed as EXTRA_VALUES; in EDIT_DRAFT mode its boolean is
     * handed to the manager's save-on-exit setting and copied into mIsFromEditAgain, which turns
     * on body truncation in showDraftMessage.
     */
    public static final String IS_EDIT_AGAIN = "isEditAgain";
    /**
     * Lazy pattern matching one HTML comment at a time, including comments that span lines because
     * [\s\S] also matches newlines; appendToBody removes every match from quoted text before
     * appending it to a non-empty body.
     */
    public static final String CLEAN_POSTIL = "<!--[\\s\\S]+?-->";
    /**
     * Attachment source chooser, created on the first showChooseAttachDialog call and reused
     * afterwards; onDestroy dismisses it with state loss allowed if it is still added and clears
     * the field.
     */
    private DialogFragment mCreateChooseAttachDlg;
    /**
     * Dialog asking whether to add the reference message's attachments to a reply;
     * isAddPreMessageAttachment shows it only while this field is null, so it appears at most once
     * per activity instance.
     */
    private DialogFragment mPreAttachmentDlg;

    /**
     * Tip popup anchored on the encrypt button, shown by the delayed runnable at the end of this
     * class; dismissed and cleared on pause and when the encrypt panel is clicked.
     */
    private ActionTracker mEcryptGuide;
    /**
     * Tip shown when the subject matches mGuidePattern; dismissed and cleared at the same points
     * as mEcryptGuide.
     */
    private ActionTracker mImportantGuide;

    /**
     * True when the draft was opened with IS_EDIT_AGAIN set; it makes showDraftMessage cap the
     * body length and show a toast whenever it cuts text.
     */
    private boolean mIsFromEditAgain = false;
    /**
     * Current encryption toggle, flipped by the encrypt panel; createMessage stores it as
     * encryptType 2 when on and 1 when off, doSendPre routes on it, the send permission check asks
     * for storage write while it is on, and isBlank treats it as content.
     */
    private boolean mIsEncryptEmail = false;
    /**
     * Encryption state the draft was loaded with; the encrypt click marks the body changed only
     * while the toggle differs from it, so turning it on and off again leaves no change recorded.
     */
    private boolean mInitEncryptState = false;
    /**
     * Starts true; setExtraHtmlText clears it when the intent gives plain EXTRA_TEXT, which makes
     * appendSignature append the printable separator even though the body is no longer empty,
     * after which appendSignature sets it back to true.
     */
    private boolean mIsIntentTextNull = true;

    /**
     * Set by the title click just before onAppUpPressed; while the keyboard is up onBackPressed
     * only hides it, and mSoftKeyObserver calls onBackPressed again as soon as the keyboard has
     * closed, clearing the flag first. onPause also clears it.
     */
    private boolean isCancelBack = false;

    /**
     * Bundle key telling the handler whether the Bcc row was visible when a contact-group
     * expansion was sent; if it was, member chips are added at once, otherwise each is posted to
     * the Bcc view's queue.
     */
    private static final String BCC_SHOWED = "bccShowed";

    /**
     * Set once the subject-based guide has been shown, so checkImportEncryptGuide shows it at most
     * once per activity instance.
     */
    private boolean mEnryptIsShowed = false;

    /**
     * Delayed Bcc chip additions posted from onActivityResult while the Bcc row was hidden;
     * onDestroy removes each from the Bcc view's queue, clears the list and sets the field to
     * null.
     */
    private List<Runnable> mListCcRunables = new ArrayList<Runnable>();

    /** Images of the current signature, which are added to the attachments. */
    private List<Attachment> mSignaturePicList = new ArrayList<Attachment>();

    /**
     * Pixel threshold, 60dp converted in onCreate; mSoftKeyObserver treats a hidden height above
     * it as the soft keyboard being shown.
     */
    private int DIFF_DIMEN;

    /**
     * Plain intent extra keys checked by initFromExtras in this order; to, cc and bcc hold
     * comma-separated addresses, body is set as HTML with the signature, and quotedText is set as
     * HTML quoted text.
     */
    static final String[] ALL_EXTRAS = new String[] {
        "subject", "body", "to", "cc", "bcc", "quotedText"
    };

    /**
     * With EXTRA_FOCUS_SELECTION_END, the selection of the focused EditText at save time;
     * onRestoreInstanceState applies it to the focused view only when both ends are below its text
     * length.
     */
    private static final String EXTRA_FOCUS_SELECTION_START = "focusSelectionStart";
    private static final String EXTRA_FOCUS_SELECTION_END = "focusSelectionEnd";
    /**
     * Visibility of the Cc and Bcc rows at save time; showCcBcc reopens them from these flags.
     */
    private static final String EXTRA_SHOW_CC = "showCc";
    private static final String EXTRA_SHOW_BCC = "showBcc";
    /**
     * Whether quoted text was moved into the body; finishSetup reads it from the inner saved state
     * and hides the quoted text view when it is set.
     */
    private static final String EXTRA_RESPONDED_INLINE = "respondedInline";
    /**
     * Key of the Message built in saveState; its presence is what hadSavedInstanceStateMessage
     * tests to decide whether a saved state can be restored.
     */
    private static final String EXTRA_MESSAGE = "extraMessage";
    /**
     * Key of the reference message, written only while mRefMessage is non-null; otherwise the
     * included quoted text is saved instead.
     */
    private static final String EXTRA_IN_REFERENCE_TO_MESSAGE = "in-reference-to-message";

    /**
     * Saved by saveState only when there is no draft id yet and the manager's last send result is
     * non-zero.
     */
    private static final String EXTRA_REQUEST_ID = "requestId";

    /**
     * Charset passed to URLDecoder for mailto recipients, subject and body.
     */
    private static final String UTF8_ENCODING_NAME = "UTF-8";

    /**
     * Character cap for text given to appendToBody, and for edit-again bodies whose raw length is
     * not below MAX_BODY_LENGTH_BORDER_EDIT_AGAIN; longer text is cut to this length and a toast
     * is shown.
     */
    private final int MAX_REFERENCE_LENGTH = 250000;
    /**
     * Cap on the visible text of an edit-again body shorter than the border: the HTML is converted
     * to spanned text, and if that is longer than 10000 characters its first 10000 plain
     * characters replace the body.
     */
    private final int MAX_BODY_LENGTH_EDIT_AGAIN = 10000;
    /**
     * Border in raw characters between the two edit-again paths: below 100000 the text is
     * converted and capped at MAX_BODY_LENGTH_EDIT_AGAIN; from 100000 up to 250000 it is kept
     * whole, and beyond 250000 it is cut raw at MAX_REFERENCE_LENGTH.
     */
    private final int MAX_BODY_LENGTH_BORDER_EDIT_AGAIN = 100000;

    /**
     * Request code whose OK result carries the original and normal cloud attachment lists that the
     * attachment helper swaps in.
     */
    public static final int LOGIN_REQUEST = 505;

    /**
     * File uri handed to the camera on the last capture; onActivityResult falls back to it when
     * the camera result has no data uri.
     */
    public Uri cameraUri = null;
    /**
     * Request codes for the editor toolbar's camera, sound recorder and picture picker, matched in
     * onActivityResult.
     */
    public static final int CameraButtonCode = 502;
    public static final int RecordButtonCode = 503;
    public static final int PictureButtonCode = 504;

    /**
     * When this extra is present, the reference message's attachments are neither added nor
     * offered in a dialog, and an unchanged reply still goes through the save prompt on back.
     */
    public static final String EXTRA_FROM_PDF_PLUGIN_ATTACHMENT = "frompdfpluginattachment";

    /**
     * Validator built from the sending account's domain and shared by the three recipient rows;
     * updateValidator replaces it on an account change, and checkInvalidEmails skips validation
     * while it is null.
     */
    private EmailAddressValidator mValidator;

    /**
     * True once quoted text was moved into the body through onRespondInline; saved and restored
     * with the state.
     */
    private boolean mRespondedInline;

    /**
     * True for forwards and for drafts of draftType 4; the send check then treats the body as
     * empty only if the quoted text is also excluded, and the value is passed on when quoted text
     * comes from a draft.
     */
    private boolean mForward;
    /**
     * In reply/forward cases, this is the message we're replying to/forwarding.
     */
    protected Message mRefMessage;

    /**
     * The current account selected for sending.
     */
    protected Account mAccount;

    private TextView mSubject;
    private QuotedTextView mQuotedTextView;
    /**
     * Stub for the quoted text view; initQuotedTextView inflates it on first use and sets this
     * field to null, so the view is inflated at most once.
     */
    private ViewStub mQuoteViewStub;
    /**
     * Rich body editor; getHtml gives the HTML used for saving, getText the plain text used for
     * signature lookups and blank checks.
     */
    protected MailEditor mBodyView;

    /**
     * Account picker in the action bar; its selection listener is detached and reattached together
     * with the text watchers.
     */
    protected ActionBarSpinner mFromSpinner;

    /**
     * Inner saved state from the outer saved state bundle.
     */
    protected Bundle mInnerSavedState;

    /**
     * Compose actions carried in EXTRA_ACTION; finishCreate copies the action into mComposeMode
     * directly only when it is not EDIT_DRAFT, since a draft's real action comes from its stored
     * type.
     */
    public static final int REPLY = 0;
    public static final int REPLY_ALL = 1;
    public static final int FORWARD = 2;
    public static final int EDIT_DRAFT = 3;
    public static final int COMPOSE = -1;
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_CC = "cc";
    public static final String EXTRA_BCC = "bcc";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_QUOTED_TEXT = "quotedText";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_FROM_EMAIL_TASK = "fromemail";
    /**
     * ContentValues extra; when present at launch initFromExtras reports the intent as handled and
     * finishCreate stops before finishSetup. It can also carry IS_EDIT_AGAIN.
     */
    public static final String EXTRA_VALUES = "extra-values";
    /**
     * Folder from a new-mail notification; finishCreate asks a service in this package to clear
     * that folder's new-mail notifications.
     */
    public static final String EXTRA_NOTIFICATION_FOLDER = "extra-notification-folder";

    /**
     * Uri of the message being answered or forwarded; when present the manager loads it in the
     * background and setup continues in afterLoadDftRefmsg.
     */
    public static final String EXTRA_IN_REFERENCE_TO_MESSAGE_URI = "in-reference-to-message-uri";
    /**
     * Draft to load when EDIT_DRAFT arrives without a saved message; setup then continues in
     * afterLoadRefMsg.
     */
    public static final String ORIGINAL_DRAFT_MESSAGE_URI = "original-draft-message-uri";
    public static final String EXTRA_SENDERS = "senders";

    /**
     * Keys of the picked-contact bean lists, used for the picker's input, its result and the saved
     * state alike.
     */
    public static final String EXTRA_TO_BEAN_LIST = "to_bean_list";
    public static final String EXTRA_CC_BEAN_LIST = "cc_bean_list";
    public static final String EXTRA_BCC_BEAN_LIST = "bcc_bean_list";

    /**
     * Keys of the two attachment lists returned by the cloud login request.
     */
    public static final String EXTRA_ORIGINATTACHMENTS_CLOUD_LOGIN =
            "originattachmentscloudlogin";
    public static final String EXTRA_NORMALATTACHMENTS_CLOUD_LOGIN =
            "normalattachmentscloudlogin";
    /**
     * Request codes; for RESULT_CREATE_ACCOUNT any result other than 1002 closes compose, while
     * 1002 reloads the accounts behind the wait screen.
     */
    public static final int RESULT_PICK_ATTACHMENT = 1;
    public static final int RESULT_CREATE_ACCOUNT = 2;
    /**
     * Current action, returned by getMode; it selects the draft type, recipients, subject prefix,
     * focus and statistics event, and starts at COMPOSE (-1).
     */
    protected int mComposeMode = -1;

    /**
     * Scheme of mailto uris; initFromMailTo skips its length plus one, the 'mailto:' prefix, to
     * reach the primary recipients.
     */
    private static final String MAIL_TO = "mailto";
    /**
     * Regex text from resources and its compiled form; a match anywhere in the trimmed subject
     * triggers the important-mail guide.
     */
    private String mGuideReg;
    private Pattern mGuidePattern;
    private RecipientEditTextView mTo;
    private RecipientEditTextView mCc;
    private RecipientEditTextView mBcc;
    /**
     * Watchers created on the first addChangeListeners and reused, so removing them by reference
     * detaches exactly the instance that was added.
     */
    private RecipientWatcher mToListener;
    private RecipientWatcher mCcListener;
    private RecipientWatcher mBccListener;
    private ImageView mEncryptButton;

    /**
     * Wrapper for the Cc and Bcc rows; every call here uses show(false, cc, bcc).
     */
    private CcBccView mCcBccView;
    private ComposeAttachmentsView mAttachmentsView;
    private ComposeAttachmentHelper mAttachmentHelper;
    /**
     * Whether compose was started from within the app, set from EXTRA_FROM_EMAIL_TASK or from an
     * ACTION_SEND data uri whose scheme equals the account's compose uri scheme.
     */
    private boolean mLaunchedFromEmail = false;
    private Uri mRefMessageUri;
    /**
     * Whether the quoted text should be shown checked; finishSetup hands it to
     * updateHideOrShowQuotedText.
     */
    private boolean mShowQuotedText = false;

    private ContentValues mExtraValues = null;
    /**
     * Draft manager owning the accounts, draft id, change flags, background loads and the actual
     * save or send; onCreate releases any previous one before creating it, and onDestroy releases
     * it.
     */
    private ComposeDraftManager mComposeController;
    /**
     * Signature last placed in the body, kept as its source string so it can be found again for
     * replacement, cursor placement and blank checks; null until appendSignature first changes it.
     */
    private String mSignature;
    /**
     * Settings of the current account, refreshed by setAccount; supply the signature and the
     * force-reply-from-default flag.
     */
    private Settings mCachedSettings;

    /**
     * Title view of the waiting action bar; null until initWaitActionBar runs.
     */
    private TextView mTitle;
    private View mGrayLayer;

    private static final String KEY_INNER_SAVED_STATE = "compose_state";
    /**
     * Set once the per-account preference listener is registered, so onDestroy unregisters it only
     * when needed.
     */
    private boolean mRegisterListener = false;

    /**
     * Latest window focus; a bcc-myself preference change while unfocused is deferred through
     * mPendingShowSelf and applied on the next focus gain.
     */
    private boolean mWindowFocused = false;

    /**
     * Set on API 21 and later when a reference message has loaded, so showRefMessage runs in
     * onEnterAnimationComplete instead of at once.
     */
    private boolean mAfterLoadDftRefmsg = false;
    /**
     * Contact picker buttons for the three rows; the focus listeners keep only the button of the
     * focused row visible.
     */
    private ImageView mAdd2ToBtn;
    private ImageView mAdd2CCBtn;
    private ImageView mAdd2BCCBtn;
    /**
     * Preferences of the current sending account, watched for the always-bcc-to-myself key;
     * replaced when the account changes.
     */
    private SharedPreferences mMailPrefs = null;
    private boolean mPendingShowSelf = false;
    private View mRoot;

    /**
     * Keyboard state recomputed on every global layout by mSoftKeyObserver.
     */
    private boolean mIsSoftInputShow;
    /**
     * Per-field edit flags for statistics: each is set by its field's watcher and read and cleared
     * when the field loses focus.
     */
    private boolean isToReceiverChanged = false;
    private boolean isCcReceiverChanged = false;
    private boolean isSubjectChanged = false;
    /**
     * True until the window first gains focus with accounts loaded; meanwhile addresses given
     * together with a pending list are parked there instead of becoming chips, and shrinkRecipents
     * does nothing.
     */
    boolean pendingAddRecipients = true;
    /**
     * Marks the body as carrying its own HTML, from an HTML intent extra or a body containing
     * links or the archive block; getBodyContent then skips linkifying.
     */
    private boolean mbExtraHtmlText = false;
    /**
     * Set once the reference message's attachments were added to a reply, so they are neither
     * offered nor added again.
     */
    private boolean isAttachAddedWhenReply = false;
    /**
     * Addresses waiting for the first window focus before becoming chips; each list is cleared
     * after its addresses are added.
     */
    private List<String> mInitListTo = new ArrayList<String>();
    private List<String> mInitListCc = new ArrayList<String>();
    private List<String> mInitListBcc = new ArrayList<String>();

    /**
     * Beans last picked per row in the contact picker; sent to the picker as its starting
     * selection, rebuilt from its result and saved with the state; replaced under syncLock.
     */
    private ArrayList<EmailSmallBean> mAllCheckedListTo = new ArrayList<EmailSmallBean>();
    private ArrayList<EmailSmallBean> mAllCheckedListCc = new ArrayList<EmailSmallBean>();
    private ArrayList<EmailSmallBean> mAllCheckedListBcc = new ArrayList<EmailSmallBean>();
    /**
     * Set when a picked contact group was expanded into its members; a send that passes its checks
     * then logs an extra statistics event.
     */
    private boolean mContainGroup = false;
    /**
     * Lock guarding replacement of the three picked bean lists.
     */
    private Object syncLock = new Object();
    /**
     * Handler codes: expand picked contact groups into chips, and add attachment uris prepared on
     * a worker thread.
     */
    private static final int MSG_EXPAND_CONTACT_GROUP = 0;
    private static final int MSG_AFTER_CONVERT_CONTENTE_TO_FILE = 1;

    /**
     * Bundle keys under which expanded group members reach the handler.
     */
    private static final String EMAIL_BEANS_TO = "emailbeanto";
    private static final String EMAIL_BEANS_CC = "emailbeancc";
    private static final String EMAIL_BEANS_BCC = "emailbeanbcc";

    /**
     * Keys of the bundle an intent may carry under EXTRA_DATA_FROM_CLOUD_COLLECTION; the body id
     * names a locally stored body that is read in the background and shown as quoted text together
     * with the other header fields.
     */
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION =
            "extra_data_from_cloud_collection";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_FROM =
            "extra_data_from_cloud_collection_from";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_TO =
            "extra_data_from_cloud_collection_to";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_CC =
            "extra_data_from_cloud_collection_cc";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_BODY_ID =
            "extra_data_from_cloud_collection_body";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_DATE =
            "extra_data_from_cloud_collection_data";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_SUBJECT =
            "extra_data_from_cloud_collection_subject";
    public static final String EXTRA_DATA_FROM_CLOUD_COLLECTION_ARCHIVE_DIV =
            "extra_data_from_cloud_collection_archive_div";

    /**
     * Contact picker request codes per row; a result for any of them rebuilds all three rows.
     */
    public static final int RESULT_CHOOSE_TO_LIST = 3;
    public static final int RESULT_CHOOSE_CC_LIST = 4;
    public static final int RESULT_CHOOSE_BCC_LIST = 5;

    /**
     * Separator appended after each address by addCcAddressesToList.
     */
    private static final String END_TOKEN = ", ";

    /**
     * Tag of the wait fragment, used to find or replace it in the wait container.
     */
    private static final String TAG_WAIT = "wait-fragment";

    private static final String MIME_TYPE_ALL = "*/*";

    /**
     * Main-thread handler for contact-group expansion, attachment uris resolved on a worker
     * thread, and the delayed encrypt guide check; onDestroy removes all its messages and
     * callbacks.
     */
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Sent by onActivityResult after the picked contacts were already put into the
                // rows, so expanded group members are appended after them.
                case MSG_EXPAND_CONTACT_GROUP:
                    ArrayList<EmailSmallBean> beanListTo = msg.getData().getParcelableArrayList(
                            EMAIL_BEANS_TO);
                    ArrayList<EmailSmallBean> beanListCc = msg.getData().getParcelableArrayList(
                            EMAIL_BEANS_CC);
                    ArrayList<EmailSmallBean> beanListBcc = msg.getData().getParcelableArrayList(
                            EMAIL_BEANS_BCC);
                    if (beanListTo != null && beanListTo.size() != 0) {
                        for (EmailSmallBean esb : beanListTo) {
                            mTo.submitItemAtPositionbyESB(esb);
                        }
                    }
                    if (beanListCc != null && beanListCc.size() != 0) {
                        for (EmailSmallBean esb : beanListCc) {
                            mCc.submitItemAtPositionbyESB(esb);
                        }
                        mCc.invalidate();
                    }
                    if (beanListBcc != null && beanListBcc.size() != 0) {
                        for (final EmailSmallBean esb : beanListBcc) {
                            // When the Bcc row was hidden at pick time, each member chip is posted
                            // to the Bcc view's queue instead of being added at once.
                            boolean isBccShowed = msg.getData().getBoolean(BCC_SHOWED);
                            if (isBccShowed) {
                                mBcc.submitItemAtPositionbyESB(esb);
                            } else {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        mBcc.submitItemAtPositionbyESB(esb);
                                    }
                                };
                                mBcc.post(o);
                            }
                        }
                    }
                    // Reattaches the change listeners, marks the draft changed and collapses
                    // unfocused rows.
                    changeRecipents();
                    break;
                // The recorder result's file uri, resolved on a worker thread, is attached here on
                // the main thread; a null or empty list adds nothing.
                case MSG_AFTER_CONVERT_CONTENTE_TO_FILE:
                    List<Uri> attUris = (List<Uri>) msg.obj;
                    if (attUris != null && attUris.size() != 0) {
                        mAttachmentHelper.addAttachmentsFromUris(attUris);
                    }
                    break;
                case 2: {
                    // Show the encrypt guide once the window has settled.
                    if (!ToastUtils.isRestrictedDevice(getApplication())
                            && !ActivityUtils.isSoftInputShown(ComposeActivity.this)
                            && !MailUtils.isTipShown(getApplication(), ActionTracker.ENCRYPT_GUIDE_TAG)) {
                        // The guide runnable is posted another 100 ms later; together with the 100
                        // ms delay in onResume the tip appears about 200 ms after resume.
                        localHandler.postDelayed(runnable, 100);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Completes setup once accounts exist: finds the views, takes the account and action from the
     * saved state or the intent, and then takes one of several paths. An account needing an
     * inactive security policy is redirected, a reference or draft uri is queued for background
     * loading with setup continuing in the afterLoad callbacks, and otherwise the fields are
     * filled here and finishSetup runs. Some paths return before finishSetup.
     */
    private void finishCreate() {
        Bundle savedInstanceState = mInnerSavedState;
        findViews();
        mAttachmentHelper.setAttachmentListView(mAttachmentsView);
        final Intent intent = getIntent();
        Account account = null;
        int action = -1;
        Message message = null;
        mShowQuotedText = false;
        CharSequence quotedText = null;

        // A saved Message means the activity is being recreated; account, action, draft, reference
        // message, quoted text and extra values come from the inner state instead of the intent.
        if (hadSavedInstanceStateMessage(savedInstanceState)) {
            action = savedInstanceState.getInt(EXTRA_ACTION, -1);
            account = savedInstanceState.getParcelable("account");
            message = savedInstanceState.getParcelable(EXTRA_MESSAGE);
            mRefMessage = savedInstanceState.getParcelable(EXTRA_IN_REFERENCE_TO_MESSAGE);
            mComposeController.setDftRefMessage(mRefMessage);
            quotedText = savedInstanceState.getCharSequence(EXTRA_QUOTED_TEXT);
            mExtraValues = savedInstanceState.getParcelable(EXTRA_VALUES);
        } else {
            // Fresh launch: the manager resolves the account from the intent, and a reference uri,
            // if given, is kept for a background load.
            account = mComposeController.resolveAccount(intent);
            action = intent.getIntExtra(EXTRA_ACTION, -1);
            mRefMessageUri = (Uri) intent.getParcelableExtra(EXTRA_IN_REFERENCE_TO_MESSAGE_URI);
        }
        // EDIT_DRAFT is resolved later from the draft's stored type, so it is not copied into the
        // mode here.
        if (action != EDIT_DRAFT) {
            mComposeMode = action;
        }

        // Must come before the security check and recipient setup, which read mAccount; setAccount
        // also appends the account's signature to the body.
        setAccount(account);
        if (intent != null) {
            // Attachments shared through the launching intent are added before any branch is
            // chosen.
            mAttachmentHelper.addAttachmentsFromIntent(intent);
        }
        // Redirect applies to an account of the type named by account_manager_type_exchange whose
        // policy admin is inactive and whose required security policy is not yet active.
        if (mAccount != null) {
            DevicePolicyManager policyManager;
            ComponentName admin = new ComponentName(this, SecurityPolicy.PolicyAdmin.class);
            policyManager = (DevicePolicyManager) getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            // An exchange account whose security policy is not active yet has to be set up first
            if (getString(R.string.account_manager_type_exchange).equals(mAccount.getAccountManagerType()) &&
                    !policyManager.isAdminActive(admin) && mAccount.requiresSecurityPolicy()
                    && !mAccount.isSecurityPolicyActive()) {
                // Starts the main mail activity in a fresh task, passing the account, and closes
                // compose.
                Intent i = new Intent(ComposeActivity.this, MailActivityEmail.class);
                i.putExtra("account", mAccount);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {
                // Adapters and the domain validator need mAccount, so the recipient rows are set
                // up only on this path.
                setupRecipientsAdapter();
                Folder notificationFolder = intent.getParcelableExtra(EXTRA_NOTIFICATION_FOLDER);
                // Opening from a new-mail notification asks a service in this package to clear
                // that folder's notifications, passing account and folder.
                if (notificationFolder != null) {
                    Intent clearIntent = new Intent(
                            "com.android.mail.action.CLEAR_NEW_MAIL_NOTIFICATIONS");
                    clearIntent.setPackage(getPackageName());

                    clearIntent.setData(MailUtils.getFolderUri(this,
                            notificationFolder.folderUri.fullUri));
                    clearIntent.putExtra("account", account);

                    clearIntent.putExtra("folder", notificationFolder);

                    startService(clearIntent);
                }
                // The explicit extra wins; otherwise ACTION_SEND with a data uri compares its
                // scheme with the account's compose uri scheme.
                if (intent.getBooleanExtra(EXTRA_FROM_EMAIL_TASK, false)) {
                    mLaunchedFromEmail = true;
                } else if (Intent.ACTION_SEND.equals(intent.getAction())
                        && intent.getData() != null) {
                    mLaunchedFromEmail = TextUtils.equals(intent.getData().getScheme(),
                            mAccount.composeIntentUri.getScheme());
                }
                // Reply or forward from a message uri: the manager loads the message in the
                // background, together with an optional attachments uri from the extras, and
                // afterLoadDftRefmsg continues setup.
                if (mRefMessageUri != null) {
                    mShowQuotedText = true;
                    mComposeMode = action;
                    AttachmentUri aUri = intent.getExtras().getParcelable("attachments_uri");
                    mComposeController.queueAttachmentUri(getApplicationContext(), 1,
                            mComposeController.getKey(), mRefMessageUri, aUri);
                } else {
                    // Recreated non-draft: the saved Message is shown as a draft, quoted text is
                    // rebuilt from the reference message, and the saved row visibility is
                    // restored.
                    if (message != null && action != EDIT_DRAFT) {
                        mComposeController.setRefMessage(message);
                        showDraftMessage();
                        setQuotedTextFromRefMessage(mRefMessage, action);
                        showCcBcc(savedInstanceState);
                        mShowQuotedText = message.appendRefMessageContent;
                        // Without a reference message the saved quoted text is used; if there is
                        // none and extra values exist, setup stops here without finishSetup.
                        if (mShowQuotedText && mRefMessage == null) {
                            if (quotedText != null) {
                                setQuotedText(quotedText, false);
                            } else if (mExtraValues != null) {
                                return;
                            }
                        }
                    } else if (action == EDIT_DRAFT) {
                        if (mExtraValues != null && mExtraValues.getAsBoolean(IS_EDIT_AGAIN) != null) {
                            mComposeController.setSaveOnExit(mExtraValues
                                    .getAsBoolean(IS_EDIT_AGAIN));
                            mIsFromEditAgain = mExtraValues
                                    .getAsBoolean(IS_EDIT_AGAIN);
                        } else if (intent.getParcelableExtra(EXTRA_VALUES) != null
                                && ((ContentValues) intent.getParcelableExtra(EXTRA_VALUES))
                                        .getAsBoolean(IS_EDIT_AGAIN) != null) {
                            mComposeController.setSaveOnExit(
                                    ((ContentValues) intent.getParcelableExtra(EXTRA_VALUES))
                                            .getAsBoolean(IS_EDIT_AGAIN));
                            mIsFromEditAgain = ((ContentValues) intent.getParcelableExtra(EXTRA_VALUES))
                                    .getAsBoolean(IS_EDIT_AGAIN);
                        }

                        // No saved draft: the original draft uri is queued for background loading
                        // and afterLoadRefMsg continues setup.
                        if (message == null) {
                            Uri originalDraftUri = intent.getParcelableExtra(ORIGINAL_DRAFT_MESSAGE_URI);
                            mComposeController.queueAttachmentUri(getApplicationContext(), 2,
                                    mComposeController.getKey(), originalDraftUri, null);
                            return;
                        }
                        // Listeners are off while the draft fills the fields, and the change flags
                        // are reset afterwards, so loading alone does not count as an edit.
                        clearChangeListeners();
                        showDraftMessage();
                        mComposeController.resetChanges();
                        boolean showBcc = !TextUtils.isEmpty(message.getBcc());
                        boolean showCc = showBcc || !TextUtils.isEmpty(message.getCc());
                        mCcBccView.show(false, showCc, showBcc);
                        // The draft's stored type gives the real action used for focus and quoted
                        // text.
                        action = ComposeOpenUtils.toActionType(message);
                        LogUtils.d("Previous draft had action type: %d", action);

                        mShowQuotedText = message.appendRefMessageContent;

                        // A draft that itself answers a message also loads that message in the
                        // background, returning before finishSetup.
                        if (message.refMessageUri != null) {
                            mRefMessageUri = message.refMessageUri;
                            mComposeMode = action;
                            mComposeController.queueAttachmentUri(getApplicationContext(), 3,
                                    mComposeController.getKey(), mRefMessageUri, null);
                            return;
                        }
                    } else if (action != REPLY && action != REPLY_ALL && action != FORWARD) {
                        // A new message, possibly started from a mailto: uri or with extras.
                        updateBccMyself(null);
                        // Watches the account preferences so a later bcc-myself change updates the
                        // Bcc row.
                        addMailPrefsListener();
                        // Extra values mean the content comes from elsewhere, so setup stops
                        // without finishSetup.
                        if (initFromExtras(intent)) {
                            return;
                        }
                        // Posted to the To view and added without a pending list, so these
                        // addresses become chips at once; the list is cleared afterwards.
                        if (!mInitListTo.isEmpty()) {
                            mTo.post(new Runnable() {

                                @Override
                                public void run() {
                                    addAddressesToList(mInitListTo, mTo);
                                    mInitListTo.clear();
                                }
                            });
                        }
                    } else if (mRefMessage != null) {
                        showRefMessage();
                        mShowQuotedText = true;
                        // A reference message with attachments passes its attachment list uri to
                        // the manager.
                        if (mRefMessage.hasAttachments) {
                            mComposeController.queueAttachmentRemove(getApplicationContext(),
                                    4, mComposeController.getKey(),
                                    mRefMessage.attachmentListUri);
                        }
                        updateBccMyself(null);
                        addMailPrefsListener();
                        if (action == FORWARD) {
                            mComposeController.setSubjectChanged(true);
                        }
                    }

                    // Final step for the paths that fill the fields here rather than in a load
                    // callback.
                    finishSetup(action, intent, savedInstanceState, null);
                }
            }
        }
    }

    /**
     * Switches the sending account from the account dialog: the body text watcher is removed, the
     * old signature and everything after it are cut from the body, the new account is set (which
     * appends its signature), and the validator and bcc-myself state follow the new account.
     */
    public void changeComposeAccount(Account account) {
        mComposeController.setAccount(account);
        if (!mAccount.equals(account)) {
            mBodyView.innerGetEditText().removeTextChangedListener(this);

            String oldSig = mSignature;
            String body = getBodyText();
            // The body is cut at the old signature's position within the HTML string, dropping the
            // signature and any text after it, before setAccount appends the new one.
            if (!TextUtils.isEmpty(oldSig)) {
                int oldSigStart = getSignatureStartPosition(oldSig, body);
                if (oldSigStart > -1) {
                    body = body.substring(0, oldSigStart);
                    mBodyView.setHtml(body);
                }
            }

            Account prevAccount = mAccount;
            setAccount(account);
            mComposeController.setAttachmentsChanged(true);
            // Update the validator to use this new account's domain name.
            updateValidator();

            // Passing the previous account lets updateBccMyself remove its own Bcc chip or parked
            // address.
            updateBccMyself(prevAccount);
            addMailPrefsListener();
        }
    }

    /**
     * Finish initializing the Message UI: set the focus, the attachments, the from-spinner
     * and the quoted text.
     */
    protected void finishSetup(int action, Intent intent, Bundle savedInstanceState,
            EmailContent.Attachment preloadedAttachment) {

        // Focus is set first, using the draft's type when the action is EDIT_DRAFT.
        setFocus(action);
        // Intent attachments are added in the background only when no saved Message exists.
        if (!hadSavedInstanceStateMessage(savedInstanceState)) {
            mAttachmentHelper.addAttachmentsInBackground(intent, preloadedAttachment);
        }
        // The spinner gets the non-combined accounts and selects mAccount by id.
        initFromSpinner(savedInstanceState == null ? intent.getExtras()
                : savedInstanceState, action);

        // update mAccount if mRefMessage exist
        if (mComposeController.getRefMessage() != null) {
            mComposeController.setAccount(mAccount);
        }

        updateHideOrShowQuotedText(mShowQuotedText);
        // Restored inline response hides the quoted text view, since its content is already in the
        // body.
        mRespondedInline = mInnerSavedState != null ? mInnerSavedState.getBoolean(
                EXTRA_RESPONDED_INLINE) : false;
        if (mRespondedInline && mQuotedTextView != null) {
            mQuotedTextView.setVisibility(View.GONE);
        }

        // Collapses unfocused recipient rows unless addresses are still waiting for window focus.
        shrinkRecipents();
    }

    /**
     * Collapses each recipient row that lacks focus; does nothing while pendingAddRecipients is
     * true, as the chips have not been built yet.
     */
    private void shrinkRecipents() {
        if (!pendingAddRecipients) {
            if (!mTo.isFocused()) {
                mTo.attemptShrink();
            }
            if (!mCc.isFocused()) {
                mCc.attemptShrink();
            }
            if (!mBcc.isFocused()) {
                mBcc.attemptShrink();
            }
        }
    }

    /**
     * Returns a new array with only the accounts that are not combined accounts, in their original
     * order; an empty input gives an empty array.
     */
    private Account[] filterCombineAccount(Account[] accounts) {
        List<Account> newAcctList = new ArrayList<Account>();
        for (Account acct : accounts) {
            if (!acct.isCombinedAccount()) {
                newAcctList.add(acct);
            }
        }
        return newAcctList.toArray(new Account[newAcctList.size()]);
    }

    /**
     * True only for a non-null state holding a saved Message, which saveState writes only while
     * accounts are loaded.
     */
    private static boolean hadSavedInstanceStateMessage(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.containsKey(EXTRA_MESSAGE);
    }

    /**
     * Only shows: false leaves the view untouched and possibly uninflated. When shown, the divider
     * above the quote is visible only if there are attachments.
     */
    private void updateHideOrShowQuotedText(boolean showQuotedText) {
        // Hide or show the quoted text
        if (showQuotedText) {
            initQuotedTextView();
            mQuotedTextView.updateCheckedState(showQuotedText);
            mQuotedTextView.setUpperDividerVisible(
                    mAttachmentsView.getAttachments().size() > 0);
        }
    }

    /**
     * Chooses where the cursor starts: for COMPOSE and FORWARD with an empty To row it is To,
     * otherwise the body. EDIT_DRAFT is first mapped from the draft's type, where 1 and 4 behave
     * like COMPOSE and any other type like REPLY.
     */
    private void setFocus(int action) {
        if (action == EDIT_DRAFT) {
            // get refMessage original type
            switch (mComposeController.getRefMessage().draftType) {
                case 1:
                case 4:
                    action = COMPOSE;
                    break;

                default:
                    action = REPLY;
                    break;
            }
        }
        // Fall-through: COMPOSE and FORWARD with a non-empty To row reach focusBody through the
        // default case.
        switch (action) {
            case COMPOSE:
            case FORWARD:
                // Put focus in the "To" field if it is empty, otherwise in the message body.
                if (TextUtils.isEmpty(mTo.getText())) {
                    mTo.requestFocus();
                    break;
                }
            default:
                focusBody();
                break;
        }
    }

    /**
     * Focuses the body and places the cursor just before the signature when it is found, else at
     * the end. Example: body 'Hello' followed by the printable signature found at index 5 puts the
     * cursor at 5.
     */
    public void focusBody() {
        mBodyView.requestFocus();
        int textLength = mBodyView.getText().length();
        int signatureStartPos = getSignatureStartPosition(mSignature, mBodyView.getText());
        if (signatureStartPos > -1) {
            mBodyView.setSelection(signatureStartPos);
        } else if (textLength >= 0) {
            mBodyView.setSelection(textLength);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resumes saving, refreshes the From spinner with the non-combined accounts and hands the same
     * filtered array to the manager, then schedules the guide check 100 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mComposeController.startSaving();
        if (mFromSpinner != null
              && mAccount != null
              && mComposeController.hasAccounts()) {

            Account[] filterAccount = filterCombineAccount(mComposeController.getAccounts());

            mFromSpinner.setAdapter(this,
                  new AccountSpinnerAdapter(this, filterAccount),
                  mAccount.getAccountId());
            // The manager keeps the filtered array so spinner positions and manager indexes refer
            // to the same accounts, which AccountSelectListener relies on.
            mComposeController.setAccounts(filterAccount);
        }

        // what 2 selects the handler's guide check case.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = 2;
        localHandler.sendMessageDelayed(msg, 100);

    }


    /**
     * On the first focus gain with accounts, the parked addresses become chips with listeners
     * detached, then the flags are reset and listeners reattached so prefilled recipients do not
     * count as edits. Bcc chips are posted and repeat that detach and reset cycle themselves,
     * since they are added after this method returns. A deferred bcc-myself change is applied on
     * any focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mComposeController.hasAccounts() || mAccount == null) {
            return;
        }
        if (hasFocus && pendingAddRecipients) {
            clearChangeListeners();

            if (!mInitListTo.isEmpty()) {
                addAddressesToList(mInitListTo, mTo);
                mInitListTo.clear();
            }

            if (!mInitListCc.isEmpty()) {
                addAddressesToList(mInitListCc, mCc);
                mInitListCc.clear();
            }

            if (!mInitListBcc.isEmpty() && mBcc != null) {
                mBcc.post(new Runnable() {

                    @Override
                    public void run() {
                        clearChangeListeners();
                        addAddressesToList(mInitListBcc, mBcc);
                        mInitListBcc.clear();
                        mComposeController.resetChanges();
                        addChangeListeners();
                    }
                });
            }

            mComposeController.resetChanges();
            addChangeListeners();

            // From here on addresses become chips immediately instead of being parked.
            pendingAddRecipients = false;
            shrinkRecipents();
        }
        this.mWindowFocused = hasFocus;
        if (hasFocus && mPendingShowSelf) {
            updateBccMyself(null);
            mPendingShowSelf = false;
        }
    }

    /**
     * Dismisses both guide tips so no popup stays after the window, logs an event and lets the
     * manager finish saving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isCancelBack = false;
        if (mEcryptGuide != null) {
            // cancel guide before quit activity
            mEcryptGuide.dismiss();
            mEcryptGuide = null;
        }

        if (mImportantGuide != null) {
            mImportantGuide.dismiss();
            mImportantGuide = null;
        }

        MailStatistics.logEvent("WPSMAIL_E2D");
        mComposeController.finishSaving();
    }

    /**
     * Clears handler messages and posted Bcc runnables so none run against a destroyed screen,
     * releases the editor, layout observer, preference listener and manager, and dismisses the
     * attachment chooser with state loss allowed, as state may already have been saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localHandler.removeCallbacksAndMessages(null);
        if (mListCcRunables != null) {
            if (mBcc != null) {
                for (Runnable runnable : mListCcRunables) {
                    mBcc.removeCallbacks(runnable);
                }
            }
            mListCcRunables.clear();
            mListCcRunables = null;
        }
        if (mBodyView != null) {
            mBodyView.onDestory();
        }
        if (mRoot != null && mRoot.getViewTreeObserver() != null
                && mRoot.getViewTreeObserver().isAlive()) {
            // Before API 16 only the older removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(mSoftKeyObserver);
            } else {
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyObserver);
            }
        }
        if (mRegisterListener && mMailPrefs != null) {
            mMailPrefs.unregisterOnSharedPreferenceChangeListener(mMailPrefsListener);
        }
        if (mComposeController != null) {
            mComposeController.release();
        }

        if (mCreateChooseAttachDlg != null && mCreateChooseAttachDlg.isAdded()) {
            mCreateChooseAttachDlg.dismissAllowingStateLoss();
            mCreateChooseAttachDlg = null;
        }

    }

    /**
     * Dispatches on the request code: membership purchase, cloud login, attachment pick, account
     * creation, contact picker, recipient rebuild, camera or picture, and sound recording.
     */
    @Override
    protected final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request 606 with result 700: a toast explains when the user is still not logged in or
        // still lacks a membership.
        if (request == 606 && result == 700) {
            // Returned from the VIP purchase page
            if (!AccountManager2.getInstance().isLoggedIn()) {
                ToastUtils.showToast(this,
                        R.string.pay_please_login_wps_first);
            } else if (!AccountManager2.getInstance().account.hasMembership()) {
                ToastUtils.showToast(this,
                        R.string.encrypt_email_vip_purchase_failure);
            }
        } else if (request == LOGIN_REQUEST && result == RESULT_OK) {
            // The helper replaces the cloud attachments using both returned lists and the current
            // cloud type; a result without extras changes nothing.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                CloudFileEngine.CloudType cloudType = CloudFileEngine.getInstance().getCloudType();
                ArrayList originList = bundle
                        .getParcelableArrayList(EXTRA_ORIGINATTACHMENTS_CLOUD_LOGIN);
                ArrayList normalList = bundle
                        .getParcelableArrayList(EXTRA_NORMALATTACHMENTS_CLOUD_LOGIN);
                mAttachmentHelper.replaceCloudAttachments(originList, normalList,
                        cloudType);
            }

        } else if (request == RESULT_PICK_ATTACHMENT && result == RESULT_OK) {
            mAttachmentHelper.addAttachmentsFromIntent(data);
        } else if (request == RESULT_CREATE_ACCOUNT) {
            if (result != 1002) {
                // The user couldn't create the account.
                finish();
            } else {
                // Account created: the manager reloads from the accounts uri and the wait screen
                // stays until the accounts arrive.
                mComposeController.queueAttachment(getApplicationContext(), 0,
                        mComposeController.getKey(), MailAppProvider.getAccountsUri());
                showWaitFragment(null);
            }
        } else if (request == RESULT_CHOOSE_TO_LIST || request == RESULT_CHOOSE_CC_LIST
                || request == RESULT_CHOOSE_BCC_LIST) {
            // Contact picker result: all three rows are rebuilt from the picked beans with
            // listeners detached; changeRecipents reattaches them at the end.
            clearChangeListeners();
            final boolean bccVisible = mCcBccView.isBccVisible();
            // The bean lists are replaced under syncLock; lists left null by a restored state are
            // recreated first.
            synchronized (syncLock) {
                checkAndInitRecipients();
                if (data != null) {
                    ArrayList<EmailSmallBean> checkedTo = data.getExtras()
                            .getParcelableArrayList(EXTRA_TO_BEAN_LIST);
                    ArrayList<EmailSmallBean> checkedCc = data.getExtras()
                            .getParcelableArrayList(EXTRA_CC_BEAN_LIST);
                    ArrayList<EmailSmallBean> checkedBcc = data.getExtras()
                            .getParcelableArrayList(EXTRA_BCC_BEAN_LIST);
                    if (!MailUtils2.isSameBeanList(checkedTo, mAllCheckedListTo)
                            && !MailUtils2.isSameBeanList(checkedCc, mAllCheckedListCc)
                            && MailUtils2.isSameBeanList(checkedBcc, mAllCheckedListBcc)) {
                    }
                    // A row whose list is missing from the result keeps its previous beans.
                    if (checkedTo != null) {
                        mAllCheckedListTo.clear();
                        mAllCheckedListTo.addAll(checkedTo);
                    }
                    if (checkedCc != null) {
                        mAllCheckedListCc.clear();
                        mAllCheckedListCc.addAll(checkedCc);
                    }
                    if (checkedBcc != null) {
                        mAllCheckedListBcc.clear();
                        mAllCheckedListBcc.addAll(checkedBcc);
                    }
                }
            }
            // Any picked Cc or Bcc entry opens both rows.
            if (mAllCheckedListBcc.size() > 0) {
                mCcBccView.show(false, true, true);
            } else if (mAllCheckedListCc.size() > 0) {
                mCcBccView.show(false, true, true);
            }
            // Groups are taken out of the bean lists before the rows are filled; their members
            // arrive through the handler after this method returns.
            android.os.Message expand = localHandler.obtainMessage(MSG_EXPAND_CONTACT_GROUP);
            expand.getData().putParcelableArrayList(EMAIL_BEANS_TO, takeGroupMembers(mAllCheckedListTo));
            expand.getData().putParcelableArrayList(EMAIL_BEANS_CC, takeGroupMembers(mAllCheckedListCc));
            expand.getData().putParcelableArrayList(EMAIL_BEANS_BCC, takeGroupMembers(mAllCheckedListBcc));
            expand.getData().putBoolean(BCC_SHOWED, bccVisible);
            localHandler.sendMessage(expand);
            // Rows are cleared and refilled from the full picked lists, so the picker result
            // replaces what the rows held; the picker was seeded with that content.
            mTo.setText("");
            mCc.setText("");
            mBcc.setText("");
            new IdentityHashMap<>();
            if (mAllCheckedListTo.size() > 0) {
                for (EmailSmallBean esb : mAllCheckedListTo) {
                    mTo.submitItemAtPositionbyESB(esb);
                }
            }
            if (mAllCheckedListCc.size() > 0) {
                for (EmailSmallBean esb : mAllCheckedListCc) {
                    mCc.submitItemAtPositionbyESB(esb);
                }
            }
            mCc.invalidate();
            if (mAllCheckedListBcc.size() > 0) {
                for (final EmailSmallBean esb : mAllCheckedListBcc) {
                    // A visible Bcc row gets chips at once; otherwise each chip is posted 10 ms
                    // later and remembered so onDestroy can cancel it.
                    if (bccVisible) {
                        mBcc.submitItemAtPositionbyESB(esb);
                        continue;
                    }
                    Runnable o = new Runnable() {
                        @Override
                        public void run() {
                            mBcc.submitItemAtPositionbyESB(esb);
                        }
                    };
                    mListCcRunables.add(o);
                    mBcc.postDelayed(o, 10);
                }
            }
            changeRecipents();
            // Only the picker button of the focused row stays visible, matching the focus
            // listeners set in findViews.
            if (mTo.isFocused()) {
                mAdd2ToBtn.setVisibility(View.VISIBLE);
                mAdd2CCBtn.setVisibility(View.GONE);
                mAdd2BCCBtn.setVisibility(View.GONE);
            } else if (mCc.isFocused()) {
                mAdd2ToBtn.setVisibility(View.GONE);
                mAdd2CCBtn.setVisibility(View.VISIBLE);
                mAdd2BCCBtn.setVisibility(View.GONE);
            } else if (mBcc.isFocused()) {
                mAdd2ToBtn.setVisibility(View.GONE);
                mAdd2CCBtn.setVisibility(View.GONE);
                mAdd2BCCBtn.setVisibility(View.VISIBLE);
            } else {
                mAdd2ToBtn.setVisibility(View.GONE);
                mAdd2CCBtn.setVisibility(View.GONE);
                mAdd2BCCBtn.setVisibility(View.GONE);
            }
        } else if (request == 11) {
            // Rebuild the recipient fields from their current addresses
            if (mTo != null) {
                // Request 11: each row's text is tokenized, the row cleared and every address
                // added again through addAddressToList, which looks up display names afresh.
                String[] to = getToAddresses();
                mTo.setText("");
                addAddressesToList(Arrays.asList(to), mTo);
            }
            if (mCc != null) {
                String[] cc = getCcAddresses();
                mCc.setText("");
                addAddressesToList(Arrays.asList(cc), mCc);
            }
            if (mBcc != null) {
                String[] bcc = getBccAddresses();
                mBcc.setText("");
                addAddressesToList(Arrays.asList(bcc), mBcc);
            }
        } else if (result == RESULT_OK
                && (request == CameraButtonCode || request == PictureButtonCode)) {
            // The image uri comes from the result, or for a camera capture without data from the
            // file handed to the camera.
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = cameraUri;
            }
            // When the uri gives no file path and is a media document, the path is rebuilt from
            // the external files root and the part after ':' in the document id. Example: id
            // 'image:42' gives root + '/42'.
            String filePath = ImageUtils.getRealPathFromUri(getApplicationContext(), uri);
            if (TextUtils.isEmpty(filePath)
                    && ImageUtils.isMediaDocument(uri.getAuthority())) {
                String phonePath = ToastUtils.getExternalFilesRoot(getApplicationContext());
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if (split != null && split.length > 1 && !TextUtils.isEmpty(phonePath)) {
                    filePath = phonePath + "/" + split[1];
                }
            }
            // Camera photos first go through ImageUtils.compressImage with 80; an IO failure is
            // only logged and the file is still attached.
            if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                if (request == CameraButtonCode) {
                    try {
                        ImageUtils.compressImage(filePath, 80);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                try {
                    Attachment attachment = AttachmentHelper.createLocalAttachment(this, uri);
                    // Images get a new content id, are marked inline and are inserted into the
                    // body; other files become plain attachments.
                    if (attachment.getContentType() != null
                            && attachment.getContentType().toLowerCase().startsWith("image")) {
                        attachment.contentId = AttachmentHelper.generateUniqueId(24);
                        // mark as inline content
                        attachment.flags |= 0x800;
                        boolean hasInserted = addInlineAttachment(attachment);
                        if (hasInserted) {
                            mBodyView.insertPicture(uri, false);
                        }
                    } else {
                        mAttachmentsView.addAttachment(mAccount, attachment);
                    }
                } catch (AttachmentHelper.AttachmentException e) {
                    e.printStackTrace();
                }
            } else {
                // Shown when the path is empty or the file does not exist, with the path in the
                // message.
                ToastUtils.showToastText(this,
                        getString(R.string.att_file_not_exists, filePath));
            }
        } else if (request == RecordButtonCode && result == RESULT_OK) {
            // Recorder result: a non-file uri is turned into a file uri from its data path on a
            // worker thread, and the handler attaches it on the main thread.
            final Uri audioUri = data.getData();
            new Thread() {
                @Override
                public void run() {
                    Uri uri = null;
                    if (audioUri.toString().startsWith("file://")) {
                        uri = audioUri;
                    } else {
                        uri = Uri
                                .parse("file://" + AttachmentUtils.getDataPath(ComposeActivity.this,
                                        audioUri));
                    }
                    List<Uri> uris = new ArrayList<Uri>();
                    uris.add(uri);
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = MSG_AFTER_CONVERT_CONTENTE_TO_FILE;
                    msg.obj = uris;
                    localHandler.sendMessage(msg);
                }
            }.start();

        }
    }

    /**
     * Registered only on the Bcc view by updateBccMyself while that view had no width; the first
     * layout change adds the sender's own address.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        onceBccLayoutChange();
    }

    /**
     * Adds the sender as Bcc, parked if recipients are still pending, and unregisters itself so it
     * runs only once.
     */
    private void onceBccLayoutChange() {
        String bcc = new Address(mAccount.getSenderName(), mAccount.getEmailAddress()).toHeader();
        addAddressToList(bcc, mBcc, mInitListBcc);
        mBcc.removeOnLayoutChangeListener(this);
    }

    /**
     * Common tail after the rows are refilled: reattaches listeners, marks a change through the
     * subject flag and collapses unfocused rows.
     */
    private void changeRecipents() {
        addChangeListeners();
        mComposeController.setSubjectChanged(true);
        shrinkRecipents();
    }

    /**
     * Builds an android.resource uri from a resource id's package, type and entry names, in the
     * form package/type/entry.
     */
    private Uri getDrawableURI(int rid) {
        Resources r = getResources();
        return Uri.parse("android.resource://"
                + r.getResourcePackageName(rid)
                + '/' + r.getResourceTypeName(rid) + '/'
                + r.getResourceEntryName(rid));
    }

    /**
     * The recipient fields are restored from the inner saved state, as their chips are
     * not part of the views' own saved state.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle inState) {
        // Make sure not to invoke the listeners while restoring.
        if (mComposeController.hasAccounts()) {
            // Listeners can only be detached once views exist, which needs loaded accounts.
            clearChangeListeners();
        }
        // A restore failure raised by the framework ends the restore here, leaving the listeners
        // detached.
        try {
            super.onRestoreInstanceState(inState);
        } catch (java.lang.IllegalArgumentException e) {
            return;
        }
        // Bean lists come back from the inner state; missing keys give null, which
        // checkAndInitRecipients replaces with empty lists.
        synchronized (syncLock) {
            if (mInnerSavedState != null) {
                mAllCheckedListTo = mInnerSavedState.getParcelableArrayList(EXTRA_TO_BEAN_LIST);
                mAllCheckedListCc = mInnerSavedState.getParcelableArrayList(EXTRA_CC_BEAN_LIST);
                mAllCheckedListBcc = mInnerSavedState.getParcelableArrayList(EXTRA_BCC_BEAN_LIST);
            }
            checkAndInitRecipients();
        }
        if (mInnerSavedState != null) {
            // The selection is applied to whatever view now has focus, only when both ends fit
            // inside its text.
            if (mInnerSavedState.containsKey(EXTRA_FOCUS_SELECTION_START)) {
                int selStart = mInnerSavedState.getInt(EXTRA_FOCUS_SELECTION_START);
                int selEnd = mInnerSavedState.getInt(EXTRA_FOCUS_SELECTION_END);
                EditText edit = (EditText) getCurrentFocus();
                int len = edit.getText().length();
                if (selStart < len && selEnd < len) {
                    edit.setSelection(selStart, selEnd);
                }
            }

            List<String> toList = null, ccList = null, bccList = null;

            // Each row is cleared and refilled; addCcAddresses drops Cc entries already present in
            // the restored To list.
            if (mInnerSavedState.containsKey(EXTRA_TO)) {
                toList = (mInnerSavedState.getStringArray(EXTRA_TO) != null) ? Arrays.asList(
                        mInnerSavedState.getStringArray(EXTRA_TO)) : null;
                if (mTo != null && toList != null) {
                    mTo.setText("");
                    addToAddresses(toList);
                }
            }
            if (mInnerSavedState.containsKey(EXTRA_CC)) {
                ccList = (mInnerSavedState.getStringArray(EXTRA_CC) != null) ? Arrays.asList(
                        mInnerSavedState.getStringArray(EXTRA_CC)) : null;
                if (mCc != null && ccList != null) {
                    mCc.setText("");
                    addCcAddresses(ccList, toList);
                }
            }
            if (mInnerSavedState.containsKey(EXTRA_BCC)) {
                bccList = (mInnerSavedState.getStringArray(EXTRA_BCC) != null) ? Arrays.asList(
                        mInnerSavedState.getStringArray(EXTRA_BCC)) : null;
                if ((mBcc != null) && (bccList != null)) {
                    mBcc.setText("");
                    addBccAddresses(bccList);
                }
            }
        }
        // Listeners return only after the rows are refilled, so the restore is not counted as an
        // edit.
        if (mComposeController.hasAccounts()) {
            addChangeListeners();
        }
    }

    /**
     * Writes the compose state into one inner bundle under KEY_INNER_SAVED_STATE, which onCreate
     * reads back into mInnerSavedState.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store our own instance state in a single bundle that is retrieved in
        // both onCreate and onRestoreSavedInstanceState
        final Bundle composeState = new Bundle();
        saveState(composeState);
        outState.putBundle(KEY_INNER_SAVED_STATE, composeState);
    }

    /**
     * Writes nothing while accounts are not loaded, so a later restore without a saved Message
     * falls back to the intent.
     */
    private void saveState(Bundle outState) {
        if (mComposeController.hasAccounts()) {
            final View v = getCurrentFocus();
            if (v != null && v instanceof EditText) {
                final EditText field = (EditText) v;
                outState.putInt(EXTRA_FOCUS_SELECTION_START, field.getSelectionStart());
                outState.putInt(EXTRA_FOCUS_SELECTION_END, field.getSelectionEnd());
            }

            outState.putParcelable("account", mAccount);

            // No draft id yet but a non-zero last send result: that result is saved as the request
            // id.
            boolean respondingInline = mComposeController.getDraftId() == -1
                    && mComposeController.getLastSendResult() != 0;
            if (respondingInline) {
                outState.putInt(EXTRA_REQUEST_ID, mComposeController.getLastSendResult());
            }

            final int action = getMode();
            outState.putInt(ComposeActivity.EXTRA_ACTION, action);
            // The form is saved as a Message; with a loaded draft its id, server id and uri are
            // copied so the recreated screen keeps editing the same draft.
            Message msg = createMessage(action, true);
            if (mComposeController.getRefMessage() != null) {
                msg.id = mComposeController.getRefMessage().id;
                msg.serverId = mComposeController.getRefMessage().serverId;
                msg.uri = mComposeController.getRefMessage().uri;
            }
            outState.putParcelable(EXTRA_MESSAGE, msg);

            // Without a reference message the quoted text itself is saved, if it is included.
            if (mRefMessage != null) {
                outState.putParcelable(EXTRA_IN_REFERENCE_TO_MESSAGE, mRefMessage);
            } else if (msg.appendRefMessageContent) {
                initQuotedTextView();
                outState.putCharSequence(EXTRA_QUOTED_TEXT,
                        mQuotedTextView.getQuotedTextIfIncluded());
            }

            outState.putStringArray(EXTRA_TO, getToAddresses());
            outState.putStringArray(EXTRA_CC, getCcAddresses());
            outState.putStringArray(EXTRA_BCC, getBccAddresses());

            outState.putBoolean(EXTRA_SHOW_CC, mCcBccView.isCcVisible());
            outState.putBoolean(EXTRA_SHOW_BCC, mCcBccView.isBccVisible());

            outState.putBoolean(EXTRA_RESPONDED_INLINE, mRespondedInline);
            // The picked bean lists go into the same bundle.
            putRecipients2Bundle(outState);
            outState.putParcelable(EXTRA_VALUES, mExtraValues);
        }
    }

    /**
     * Get the action of the compose window.
     */
    @Override
    public int getMode() {
        return mComposeMode;
    }

    /**
     * Extra values from the launching intent or the saved state, or null.
     */
    @Override
    public ContentValues getExtraValues() {
        return mExtraValues;
    }

    /**
     * Create a message from the current state of the Message UI. The subject,
     * recipients, and body text fields are copied from the UI.
     *
     * @param action the compose action
     * @param save true if the message is only saved, not sent
     */
    @Override
    public Message createMessage(int action, boolean save) {
        final Message m = new Message();
        m.id = -1;
        m.serverId = null;
        m.uri = null;
        m.conversationUri = null;
        m.subject = mSubject.getText().toString();
        m.snippet = null;
        // formatSenders strips one trailing comma from each row's text.
        m.setTo(formatSenders(mTo.getText().toString()));
        m.setBcc(formatSenders(mBcc.getText().toString()));
        m.setCc(formatSenders(mCc.getText().toString()));
        m.setReplyTo(null);
        m.dateReceivedMs = 0;

        // A real send records the body length for statistics.
        if (!save) {
            // Count how many characters are in body
            KsoStat.recordCount("WPSMAIL_E3A", mBodyView.getLength(), mAccount.getEmailAddress());
        }
        // getBodyContent linkifies unless the body has its own HTML and inserts the signature.
        final String body = getBodyContent();
        m.bodyHtml = new StringBuilder(body).toString();
        m.bodyText = mBodyView.getText();
        m.embedsExternalResources = false;
        m.refMessageUri = mRefMessage != null ? mRefMessage.uri : null;
        // Inflated if needed so the inclusion state of the quoted text can be read.
        if (mQuotedTextView == null) {
            initQuotedTextView();
        }
        m.appendRefMessageContent = mQuotedTextView
                .getQuotedTextIfIncluded() != null;

        ArrayList<Attachment> atts = mAttachmentsView.getAttachments();

        // The flag follows the outline attachment count, while the JSON below lists every
        // attachment in the view.
        m.hasAttachments = mAttachmentsView
                .getOutlineAttachmentsCount() > 0;

        m.attachmentListUri = null;
        // 2 when encryption is on, otherwise 1.
        m.encryptType = mIsEncryptEmail ? 2 : 1;
        m.isSending = false;
        m.attachmentsJson = Attachment.toJSONArray(atts);
        CharSequence cc = mQuotedTextView.getQuotedText();
        // Offset of the quote within its own text; -1 when there is no quoted text.
        m.quotedTextOffset = cc != null && !TextUtils.isEmpty(cc.toString())
                ? QuotedTextView.getQuotedTextOffset(cc.toString())
                : -1;
        m.accountUri = null;

        final String from = mAccount != null ? mAccount.getSenderName() : null;

        final Address addr = new Address(from, mAccount.getEmailAddress());

        m.setFrom(addr.pack());
        // Maps the compose action to the stored draft type.
        m.draftType = ComposeOpenUtils.mapActionCode(action);
        return m;
    }

    /**
     * Given a string containing recipients separated by ','s, returns a new
     * string without a trailing separator.
     */
    private static String formatSenders(String senders) {
        if (!TextUtils.isEmpty(senders) && senders.charAt(senders.length() - 1) == ',') {
            return senders.substring(0, senders.length() - 1);
        }
        return senders;
    }

    /**
     * Ignores null. A combined account is replaced by the first non-combined one from the manager,
     * and the call returns if no accounts are loaded. An account equal to the current one changes
     * nothing; otherwise the manager, attachment helper and cached settings follow it and its
     * signature is appended.
     */
    void setAccount(Account account) {
        if (account != null) {
            if (account.isCombinedAccount()) {
                // Don't bother trying to fix mAccount if no accounts are set
                if (!mComposeController.hasAccounts()) {
                    return;
                }
                for (Account a : mComposeController.getAccounts()) {
                    if (!a.isCombinedAccount()) {
                        account = a;
                        break;
                    }
                }
            }
            if (!account.equals(mAccount)) {
                mAccount = account;
                mComposeController.setAccount(mAccount);
                mAttachmentHelper.setAccount(account);
                mCachedSettings = mAccount.settings;
                appendSignature();
            }
        }
    }

    /**
     * Fills the From spinner with the non-combined accounts and selects mAccount by its id.
     */
    private void initFromSpinner(Bundle savedState, int action) {
        if (action == EDIT_DRAFT
                && mComposeController.getRefMessage().draftType == 1) {
        }

        // Combined accounts cannot be used for sending
        Account[] filterAccount = filterCombineAccount(mComposeController.getAccounts());
        mFromSpinner.setAdapter(ComposeActivity.this,
                new AccountSpinnerAdapter(ComposeActivity.this, filterAccount),
                mAccount.getAccountId());
    }

    /**
     * Chooses the From identity for a reply: the account default when settings force it, else the
     * identity whose address appears among the reference message's To and Cc recipients.
     */
    public ReplyFromAccount getReplyFromAccount(Account account,
            Message refMessage) {
        ReplyFromAccount replyFromAccount;
        if (mCachedSettings.forceReplyFromDefault) {
            replyFromAccount = getDefaultReplyFromAccount(account);
        } else {
            // Try to match a recipient of refMessage with a from account and
            // use that. Check both the TO list and the CC list.
            final List<String> potentialReplyFroms = new ArrayList<String>();
            potentialReplyFroms.addAll(Arrays.asList(refMessage.getToAddresses()));
            potentialReplyFroms.addAll(Arrays.asList(refMessage.getCcAddresses()));
            replyFromAccount = getMatchingRecipient(account, potentialReplyFroms);
        }
        return replyFromAccount;
    }

    /**
     * Collects every bare address from the tokenized strings, then counts the account's reply-from
     * identities found among them: one match is returned, none gives null, two or more give the
     * default identity. Example: To 'a@x', Cc 'b@x' with identities a@x and b@x returns the
     * default.
     */
    protected ReplyFromAccount getMatchingRecipient(Account account,
            List<String> sendingAddresses) {
        // Tokenize the list of sending addresses
        int matchCount = 0;
        ReplyFromAccount matchingRecipient = null;
        final Set<String> recipientsAddresses = new HashSet<String>();
        for (String address : sendingAddresses) {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
            for (int i = 0; i < tokens.length; i++) {
                recipientsAddresses.add(tokens[i].getAddress());
            }
        }
        final List<ReplyFromAccount> replyFroms = account.getReplyFroms();
        if (replyFroms != null) {
            for (ReplyFromAccount emailAddress : replyFroms) {
                if (recipientsAddresses.contains(emailAddress.address)) {
                    matchCount++;
                    matchingRecipient = emailAddress;
                }
            }
        }

        // If more than one from address matches, the account's default is used.
        if (matchCount > 1) {
            return getDefaultReplyFromAccount(account);
        }
        return matchingRecipient;
    }

    /**
     * Returns the first identity flagged default, or builds one from the account's uri, address
     * and name when none is flagged.
     */
    private static ReplyFromAccount getDefaultReplyFromAccount(
            Account account) {
        ReplyFromAccount accountFrom = null;
        for (ReplyFromAccount from : account.getReplyFroms()) {
            if (from.isDefault) {
                accountFrom = from;
                break;
            }
        }

        if (accountFrom == null) {
            // There is no default account, just create one from the best
            // available info.
            accountFrom = new ReplyFromAccount(account, account.uri, account.getEmailAddress(),
                    account.name, account.getEmailAddress(), true, false);
        }
        return accountFrom;
    }

    /**
     * Initialize member variables for the various UI elements. Also set
     * OnClickListeners and TextChangedListeners as appropriate.
     */
    private void findViews() {
        // Makes the compose form visible and wires every field; setup methods called later assume
        // these views exist.
        findViewById(R.id.compose).setVisibility(View.VISIBLE);
        mRoot = findViewById(R.id.compose_root);
        // The global layout listener tracks the soft keyboard and is removed in onDestroy.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyObserver);
        // Allow the attachment button to add attachments
        ImageButton button =
                (ImageButton) findViewById(R.id.add_attachment_btn);
        button.setOnClickListener(this);

        mAttachmentsView =
                (ComposeAttachmentsView) findViewById(R.id.attachments);
        mCcBccView = (CcBccView) findViewById(R.id.cc_bcc_wrapper);

        mTo = (RecipientEditTextView) findViewById(R.id.to);
        mTo.setTokenizer(new Rfc822Tokenizer());
        mTo.setOnEditorActionListener(this);
        // Gaining focus in To reveals Cc and possibly Bcc, logs, and leaves only the To picker
        // button visible; losing it logs whether the row was edited and resets the flag.
        mTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOrHideBccView();
                    MailStatistics.logEvent("WPSMAIL_E2F");
                    mAdd2ToBtn.setVisibility(View.VISIBLE);
                    mAdd2CCBtn.setVisibility(View.GONE);
                    mAdd2BCCBtn.setVisibility(View.GONE);
                } else {
                    mAdd2ToBtn.setVisibility(View.GONE);
                    if (isToReceiverChanged) {
                        MailStatistics.logEvent("WPSMAIL_E30");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_E31");
                    }
                    isToReceiverChanged = false;
                }
            }
        });
        // Flags any edit to To for the statistics logged on focus loss.
        mTo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isToReceiverChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCc = (RecipientEditTextView) findViewById(R.id.cc);
        mCc.setTokenizer(new Rfc822Tokenizer());
        // Focusing Cc always opens both Cc and Bcc.
        mCc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCcBccView.show(false, true, true);
                    MailStatistics.logEvent("WPSMAIL_E35");
                    mAdd2ToBtn.setVisibility(View.GONE);
                    mAdd2CCBtn.setVisibility(View.VISIBLE);
                    mAdd2BCCBtn.setVisibility(View.GONE);
                } else {
                    mAdd2CCBtn.setVisibility(View.GONE);
                    if (isCcReceiverChanged) {
                        MailStatistics.logEvent("WPSMAIL_E36");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_E37");
                    }
                    isCcReceiverChanged = false;
                }
            }
        });
        mCc.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCcReceiverChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBcc = (RecipientEditTextView) findViewById(R.id.bcc);
        mBcc.setTokenizer(new Rfc822Tokenizer());
        mBcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAdd2ToBtn.setVisibility(View.GONE);
                    mAdd2CCBtn.setVisibility(View.GONE);
                    mAdd2BCCBtn.setVisibility(View.VISIBLE);
                } else {
                    mAdd2BCCBtn.setVisibility(View.GONE);
                }
            }
        });
        mAdd2ToBtn = (ImageView) findViewById(R.id.add_to_address_list_btn);
        mAdd2ToBtn.setOnClickListener(this);
        mAdd2CCBtn = (ImageView) findViewById(R.id.add_cc_address_list_btn);
        mAdd2CCBtn.setOnClickListener(this);
        mAdd2BCCBtn = (ImageView) findViewById(R.id.add_bcc_address_list_btn);
        mAdd2BCCBtn.setOnClickListener(this);

        mSubject = (TextView) findViewById(R.id.subject);
        mSubject.setOnEditorActionListener(this);
        // Subject focus reveals the rows as To does; leaving the subject checks it for the
        // important-mail guide and logs whether it was edited.
        mSubject.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOrHideBccView();
                    mAdd2CCBtn.setVisibility(View.GONE);
                    mAdd2BCCBtn.setVisibility(View.GONE);
                    MailStatistics.logEvent("WPSMAIL_E32");
                } else {
                    checkImportEncryptGuide();
                    if (isSubjectChanged) {
                        MailStatistics.logEvent("WPSMAIL_E33");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_E34");
                    }
                    isSubjectChanged = false;
                }
            }
        });
        mSubject.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSubjectChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Text set while the subject is unfocused, such as from a draft or extras, also runs
            // the guide check.
            @Override
            public void afterTextChanged(Editable s) {
                if (!mSubject.isFocused()) {
                    checkImportEncryptGuide();
                }
            }
        });

        mQuoteViewStub = (ViewStub) findViewById(R.id.quoted_text_view_viewstub);

        mBodyView = (MailEditor) findViewById(R.id.body);
        mBodyView.setOnFocusChangeListener(this);
        mBodyView.setOnTextStyleChangedListener(this);

        mGrayLayer = findViewById(R.id.gray_layer);
        // Toolbar actions for camera, picture and recording, each starting an activity whose
        // result onActivityResult handles.
        MailEditorToolbar toolbar = new MailEditorToolbar(mBodyView,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Writes the photo to a uniquely named jpg under the app's external
                            // 'pics' folder and remembers its uri in cameraUri; nothing happens if
                            // that folder is unavailable.
                            case R.id.compose_toolsbar_media_camera: {
                                MailStatistics.logEvent("WPSMAIL_E08");
                                String captureName = AttachmentHelper.generateUniqueId(16) + ".jpg";
                                File pendingFile = getExternalFilesDir("pics");
                                if (pendingFile != null) {
                                    Uri mCameraUri = Uri.fromFile(new File(
                                            pendingFile.getAbsolutePath() + "/" + captureName));
                                    final Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                                    cameraUri = mCameraUri;
                                    startActivityForResult(intent, CameraButtonCode);
                                }
                                break;
                            }
                            case R.id.compose_toolsbar_media_picture:
                                MailStatistics.logEvent("WPSMAIL_E06");
                                // Without read storage permission a request with code 102 is made,
                                // and the callback starts the picker only if every permission was
                                // granted.
                                if (checkExternalStoragePermission()) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(intent, PictureButtonCode);
                                } else {
                                    setPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(int requestCode,
                                                String[] permissions, int[] grantResults) {
                                            if (requestCode == 102) {
                                                if (PermissionUtil
                                                        .allGranted(grantResults)) {
                                                    Intent intent = new Intent();
                                                    intent.setType("image/*");
                                                    intent.setAction(
                                                            Intent.ACTION_GET_CONTENT);
                                                    startActivityForResult(
                                                            intent,
                                                            PictureButtonCode);
                                                } else {
                                                    ToastUtils.showToast(
                                                            getBaseContext(),
                                                            R.string.open_write_or_read_external_storage_permission);
                                                }
                                            }
                                        }
                                    });
                                }
                                break;
                            case R.id.compose_toolsbar_media_record:
                                MailStatistics.logEvent("WPSMAIL_E07");
                                if (checkExternalStoragePermission()) {
                                    ToastUtils.startIntentWithDialogs(MediaStore.Audio.Media.RECORD_SOUND_ACTION,
                                            RecordButtonCode,
                                            ComposeActivity.this,
                                            R.string.media_recorder_uninstalled,
                                            R.string.media_recorder_enabled);
                                } else {
                                    setPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                            if (requestCode == 102) {
                                                if (PermissionUtil.allGranted(grantResults)) {
                                                    ToastUtils.startIntentWithDialogs(MediaStore.Audio.Media.RECORD_SOUND_ACTION,
                                                            RecordButtonCode,
                                                            ComposeActivity.this,
                                                            R.string.media_recorder_uninstalled,
                                                            R.string.media_recorder_enabled);
                                                } else {
                                                    ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                                }
                                            }
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Focus moving into the toolbar also reveals Cc and, when needed, Bcc.
        toolbar.setListener(new MailEditorToolbar.FocusListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOrHideBccView();
                }
            }
        });
        toolbar.inflateToolbar((ViewStub) findViewById(R.id.compose_edit_tools_root_viewstub));

        // The action bar is built last, after the form views exist.
        initActionBar();
    }

    /**
     * Always shows Cc; shows Bcc when the account always bccs itself or Bcc already holds
     * addresses.
     */
    private void showOrHideBccView() {
        boolean showBcc = getShowBcc();
        mCcBccView.show(false, true, showBcc);
    }

    private boolean getShowBcc() {
        boolean showByDef = UnifiedEmailPreferences.getInstance(getApplicationContext())
                .isAlwaysBccToMyself(mAccount.getEmailAddress());
        boolean hasBcc = getBccAddresses().length > 0;
        return showByDef || hasBcc;
    }

    /**
     * Shows the important-mail guide at most once, when the trimmed subject matches mGuidePattern,
     * unless encryption is on, the device is restricted, or the encrypt tip popup is on screen.
     */
    private void checkImportEncryptGuide() {
        if (mEnryptIsShowed || mIsEncryptEmail || ToastUtils.isRestrictedDevice(this)) {
            return;
        }
        String subject = mSubject.getText().toString().trim();
        if (!TextUtils.isEmpty(subject)) {
            subject.toLowerCase();
            if (mGuidePattern.matcher(subject).find() && !isEncryptShowing()) {
                showImportantGuide();
                mEnryptIsShowed = true;
            }
        }
    }

    /**
     * True only when the encrypt tip was recorded as shown and its popup is currently showing.
     */
    private boolean isEncryptShowing() {

        if (MailUtils.isTipShown(this, ActionTracker.ENCRYPT_GUIDE_TAG) && mEcryptGuide != null) {
            PopupWindow popupWindow = mEcryptGuide.getPopupWindow();
            if (popupWindow != null && popupWindow.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows guide dialog for important mail.
     */
    private void showImportantGuide() {
        mImportantGuide = MailUtils.showTip(this, mEncryptButton, ActionTracker.IMPORTANT_GUIDE_TAG);
    }


    /**
     * Inflates the quoted text view the first time and drops the stub; later calls return at once.
     */
    private void initQuotedTextView() {
        if (mQuotedTextView == null && mQuoteViewStub != null) {
            mQuotedTextView = (QuotedTextView) mQuoteViewStub.inflate();
            mQuoteViewStub = null;
            mQuotedTextView.setRespondInlineListener(this);
        }
    }

    /**
     * DONE or NEXT in the subject moves to the body and in To moves to Cc; views other than these
     * two report the action as unhandled so default handling applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (v.getId()) {
            case R.id.subject:
                // Action is DONE or NEXT, which both indicate the user is
                // finished editing the subject
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    focusBody();
                }
                break;
            case R.id.to:
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCc.requestFocus();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Body as HTML from the editor.
     */
    protected String getBodyText() {
        return mBodyView.getHtml();
    }

    /**
     * Returns the account the message is sent from.
     */
    public Account getFromAccount() {
        return mAccount;
    }

    /**
     * Detaches every watcher that marks the draft changed, including the spinner and attachment
     * listeners; paired with addChangeListeners around programmatic edits.
     */
    private void clearChangeListeners() {
        mSubject.removeTextChangedListener(this);
        mBodyView.removeTextChangedListener(this);
        mTo.removeTextChangedListener(mToListener);
        mCc.removeTextChangedListener(mCcListener);
        mBcc.removeTextChangedListener(mBccListener);
        mFromSpinner.setOnSpinnerSelectListener(null);
        mAttachmentsView.setAttachmentChangesListener(null);
    }

    /**
     * Clears first so no watcher is registered twice. The recipient watchers forward to this
     * activity's afterTextChanged only when the set of addresses actually changes.
     */
    private void addChangeListeners() {
        clearChangeListeners();
        mSubject.addTextChangedListener(this);
        mBodyView.addTextChangedListener(this);
        if (mToListener == null) {
            mToListener = new RecipientWatcher(mTo, this);
        }
        mTo.addTextChangedListener(mToListener);
        if (mCcListener == null) {
            mCcListener = new RecipientWatcher(mCc, this);
        }
        mCc.addTextChangedListener(mCcListener);
        if (mBccListener == null) {
            mBccListener = new RecipientWatcher(mBcc, this);
        }
        mBcc.addTextChangedListener(mBccListener);
        mFromSpinner.setOnSpinnerSelectListener(this);
        mAttachmentsView.setAttachmentChangesListener(this);
    }
    /**
     * Replaces the toolbar content with the compose bar: send, encrypt and title clicks go to
     * onClick, the encrypt panel is hidden on restricted devices, and the From spinner gets its
     * selection and gray-layer listeners.
     */
    private void initActionBar(){
        Toolbar bar = getToolBar();
        if (bar != null) {
            bar.removeAllViews();
            RelativeLayout v = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.compose_action_bar_layout, null);
            bar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            v.findViewById(R.id.compose_send_panel).setOnClickListener(this);
            v.findViewById(R.id.email_encrypt_panel).setOnClickListener(this);
            v.findViewById(R.id.title_container).setOnClickListener(this);

            if (ToastUtils.isRestrictedDevice(this)) {
                v.findViewById(R.id.email_encrypt_panel).setVisibility(View.GONE);
            }

            mEncryptButton = (ImageView) v.findViewById(R.id.email_encrypt_btn);
            mFromSpinner = (ActionBarSpinner)v.findViewById(R.id.compose_action_bar_spinner);
            mFromSpinner.setTitleView(R.id.compose_action_bar_spinner_text);
            mFromSpinner.setOnSpinnerSelectListener(this);
            mFromSpinner.setOnGrayLayerVisibleListener(this);
            dynamicAddActionBarView((View)bar.getParent());
        }
    }

    /**
     * Passes each bar view with an attribute name and resource to dynamicAddView.
     */
    private void dynamicAddActionBarView(View v) {
        dynamicAddView(v, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mTitle, "textColor", R.color.t2, true);
        dynamicAddView(v.findViewById(R.id.compose_home_btn), "imageColor", R.color.i2, true);
        dynamicAddView(mEncryptButton, "imageColor", R.color.i2, true);
        dynamicAddView(v.findViewById(R.id.compose_send_btn), "imageColor", R.color.i2, true);
    }

    /**
     * Bar shown while waiting for accounts: a waiting title, no send button, and a clickable title
     * for going back.
     */
    private void initWaitActionBar() {
        Toolbar bar = getToolBar();

        if (bar != null) {
            bar.removeAllViews();

            RelativeLayout v = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.compose_action_bar_layout, null);
            bar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            mTitle = (TextView)v.findViewById(R.id.compose_main_title);
            mTitle.setText(R.string.wait_for_sync_title);
            v.findViewById(R.id.title_container).setOnClickListener(this);
            v.findViewById(R.id.compose_send_btn).setVisibility(View.GONE);
            dynamicAddActionBarView(v);
        }
    }

    /**
     * Called when a new valid address chip is added. For a reply whose reference message has
     * attachments not yet added, the saved choice decides: none shows the dialog once, 1 adds them
     * at once, 0 adds nothing.
     */
    private void isAddPreMessageAttachment() {
        int action = getMode();
        if ((action == REPLY || action == REPLY_ALL) && !isAttachAddedWhenReply
                && mRefMessage != null && mRefMessage.hasAttachments) {
            int state = getDefault4AddAtt();

            boolean isFromPdfPlugin = getIntent().hasExtra(EXTRA_FROM_PDF_PLUGIN_ATTACHMENT);

            if ((state == -1) && (mPreAttachmentDlg == null) && !isFromPdfPlugin) {
                PreAttachmentListener listener = new PreAttachmentListener();
                mPreAttachmentDlg = DialogFactory3.getInstance().createDialog(
                        DialogFactory3.DialogType.PreAttConfirmDialogFragment, this, listener);
                mPreAttachmentDlg.show(getFragmentManager(), "pre_attachment");

            } else if (state > 0) {
                initAttachments(mRefMessage);
                isAttachAddedWhenReply = true;
            }

        }
    }

    /**
     * Reads the remembered answer: '1' gives 1, '0' gives 0, anything else including no entry
     * gives -1.
     */
    private int getDefault4AddAtt() {
        SharedPreferences defPrefs = getSharedPreferences("dialog_showed_checked", 0);
        String sdefprf = defPrefs.getString("pre_attachment", "");
        int state = -1;
        if ("1".equals(sdefprf)) {
            state = 1;
        } else if ("0".equals(sdefprf)) {
            state = 0;
        }
        return state;
    }
    /**
     * Stores the answer as '1' or '0' so later replies skip the dialog.
     */
    private void setDefaultAddAtt(boolean checked) {
        SharedPreferences defPrefs = getSharedPreferences("dialog_showed_checked", 0);
        defPrefs.edit().putString("pre_attachment", checked ? "1" : "0").apply();
    }

    /**
     * Dialog answers: confirm adds the reference attachments and marks them added;
     * saveDefaultAddAtt stores the checkbox state.
     */
    public class PreAttachmentListener implements DialogCallback {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            initAttachments(mRefMessage);
            isAttachAddedWhenReply = true;
        }

        @Override
        public void onItemSelected(int position) {
        }

        public void saveDefaultAddAtt(boolean checked) {
            setDefaultAddAtt(checked);
        }

    }

    /**
     * Fills a reply or forward from mRefMessage: the prefixed subject, the reply recipients unless
     * forwarding, and the quoted text. Forwards always take the reference attachments; replies
     * take them here only when content has already changed and they are not yet added.
     */
    private void showRefMessage() {
        setSubject(mRefMessage, mComposeMode);
        if (mComposeMode == FORWARD) {
            mForward = true;
        }
        // Don't fill in the recipients when forwarding.
        if (mComposeMode != FORWARD) {
            addReplyRecipients(mRefMessage, mComposeMode);
        }
        if (mRefMessage != null) {
            if (mComposeMode == REPLY || mComposeMode == REPLY_ALL || mComposeMode == FORWARD) {
                initQuotedTextView();
                mQuotedTextView.setQuotedText(mComposeMode, mRefMessage, mComposeMode != FORWARD);
            }
        }
        boolean needAddAtt = ((mComposeMode == REPLY || mComposeMode == REPLY_ALL) && !isAttachAddedWhenReply);
        if (mComposeMode == FORWARD
                || (mComposeController.isContentChanged() && needAddAtt)) {
            mAttachmentHelper.addAttachmentsFromMessage(mRefMessage);
        }
    }

    /**
     * Loads the draft held by the manager into every field: encryption state, draft id, subject,
     * recipients, body, attachments and quoted text. The body is split into own text and quote by
     * the HTML quote marker, by the original content length in HTML nodes for drafts with a server
     * id, or by the stored offset in plain text.
     */
    private void showDraftMessage() {
        final Message refMessage = mComposeController.getRefMessage();
        LogUtils.d("Intializing draft from previous draft message: %s",
                refMessage);

        if (refMessage.isEncrypted()) {
            mIsEncryptEmail = true;
            mInitEncryptState = true;
            mEncryptButton.setImageResource(R.drawable.compose_action_encrypt_email_pressed);
            applyOneView(mEncryptButton);
        } else {
            mIsEncryptEmail = false;
            mInitEncryptState = false;
            mEncryptButton.setImageResource(R.drawable.compose_action_encrypt_email_normal);
            applyOneView(mEncryptButton);
        }
        mComposeController.setDraftId(refMessage.id);

        mSubject.setText(refMessage.subject);
        mForward = refMessage.draftType == 4;
        final List<String> to = Arrays.asList(refMessage.getToAddresses());
        addToAddresses(to);
        addCcAddresses(Arrays.asList(refMessage.getCcAddresses()), to);
        addBccAddresses(Arrays.asList(refMessage.getBccAddresses()));

        boolean showBcc = !TextUtils.isEmpty(refMessage.getBcc());
        boolean showCc = showBcc || !TextUtils.isEmpty(refMessage.getCc());
        mCcBccView.show(false, showCc, showBcc);
        int quotedTextIndex = refMessage.appendRefMessageContent
                ? refMessage.quotedTextOffset : -1;
        CharSequence quotedText;
        if (!TextUtils.isEmpty(refMessage.bodyHtml)) {
            CharSequence bodyPart;
            // With a stored offset the HTML is split at the quote marker rather than at the
            // offset. Example: marker at 120 puts characters 0 to 119 in the body and the rest in
            // the quote; no marker keeps the whole HTML as body.
            if (quotedTextIndex > -1) {
                final int htmlQuoteIdx = QuotedTextView.findQuotedTextIndex(refMessage.bodyHtml,
                        getApplicationContext());

                if (htmlQuoteIdx > -1) {
                    quotedText = refMessage.bodyHtml.subSequence(htmlQuoteIdx,
                            refMessage.bodyHtml.length());
                    bodyPart = refMessage.bodyHtml.subSequence(0, htmlQuoteIdx);
                } else {
                    bodyPart = null;
                    quotedText = null;
                }
            } else if (!TextUtils.isEmpty(refMessage.serverId)) {
                // Drafts with a server id and no offset are split by node count: nodes before
                // originalContentLength form the body and the rest the quote; a length of 0 or not
                // below the node count keeps the whole HTML as body.
                com.google.android.mail.common.html.parser.HtmlTree htmlBuffer = com.velberia.mail.utils.Utils.getHtmlTree(new StringBuffer(refMessage.bodyHtml));
                if (refMessage.originalContentLength > 0
                        && refMessage.originalContentLength < htmlBuffer.getNumNodes()) {
                    bodyPart = htmlBuffer.getHtml(0, refMessage.originalContentLength);
                    quotedText = htmlBuffer.getHtml(refMessage.originalContentLength, htmlBuffer.getNumNodes());
                } else {
                    bodyPart = null;
                    quotedText = null;
                }
            } else {
                bodyPart = null;
                quotedText = null;
            }
            // Without a split the whole HTML becomes the body and there is no quoted part.
            String originalText;
            if (bodyPart != null) {
                originalText = bodyPart.toString();
            } else {
                originalText = refMessage.bodyHtml;
            }
            // Edit-again bodies are capped as described at MAX_BODY_LENGTH_BORDER_EDIT_AGAIN.
            if (mIsFromEditAgain) {
                if (!TextUtils.isEmpty(originalText) && originalText.length() < MAX_BODY_LENGTH_BORDER_EDIT_AGAIN) {
                    Spanned originalTextHtml = HtmlConverter.fromHtml(originalText, imageGetter, null);
                    if (originalTextHtml.length() > MAX_BODY_LENGTH_EDIT_AGAIN) {
                        originalText = originalTextHtml.subSequence(0, MAX_BODY_LENGTH_EDIT_AGAIN).toString();
                        ToastUtils.showToast(this, R.string.compose_reference_length_toast);
                    }
                } else if (!TextUtils.isEmpty(originalText) && originalText.length() > MAX_REFERENCE_LENGTH) {
                    originalText = originalText.substring(0, MAX_REFERENCE_LENGTH);
                    ToastUtils.showToast(this, R.string.compose_reference_length_toast);
                }
            }
            // Decides whether the body keeps its own HTML and skips linkifying before it is shown.
            checkBodyHtmlTag(originalText);
            mBodyView.setHtml(originalText);
        } else {
            String bodyText = refMessage.bodyText;
            // An offset beyond the plain text is clamped to its length, which leaves an empty
            // quote. Example: text of 50 characters with offset 80 uses 50.
            if (!TextUtils.isEmpty(bodyText) && quotedTextIndex > bodyText.length()) {
                quotedTextIndex = refMessage.bodyText.length();
            }
            CharSequence text;
            if (!TextUtils.isEmpty(bodyText)) {
                if (quotedTextIndex > -1) {
                    text = refMessage.bodyText.substring(0, quotedTextIndex);
                } else {
                    text = refMessage.bodyText;
                }
            } else {
                text = "";
            }

            String quotedTextLocal = null;
            if (quotedTextIndex > -1) {
                if (!TextUtils.isEmpty(bodyText)) {
                    quotedTextLocal = refMessage.bodyText.substring(quotedTextIndex);
                }
            }
            if (mIsFromEditAgain) {
                if (!TextUtils.isEmpty(text) && text.length() < MAX_BODY_LENGTH_BORDER_EDIT_AGAIN) {
                    String textStr = text.toString();
                    Spanned spanned = HtmlConverter.fromHtml(textStr, imageGetter, null);
                    if (spanned.length() > MAX_BODY_LENGTH_EDIT_AGAIN) {
                        text = spanned.subSequence(0, MAX_BODY_LENGTH_EDIT_AGAIN).toString();
                        ToastUtils.showToast(this, R.string.compose_reference_length_toast);
                    }
                } else if(!TextUtils.isEmpty(text) && text.length() > MAX_REFERENCE_LENGTH){
                    text = text.subSequence(0, MAX_REFERENCE_LENGTH);
                    ToastUtils.showToast(this, R.string.compose_reference_length_toast);
                }
            }
            checkBodyHtmlTag(text.toString());
            mBodyView.setText(text);
            quotedText = quotedTextLocal;
        }

        // Inline attachments no longer referenced in the body are dropped before the draft's own
        // attachments are added.
        checkInlineAttachments();
        for (Attachment attachment : refMessage
                .getAttachments()) {
            // Attachments with a content id are inline; those not present locally or still
            // downloading are opened through the helper.
            if (attachment.contentId != null) {
                addInlineAttachment(attachment);
                if (!attachment.isPresentLocally() || attachment.isDownloading()) {
                    mAttachmentHelper.openAttachment(attachment);
                }
            } else {
                mAttachmentHelper.addAttachment(attachment);
            }
        }
        // The quote found above is shown in the quoted text view.
        if (quotedText != null) {
            initQuotedTextView();
            mQuotedTextView.setQuotedTextFromDraft(quotedText,
                    mForward);
        }
    }

    /**
     * Marks the body as extra html text if it contains the archive attachment block or links.
     */
    private void checkBodyHtmlTag(String originalText) {
        // Once true it stays true for the rest of the screen's life.
        if (!mbExtraHtmlText) {
            mbExtraHtmlText = originalText.contains("<div id=\"wps_archive_attachment_html_start_tag\"></div>");
        }
        if (!mbExtraHtmlText) {
            mbExtraHtmlText = originalText.contains("</a>");
        }
    }

    /**
     * Moves the listener to the current account's preferences, unregistering it from the previous
     * ones first.
     */
    private void addMailPrefsListener() {
        if (mMailPrefs != null) {
            mMailPrefs.unregisterOnSharedPreferenceChangeListener(mMailPrefsListener);
        }
        mMailPrefs = UnifiedEmailPreferences.getInstance(getApplicationContext())
                .getAccountPreferences(mAccount.getEmailAddress());
        mMailPrefs.registerOnSharedPreferenceChangeListener(mMailPrefsListener);
        mRegisterListener = true;
    }

    /**
     * Applies a change of the always-bcc-to-myself key at once while the window has focus, else on
     * the next focus gain.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mMailPrefsListener
         = new SharedPreferences.OnSharedPreferenceChangeListener() {
         @Override
         public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
             if ("always-bcc-to-myself".equals(key)) {
                 LogUtils.d("ComposeActivity", "onSharedPreferenceChanged key = " + key, new Object[]{});
                 if (!mWindowFocused) {
                     mPendingShowSelf = true;
                 } else {
                     mPendingShowSelf = false;
                     updateBccMyself(null);
                 }
             }
         }
     };

    /**
     * Brings the Bcc row in line with the always-bcc-to-myself preference. With a hidden row and
     * the preference on, both rows open and the own address is added, waiting for a layout pass
     * while the Bcc view has no width. With a visible row the own chip is added or removed to
     * match, and the previous account's chip is removed when that account had the preference.
     */
    private void updateBccMyself(Account oldAccount) {
        if (mCcBccView != null) {
            final String bcc = new Address(mAccount.getSenderName(), mAccount.getEmailAddress()).toHeader();
            UnifiedEmailPreferences uep = UnifiedEmailPreferences
                    .getInstance(getApplicationContext());
            if (oldAccount != null) {
                if (uep.isAlwaysBccToMyself(oldAccount.getEmailAddress()) && mInitListBcc != null) {
                    // Drop the previous account's own address from the pending bcc list
                    final String oldBcc =
                            new Address(oldAccount.getSenderName(), oldAccount.getEmailAddress()).toHeader();
                    mInitListBcc.remove(oldBcc);
                }
            }
            if (!mCcBccView.isBccVisible()) {
                if (uep.isAlwaysBccToMyself(mAccount.getEmailAddress())) {
                    mCcBccView.show(false, true /* show_cc */,
                            true /* show_bcc */);
                    if (mBcc.getWidth() == 0) {
                        mBcc.addOnLayoutChangeListener(this);
                    } else {
                        addAddressToList(bcc, mBcc, mInitListBcc);
                    }
                }
            } else {
                final RecipientChip bccChip = mBcc.findChip(mAccount.getEmailAddress());
                if (uep.isAlwaysBccToMyself(mAccount.getEmailAddress())) {
                    if (bccChip == null) {
                        addAddressToList(bcc, mBcc, mInitListBcc);
                    }
                } else {
                    if (bccChip != null) {
                        mBcc.removeChip(bccChip);
                    }
                }

                if (oldAccount != null && uep.isAlwaysBccToMyself(oldAccount.getEmailAddress())) {
                    final RecipientChip oldBccChip = mBcc.findChip(oldAccount.getEmailAddress());
                    if (oldBccChip != null) {
                        mBcc.removeChip(oldBccChip);
                    }
                }
            }
        }
    }

    /**
     * Fills the fields from the intent's data uri and extras.
     * @return true if the intent carried extra values
     */
    public boolean initFromExtras(Intent intent) {
        // If we were invoked with a SENDTO intent, the value
        // should take precedence
        final Uri dataUri = intent.getData();
        // A mailto uri is parsed in full; any other data uri except the account's compose uri
        // gives its scheme-specific part as comma-separated To addresses, replacing the row's
        // text.
        if (dataUri != null) {
            if (MAIL_TO.equals(dataUri.getScheme())) {
                initFromMailTo(dataUri.toString());
            } else {
                if (!(mAccount.composeIntentUri.equals(dataUri))) {
                    String toText = dataUri.getSchemeSpecificPart();
                    if (toText != null) {
                        mTo.setText("");
                        addToAddresses(Arrays.asList(TextUtils.split(toText, ",")));
                    }
                }
            }
        }

        // The standard address arrays add to the rows; a Bcc array also opens both rows.
        String[] extraStrings = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (extraStrings != null) {
            addToAddresses(Arrays.asList(extraStrings));
        }

        extraStrings = intent.getStringArrayExtra(Intent.EXTRA_CC);
        if (extraStrings != null) {
            addCcAddresses(Arrays.asList(extraStrings), null);
        }

        extraStrings = intent.getStringArrayExtra(Intent.EXTRA_BCC);
        if (extraStrings != null) {
            mCcBccView.show(false, true, true);
            addBccAddresses(Arrays.asList(extraStrings));
        }

        String extraString = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (extraString != null) {
            mSubject.setText(extraString);
        }

        // Plain extras come after the standard ones, so a 'subject' extra overrides EXTRA_SUBJECT
        // and addresses add to those already present.
        for (final String key : ALL_EXTRAS) {
            if (intent.hasExtra(key)) {
                extraString = intent.getStringExtra(key);
                if (EXTRA_TO.equals(key)) {
                    addToAddresses(Arrays.asList(TextUtils.split(extraString, ",")));
                } else if (EXTRA_CC.equals(key)) {
                    addCcAddresses(Arrays.asList(TextUtils.split(extraString, ",")), null);
                } else if (EXTRA_BCC.equals(key)) {
                    addBccAddresses(Arrays.asList(TextUtils.split(extraString, ",")));
                } else if (EXTRA_SUBJECT.equals(key)) {
                    mSubject.setText(extraString);
                } else if (EXTRA_BODY.equals(key)) {
                    setBody(extraString, true, true);
                } else if (EXTRA_QUOTED_TEXT.equals(key)) {
                    setQuotedText(extraString, true);
                }
            }
        }

        // HTML or plain text from the standard text extras replaces the body last, so it wins over
        // a 'body' extra.
        setExtraHtmlText(intent.getExtras());

        if (intent.hasExtra(EXTRA_DATA_FROM_CLOUD_COLLECTION)) {
            Bundle bundle = intent.getBundleExtra(EXTRA_DATA_FROM_CLOUD_COLLECTION);
            populateCloudCollectionData(bundle);
        }

        // Extra values make the method report the intent as handled.
        mExtraValues = intent.getParcelableExtra(EXTRA_VALUES);
        boolean handled = false;
        if (mExtraValues != null) {
            LogUtils.d("Launched with extra values: %s", new Object[]{mExtraValues.toString()});
            handled = true;
        }
        return handled;
    }

    /**
     * HTML text wins over plain text and marks the body as having its own HTML; plain text clears
     * mIsIntentTextNull before setBody so the signature gets its separator. A null bundle changes
     * nothing.
     */
    private void setExtraHtmlText(Bundle bundle) {
        if (bundle != null) {
            final CharSequence htmlText = bundle.getCharSequence(Intent.EXTRA_HTML_TEXT);
            if (htmlText == null) {
                final CharSequence text = bundle.getCharSequence(Intent.EXTRA_TEXT);
                if (text != null) {
                    mIsIntentTextNull = false;
                    setBody(text, true, false);
                }
            } else {
                mbExtraHtmlText = true;
                setBody(htmlText, true, true);
            }
        }
    }

    /**
     * Reads a stored body by id on an io thread and shows it as quoted text on the main thread;
     * without an id the quote is shown at once with an empty body.
     */
    private void populateCloudCollectionData(final Bundle bundle) {
        if (bundle != null) {
            String bodyId = null;
            if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_BODY_ID)) {
                bodyId = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_BODY_ID);
            }
            if (bodyId != null && !"".equals(bodyId)) {
                // Read the stored body in the background, then show it as quoted text
                io.reactivex.Observable.just(bodyId)
                .map(new io.reactivex.functions.Function<String, String>() {

                    @Override
                    public String apply(String t) {
                        String bodyText = "";
                        // A missing body file gives an empty quote body.
                        if (CloudFileDownloadService.isFileExist(t, "body")) {
                            bodyText = MailBodyHtmlUtils.readLocalBody(t);
                        }
                        return bodyText;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<String>() {

                    @Override
                    public void accept(String body) {
                        showQuotedContentFromCloudCollection(body, bundle);
                    }
                }).subscribe();
            } else {
                showQuotedContentFromCloudCollection("", bundle);
            }
        }
    }

    /**
     * Missing header keys default to empty strings; the bundle's own text extras also replace the
     * body through setExtraHtmlText before the quote is set.
     */
    private void showQuotedContentFromCloudCollection(String bodyText, Bundle bundle) {
        String fromText = "";
        String toText = "";
        String ccText = "";
        String subject = "";
        String sentDate = "";
        if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_TO)) {
            toText = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_TO);
        }
        if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_CC)) {
            ccText = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_CC);
        }
        if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_DATE)) {
            sentDate = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_DATE);
        }
        if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_FROM)) {
            fromText = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_FROM);
        }
        if (bundle.containsKey(EXTRA_DATA_FROM_CLOUD_COLLECTION_SUBJECT)) {
            subject = bundle.getString(EXTRA_DATA_FROM_CLOUD_COLLECTION_SUBJECT);
        }

        setExtraHtmlText(bundle);
        setQuotedText(bodyText, subject, sentDate, toText, fromText, ccText);

    }

    protected String decodeEmailInUri(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(replacePlus(s), UTF8_ENCODING_NAME);
        } catch (IllegalArgumentException e) {
            if (LogUtils.isLoggable(Log.VERBOSE)) {
                LogUtils.e("%s while decoding '%s'",
                        e.getMessage(), s);
            } else {
                LogUtils.e(e, "Exception  while decoding mailto address");
            }
            return null;
        }
    }

    /**
     * Escapes every plus sign so URLDecoder keeps it.
     */
    private static String replacePlus(String input) {
        return input.replace("+", "%2B");
    }

    /**
     * Populates the fields from a mailto: uri of the form
     * mailto:[addresses]?to=[addresses]&cc=[addresses]&bcc=[addresses]&subject=[subject]&body=[body]
     */
    public void initFromMailTo(String mailToString) {
        // Parse as a hierarchical uri so the query parameters can be read
        Uri uri = Uri.parse("foo://" + mailToString);
        int index = mailToString.indexOf("?");
        int length = MAIL_TO.length() + 1;
        try {
            String to;
            if (index == -1) {
                to = decodeEmailInUri(mailToString.substring(length));
            } else {
                to = decodeEmailInUri(mailToString.substring(length, index));
            }
            if (!TextUtils.isEmpty(to)) {
                addToAddresses(Arrays.asList(TextUtils.split(to, ",")));
            }
        } catch (UnsupportedEncodingException e) {
            if (LogUtils.isLoggable(Log.VERBOSE)) {
                LogUtils.e("%s while decoding '%s'", e.getMessage(), mailToString);
            } else {
                LogUtils.e(e, "Exception  while decoding mailto address");
            }
        }

        // Query parameters add cc, extra to and bcc addresses; only the first subject and body
        // values are used, each decoded with plus signs kept.
        List<String> cc = uri.getQueryParameters("cc");
        addCcAddresses(Arrays.asList(cc.toArray(new String[cc.size()])), null);

        List<String> otherTo = uri.getQueryParameters("to");
        addToAddresses(Arrays.asList(otherTo.toArray(new String[otherTo.size()])));

        List<String> bcc = uri.getQueryParameters("bcc");
        addBccAddresses(Arrays.asList(bcc.toArray(new String[bcc.size()])));

        List<String> subject = uri.getQueryParameters("subject");
        if (subject.size() > 0) {
            try {
                mSubject.setText(URLDecoder.decode(replacePlus(subject.get(0)), UTF8_ENCODING_NAME));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e("%s while decoding subject '%s'", e.getMessage(), subject);
            }
        }

        List<String> body = uri.getQueryParameters("body");
        if (body.size() > 0) {
            try {
                setBody(URLDecoder.decode(replacePlus(body.get(0)), UTF8_ENCODING_NAME), true, false);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e("%s while decoding body '%s'", e.getMessage(), body);
            }
        }
    }

    /**
     * Add attachments using {@link Message}.
     * @param refMessage The {@link Message} to attach.
     */
    protected void initAttachments(Message refMessage) {
        boolean isFromPdfPlugin = getIntent().hasExtra(EXTRA_FROM_PDF_PLUGIN_ATTACHMENT);
        if (!isFromPdfPlugin) {
            mAttachmentHelper.addAttachments(refMessage.getForwardAttachments());
        }

    }

    /**
     * Fills the quoted view from HTML or plain text and marks the quote to be shown.
     */
    protected void setQuotedText(CharSequence quotedText, boolean isFormatHTML) {
        initQuotedTextView();
        mQuotedTextView.setQuotedTextFromHtml(quotedText, isFormatHTML);
        mShowQuotedText = true;
    }

    /**
     * Sets the quoted content of a message from the cloud collection.
     */
    protected void setQuotedText(String bodyText, String subject, String sentDate,
            String toText, String fromText, String ccText) {
        initQuotedTextView();
        mQuotedTextView.setVisibility(View.VISIBLE);
        mQuotedTextView.setQuotedTextFromHtml4CloudCollection(bodyText, subject, sentDate, toText,
                fromText, ccText, this);
        mShowQuotedText = true;
    }

    /**
     * mRefMessage only gates the call; the quote is built from the message passed in, for replies
     * and forwards only.
     */
    private void setQuotedTextFromRefMessage(Message refMessage, int action) {
        if (mRefMessage != null) {
            if (action == REPLY || action == REPLY_ALL || action == FORWARD) {
                initQuotedTextView();
                mQuotedTextView.setQuotedText(action, refMessage, action != FORWARD);
            }
        }
    }

    /**
     * Restores saved row visibility; does nothing when the state lacks the key or both flags are
     * false.
     */
    private void showCcBcc(Bundle state) {
        if (state != null && state.containsKey(EXTRA_SHOW_CC)) {
            boolean showCc = state.getBoolean(EXTRA_SHOW_CC);
            boolean showBcc = state.getBoolean(EXTRA_SHOW_BCC);
            if (showCc || showBcc) {
                mCcBccView.show(false, showCc, showBcc);
            }
        }
    }

    /**
     * Compares each inline attachment's content uri with the body HTML and removes the ones it no
     * longer contains.
     */
    private void checkInlineAttachments() {
        final List<Attachment> atts = mAttachmentsView.getAttachments();
        final List<Attachment> needsRemoving = new ArrayList<Attachment>();
        final String body = getBodyText();
        for (final Attachment a : atts) {
            // Inline attachments no longer referenced by the body are removed
            if (a.contentUri != null && (a.flags & 0x800) != 0
                    && ! body.contains(a.contentUri.toString())) {
                needsRemoving.add(a);
            }
        }
        atts.removeAll(needsRemoving);
    }

    /**
     * Adds to the attachment view and marks content changed when the attachment has a positive
     * size; always returns true.
     */
    public boolean addInlineAttachment(Attachment attachment) {
        mAttachmentsView.addAttachment(mAccount, attachment);
        if (attachment != null && attachment.getSize() > 0) {
            mComposeController.setContentChanged(true);
        }
        return true;
    }

    /**
     * Forwards start with no recipients.
     */
    void initRecipientsFromRefMessage(Message refMessage, int action) {
        if (action == FORWARD) {
            return;
        }

        addReplyRecipients(refMessage, action);
    }

    /**
     * REPLY adds the recipients picked from sender and reply-to, which falls back to the sender.
     * REPLY_ALL also adds the reference To list and recipient list to To and its Cc list to Cc,
     * each without the account's own addresses, and Cc drops addresses already in To.
     */
    void addReplyRecipients(Message refMessage, int action) {
        final String[] tos = refMessage.getToAddresses();
        final String[] replyToAddresses = refMessage.getReplyToAddresses();
        String replyTo = replyToAddresses.length > 0 ? replyToAddresses[0] : null;
        final String[] fromAddresses = refMessage.getFromAddresses();
        String from = fromAddresses.length > 0 ? fromAddresses[0] : null;
        if (TextUtils.isEmpty(replyTo)) {
            replyTo = from;
        }

        if (action == REPLY) {
            addToAddresses(QuickReplyHelper.
                    pickRecipients(this, mAccount, from, replyTo, tos));
        } else if (action == REPLY_ALL) {
            final Set<String> ccSet = Sets.newHashSet();
            Set<String> toAdd = QuickReplyHelper.
                    pickRecipients(this, mAccount, from, replyTo, tos);
            QuickReplyHelper.addNonOwnAddresses(this, mAccount,
                    toAdd, tos);
            QuickReplyHelper.addNonOwnAddresses(this, mAccount,
                    toAdd, refMessage.recipientList);
            addToAddresses(toAdd);
            QuickReplyHelper.addNonOwnAddresses(this, mAccount, ccSet,
                    refMessage.getCcAddresses());
            if (!ccSet.isEmpty()) {
                addCcAddresses(ccSet, toAdd);
            }
        }
    }

    /**
     * Passes the To pending list so addresses are parked before the first window focus.
     */
    public void addToAddresses(Collection<String> addresses) {
        addAddressesToList(addresses, mTo, mInitListTo);
    }

    /**
     * When To addresses are given, Cc addresses whose tokens are in To are left out. Example: To
     * 'a@x', Cc 'a@x' and 'b@x' adds only 'b@x'.
     */
    private void addCcAddresses(Collection<String> addresses, Collection<String> toAddresses) {
        if (toAddresses != null) {
            List<Rfc822Token[]> rfc822TokensOfToAddresses = QuickReplyHelper
                    .tokenizeAll(toAddresses);
            HashSet<String> tokenedToAddresses = convertToHashSet(rfc822TokensOfToAddresses);
            ArrayList<String> strippedAddresses = new ArrayList<String>();
            for (String address : addresses) {
                Rfc822Token[] rfc822Tokens = Rfc822Tokenizer.tokenize(address);
                for (int i = 0; i < rfc822Tokens.length; i++) {
                    if (!tokenedToAddresses.contains(rfc822Tokens[i].getAddress())) {
                        strippedAddresses.add(address);
                    }
                }
            }
            addresses = strippedAddresses;
        }
        addAddressesToList(addresses, mCc, mInitListCc);
    }

    /**
     * Passes the Bcc pending list, like the To and Cc variants.
     */
    public void addBccAddresses(Collection<String> addresses) {
        addAddressesToList(addresses, mBcc, mInitListBcc);
    }

    /**
     * Appends each token as text, with spaces removed and followed by ', ', skipping addresses
     * found among the To tokens when those are given.
     */
    protected void addCcAddressesToList(List<Rfc822Token[]> addresses, List<Rfc822Token[]> toAddresses, RecipientEditTextView list) {
        if (toAddresses == null) {
            for (int i = 0; i < addresses.size(); i++) {
                Rfc822Token[] rfc822Tokens = addresses.get(i);
                for (int j = 0; j < rfc822Tokens.length; j++) {
                    list.append(rfc822Tokens[j].toString().replace(" ", "")
                            + END_TOKEN);
                }
            }

        } else {
            HashSet<String> tokenedToAddresses = convertToHashSet(toAddresses);
            for (int i = 0; i < addresses.size(); i++) {
                Rfc822Token[] rfc822Tokens = addresses.get(i);
                for (int j = 0; j < rfc822Tokens.length; j++) {
                    String element = rfc822Tokens[j].toString().replace(" ", "");
                    if (!tokenedToAddresses.contains(rfc822Tokens[j].getAddress())) {
                        list.append(element + END_TOKEN);
                    }

                }
            }
        }
    }

    /**
     * Flattens token arrays into the set of bare addresses, dropping names and duplicates.
     */
    public static HashSet<String> convertToHashSet(List<Rfc822Token[]> list) {
        HashSet<String> collection = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
            Rfc822Token[] rfc822Tokens = list.get(i);
            for (int j = 0; j < rfc822Tokens.length; j++) {
                collection.add(rfc822Tokens[j].getAddress());
            }
        }
        return collection;
    }

    /**
     * Add each of the addresses in the collection as an address in the
     * {@link RecipientEditTextView}.
     */
    void addAddressesToList(Collection<String> addresses, RecipientEditTextView list) {
        // No pending list, so the addresses become chips even before window focus.
        addAddressesToList(addresses, list, null);
    }

    /**
     * The view's input type is set to 0 while adding and restored to its previous value
     * afterwards.
     */
    void addAddressesToList(Collection<String> addresses,
            RecipientEditTextView list, List<String> pendingAddresses) {
        final int inputType = list.getInputType();
        list.setInputType(0);
        for (final String address : addresses) {
            addAddressToList(address, list, pendingAddresses);
        }
        list.setInputType(inputType);
    }

    /**
     * Builds one chip per token: the name from the contacts lookup replaces the parsed name when
     * it differs. A null address or view is ignored, and an exception stops the remaining tokens
     * of this string.
     */
    private void addAddressToList(String add, RecipientEditTextView list, List<String> pendingAddresses) {
        if (add == null || list == null) {
            return;
        }
        // Until the window has focus the addresses are only collected
        if (pendingAddRecipients && pendingAddresses != null) {
            pendingAddresses.add(add);
            return;
        }
        Rfc822Token[] adds = Rfc822Tokenizer.tokenize(add);
        try {
            for (int i = 0; i < adds.length; i++) {
                String displayName = MailUtils2.getDisplayName(adds[i].getAddress(), mAccount.getEmailAddress(),
                        adds[i].getName(), this);

                EmailSmallBean en = MailUtils2
                        .parseAddressList(AddressParser.normalize(adds[i].toString())).get(0);
                if (!TextUtils.isEmpty(displayName) && !displayName.equals(en.name)) {
                    en.name = displayName;
                }

                list.submitItemAtPositionbyESB(en);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the subject for a reply or forward.
     */
    public static String buildFormattedSubject(Resources res, String subject, int action) {
        // Keeps the subject when it already starts with the prefix, ignoring case; otherwise
        // formats prefix and subject with formatted_subject. COMPOSE uses an empty prefix, so a
        // non-empty subject is kept as is.
        if (subject == null) {
            subject = "";
        }
        String prefix = "";
        if (action != COMPOSE) {
            if (action == FORWARD) {
                prefix = res.getString(R.string.forward_subject_label);
            } else {
                prefix = res.getString(R.string.reply_subject_label);
            }
        }
        String newSubject = (!TextUtils.isEmpty(subject) && subject.toLowerCase().
                startsWith(prefix.toLowerCase())) ? subject : String
                .format(res.getString(R.string.formatted_subject), prefix, subject);
        return newSubject;
    }

    /**
     * Set the subject for this message.
     */
    private void setSubject(Message refMessage, int action) {
        // Skipped until the subject view exists.
        if (mSubject != null) {
            final String formattedSubject =
                    buildFormattedSubject(getResources(), refMessage.subject, action);
            mSubject.setText(formattedSubject);
        }
    }

    /**
     * Gives each row its adapter, validator and an empty text.
     */
    private void setupRecipientsAdapter() {
        setupRecipients(mTo);
        setupRecipients(mCc);
        setupRecipients(mBcc);
    }

    private void setupRecipients(RecipientEditTextView view) {
        view.setThreshold(1);
        final AccountChipsView adapter = new AccountChipsView(this, mAccount);
        view.setAdapter(adapter);
        if (mValidator == null) {
            final String accountName = mAccount.getEmailAddress();
            int separatorIndex = accountName.indexOf("@") + 1;
            final String account = (separatorIndex > 0) ?
                    accountName.substring(separatorIndex) : accountName;
            mValidator = new EmailAddressValidator(account);
        }

        view.setValidator(mValidator);
        view.setText("");
    }

    /**
     * The picked lists go into the saved state under the bean list keys.
     */
    private void putRecipients2Bundle(Bundle outBundle) {
        if (outBundle != null) {
            outBundle.putParcelableArrayList(EXTRA_TO_BEAN_LIST, mAllCheckedListTo);
            outBundle.putParcelableArrayList(EXTRA_CC_BEAN_LIST, mAllCheckedListCc);
            outBundle.putParcelableArrayList(EXTRA_BCC_BEAN_LIST, mAllCheckedListBcc);
        }
    }

    /**
     * The picked lists seed the contact picker.
     */
    private void putRecipients2Intent(Intent intent) {
        intent.putParcelableArrayListExtra(EXTRA_TO_BEAN_LIST, mAllCheckedListTo);
        intent.putParcelableArrayListExtra(EXTRA_CC_BEAN_LIST, mAllCheckedListCc);
        intent.putParcelableArrayListExtra(EXTRA_BCC_BEAN_LIST, mAllCheckedListBcc);
    }

    /**
     * Replaces null lists, as left by a restore without them, with empty ones.
     */
    private void checkAndInitRecipients() {
        if (mAllCheckedListTo == null) {
            mAllCheckedListTo = new ArrayList<EmailSmallBean>();
        }
        if (mAllCheckedListCc == null) {
            mAllCheckedListCc = new ArrayList<EmailSmallBean>();
        }
        if (mAllCheckedListBcc == null) {
            mAllCheckedListBcc = new ArrayList<EmailSmallBean>();
        }
    }

    /**
     * Handles the attachment, title, send, picker and encrypt clicks; actions needing permissions
     * are retried from the permission callback when its request code matches 102, 105 or 110.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.add_attachment_btn) {
            MailStatistics.logEvent("WPSMAIL_E04");
            if (checkExternalStoragePermission()) {
                doAttach(MIME_TYPE_ALL);
            } else {
                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 102) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                doAttach(MIME_TYPE_ALL);
                            } else {
                                ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.title_container) {
            MailStatistics.logEvent("WPSMAIL_E00");
            isCancelBack = true;
            onAppUpPressed();

        } else if (id == R.id.compose_send_panel) {
            MailStatistics.logEvent("WPSMAIL_E02");
            ActivityUtils.hideSoftInput(this);
            // Contacts permissions are needed for any send; storage read only with attachments,
            // storage write only when encrypting.
            if (checkExternalStoragePermissionAndContactPermission()) {
                doSendPre();
            } else {
                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 110) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                doSendPre();
                            } else {
                                // Denied permissions are OR-ed into one type mask for the tip.
                                int permissionType = 0;
                                for (int i = 0; i < grantResults.length; i++) {
                                    if (grantResults[i] != 0) {
                                        permissionType =  permissionType | PermissionUtil.getPermissionType(permissions[i]);
                                    }
                                }
                                PermissionUtil.showPermissionTip(getBaseContext(), permissionType);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.add_to_address_list_btn) {
            MailStatistics.logEvent("WPSMAIL_E38");
            clickContactListActivityBtn(R.id.add_to_address_list_btn);
        } else if (id == R.id.add_cc_address_list_btn) {
            MailStatistics.logEvent("WPSMAIL_E39");
            clickContactListActivityBtn(R.id.add_cc_address_list_btn);
        } else if (id == R.id.add_bcc_address_list_btn) {
            clickContactListActivityBtn(R.id.add_bcc_address_list_btn);
        } else if (id ==  R.id.email_encrypt_panel) {
            if (mEcryptGuide != null) {
                mEcryptGuide.dismiss();
                mEcryptGuide = null;
            }

            if (mImportantGuide != null) {
                mImportantGuide.dismiss();
                mImportantGuide = null;
            }

            // On restricted devices the toggle does nothing; otherwise the body is marked changed
            // only while the toggle differs from the loaded state.
            if (!ToastUtils.isRestrictedDevice(this)) {
                mIsEncryptEmail = !mIsEncryptEmail;
                mComposeController.setBodyChanged(mIsEncryptEmail == mInitEncryptState ? false : true);
                if (mIsEncryptEmail) {
                    MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_00");
                    mEncryptButton.setImageResource(R.drawable.compose_action_encrypt_email_pressed);
                    applyOneView(mEncryptButton);

                } else {
                    MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_01");
                    mEncryptButton.setImageResource(R.drawable.compose_action_encrypt_email_normal);
                    applyOneView(mEncryptButton);

                }
            }
        }
    }

    /**
     * Opens the picker when contacts permissions are held, else requests them with code 105 and
     * opens it from the callback if all are granted.
     */
    private void clickContactListActivityBtn(final int btnID) {
        if (checkContactPermission()) {
            startContactListActivity(btnID);
        } else {
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 105) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            startContactListActivity(btnID);
                        } else {
                            ToastUtils.showToast(getBaseContext(), R.string.open_read_or_write_contacts_permission);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the missing contacts permissions with code 105 and returns false; true only when
     * both are already held.
     */
    private boolean checkContactPermission() {
        List<String> list = new ArrayList<>();
        boolean result = true;
        if (!PermissionUtil.hasPermission(this, "android.permission.READ_CONTACTS")) {
            list.add("android.permission.READ_CONTACTS");
        }
        if (!PermissionUtil.hasPermission(this, "android.permission.WRITE_CONTACTS")) {
            list.add("android.permission.WRITE_CONTACTS");
        }
        if (list.size() > 0) {
            result = false;
            ActivityCompat.requestPermissions(this,
                    list.toArray(new String[list.size()]), 105);
        }
        return result;
    }

    /**
     * Requests read storage with code 102 and returns false when it is missing.
     */
    private boolean checkExternalStoragePermission() {
        boolean result = true;
        if (!PermissionUtil.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 102);
            result = false;
        }
        return result;
    }

    /**
     * Requests every missing permission in one call with code 110 and returns false; true when
     * nothing needs asking.
     */
    private boolean checkExternalStoragePermissionAndContactPermission() {
        List<String> list = new ArrayList<>();
        if (!PermissionUtil.hasPermission(this, "android.permission.READ_CONTACTS")) {
            list.add("android.permission.READ_CONTACTS");
        }
        if (!PermissionUtil.hasPermission(this, "android.permission.WRITE_CONTACTS")) {
            list.add("android.permission.WRITE_CONTACTS");
        }
        if (!PermissionUtil.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE") &&
                mAttachmentsView.getAttachments().size() > 0) {
            list.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (!PermissionUtil.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                mIsEncryptEmail) {
            list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        boolean result = true;
        if (list.size() > 0) {
            result = false;
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 110);
        }
        return result;
    }


    /**
     * Takes the picked groups (type 1) out of the beans; gives their members, for MSG_EXPAND_CONTACT_GROUP, each
     * with its contact's name, as a contact picked alone.
     */
    private ArrayList<EmailSmallBean> takeGroupMembers(ArrayList<EmailSmallBean> beans) {
        ArrayList<EmailSmallBean> members = new ArrayList<EmailSmallBean>();
        // Iterates a copy so entries can be removed from beans during the loop.
        for (EmailSmallBean bean : new ArrayList<EmailSmallBean>(beans)) {
            if (bean.type == 1 && beans.remove(bean)) {
                for (EmailSmallBean member : MailUtils2.parseAddressList(bean.email)) {
                    member.name = MailUtils2.lookupContactName(member.email, null, this);
                    members.add(member);
                }
                mContainGroup = true;
            }
        }
        return members;
    }

    /**
     * Seeds the picked lists from the rows' current text so the picker starts from them, then
     * starts it with the row's request code; an unknown button id does nothing.
     */
    private void startContactListActivity(final int btnID) {
        final Intent intent = new Intent(this, MultiChoiceContactListActivity.class);
        intent.putExtra("extras_account", mAccount);
        int requestCode;
        switch (btnID) {
            case R.id.add_to_address_list_btn:
                intent.putExtra("type", "to");
                requestCode = RESULT_CHOOSE_TO_LIST;
                break;
            case R.id.add_cc_address_list_btn:
                intent.putExtra("type", "cc");
                requestCode = RESULT_CHOOSE_CC_LIST;
                break;
            case R.id.add_bcc_address_list_btn:
                intent.putExtra("type", "bcc");
                requestCode = RESULT_CHOOSE_BCC_LIST;
                break;
            default:
                return;
        }

        synchronized (syncLock) {
            if (mAllCheckedListTo != null) {
                mAllCheckedListTo.clear();
            } else {
                mAllCheckedListTo = new ArrayList<EmailSmallBean>();
            }
            mAllCheckedListTo.addAll(MailUtils2.parseAddressList(mTo.getText().toString()));
            if (mAllCheckedListCc != null) {
                mAllCheckedListCc.clear();
            } else {
                mAllCheckedListCc = new ArrayList<EmailSmallBean>();
            }
            mAllCheckedListCc.addAll(MailUtils2.parseAddressList(mCc.getText().toString()));
            if (mAllCheckedListBcc != null) {
                mAllCheckedListBcc.clear();
            } else {
                mAllCheckedListBcc = new ArrayList<EmailSmallBean>();
            }
            mAllCheckedListBcc.addAll(MailUtils2.parseAddressList(mBcc.getText().toString()));
        }

        putRecipients2Intent(intent);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the body hint while the body has focus and shows it again on leaving.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.body:
                if (hasFocus) {
                    mBodyView.setHint("");
                } else {
                    mBodyView.setHint(R.string.body_hint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returning false shows no options menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * While the keyboard is up after a title click, only hides the keyboard; otherwise closes at
     * once behind the wait screen or lets saveIfNeeded decide.
     */
    @Override
    public void onBackPressed() {
        if (mIsSoftInputShow && isCancelBack) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(mTo.getWindowToken(), 0);
        } else {
            if (isEditDraftAction()) {
            }
            if (getWaitFragment() != null) {
                finish();
            } else {
                saveIfNeeded();
            }
        }

    }

    private void onAppUpPressed() {
        mLaunchedFromEmail = true;
        if (mLaunchedFromEmail) {
            onBackPressed();
        } else {
            final Intent intent = MailUtils.getAccountIntent(this, mAccount);
            if (intent == null) {
                finish();
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Encrypted mail needs a membership: members get a one-time explanation dialog before their
     * first encrypted send, non-members a dialog offering the purchase page; unencrypted mail is
     * sent at once.
     */
    private void doSendPre() {
        if (mIsEncryptEmail) {
            MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_02");
            if (AccountManager2.getInstance().account.hasMembership()) {
                // Explain encrypted mail the first time it is sent
                if (UnifiedEmailPreferences.getInstance(this).isEncryptEmailFirstTime()) {
                    UnifiedEmailPreferences.getInstance(this).setEncryptEmailFirstTime(false);
                    final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this).setTitle(
                            R.string.encrypt_email_dialog_title).hideTitle().setMessage(
                            R.string.encrypt_email_dialog_message).setCanceledOnTouchOutside(false)
                            .setOkText(R.string.encrypt_email_dialog_positive_text).setCancelText(
                            R.string.encrypt_email_dialog_negative_text).create();

                    dialog.setOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            doSend(mIsEncryptEmail);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    doSend(mIsEncryptEmail);
                }

            } else {
                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_03");
                // Encrypted mail needs a VIP account
                final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this).hideTitle()
                        .setMessage(R.string.encrypt_email_vip_dialog_message)
                        .setCanceledOnTouchOutside(false).setOkText(
                                R.string.encrypt_email_vip_dialog_positive_text).setCancelText(
                                R.string.encrypt_email_vip_dialog_negative_text).create();
                dialog.setOkClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VipLauncher.startPayMember(ComposeActivity.this,
                                new String[] {
                                        "WPSMAIL_NEW_ENCRYPT_11",
                                        "WPSMAIL_NEW_ENCRYPT_12",
                                        "WPSMAIL_NEW_ENCRYPT_13" });
                        dialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_04");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        } else {
            doSend(mIsEncryptEmail);
        }
    }

    /**
     * Runs the checks and send, then logs a per-mode statistics event; the group event is logged
     * only when the checks returned true and a group was expanded.
     */
    private void doSend(boolean encryptEmail) {
        if (sendOrSaveWithSanityChecks(false, true, false, false, encryptEmail) && mContainGroup) {
            MailStatistics.logEvent("WPSMAIL_GROUP_06");
        }
        int modeLog = getMode();
        String mailStatisStr = "WPSMAIL_B04";
        switch (modeLog) {
            case COMPOSE:
                mailStatisStr = "WPSMAIL_B04";
                break;
            case REPLY:
                mailStatisStr = "WPSMAIL_B05";
                break;
            case REPLY_ALL:
                mailStatisStr = "WPSMAIL_B06";
                break;
            case FORWARD:
                mailStatisStr = "WPSMAIL_B07";
                break;
            default:
                break;
        }
        MailStatistics.logEventWithValue(mailStatisStr, mAccount.getEmailAddress());
    }

    public String[] getToAddresses() {
        return getAddressesFromList(mTo);
    }

    public String[] getCcAddresses() {
        return getAddressesFromList(mCc);
    }

    public String[] getBccAddresses() {
        return getAddressesFromList(mBcc);
    }

    /**
     * Tokenizes the row text and returns each token's string form, name included; a null view
     * gives an empty array.
     */
    public String[] getAddressesFromList(RecipientEditTextView list) {
        if (list == null) {
            return new String[0];
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list.getText());
        final int length = tokens.length;
        final String[] addresses = new String[length];
        for (int i = 0; i < length; i++) {
            addresses[i] = tokens[i].toString();
        }
        return addresses;
    }

    /**
     * Appends each address the validator rejects; nothing is checked while no validator exists.
     */
    public void checkInvalidEmails(String[] addresses, List<String> invalidAddresses) {
        if (mValidator != null) {
            for (String address : addresses) {
                if (!mValidator.isValid(address)) {
                    invalidAddresses.add(address);
                }
            }
        }
    }

    /**
     * Displays an error dialog box provided an error message.
     */
    private void showRecipientErrorDialog(String errorMsg) {
        // Shown only while the manager's isSaving is true; confirming refocuses To.
        if (mComposeController.isSaving()) {
            RecipientErrorListener listener = new RecipientErrorListener();
            DialogFactory3.getInstance().createDialog(
                    DialogFactory3.DialogType.RecipientErrorDialogFragment,
                    ComposeActivity.this, errorMsg, listener)
                    .show(getFragmentManager(), "recipient error");
        }
    }

    /**
     * @return Whether or not this message is blank and can be discarded.
     */
    @Override
    public boolean isBlank() {
        // Missing views count as blank.
        if (mSubject == null || mBodyView == null || mTo == null || mCc == null
                || mAttachmentsView == null) {
            LogUtils.w("null views in isBlank check");
            return true;
        }
        final boolean subjectBlank = TextUtils.isEmpty(trim(mSubject.getText().toString()));
        // The body is blank when it is empty after trimming, holds only the signature, or starts
        // with the signature.
        final boolean bodyBlank =
                TextUtils.isEmpty(trim(mBodyView.getText()))
                        || isBodyBlank(mSignature, mBodyView.getText())
                        || getSignatureStartPosition(mSignature, mBodyView.getText()) == 0;
        boolean to = TextUtils.isEmpty(trim(mTo.getText().toString()));
        boolean cc = TextUtils.isEmpty(trim(mCc.getText().toString()));
        boolean bcc = TextUtils.isEmpty(trim(mBcc.getText().toString()));
        final boolean attachmentBlank = mAttachmentsView.getAttachments().size() == 0;
        // Turning on encryption alone makes the message count as not blank.
        return subjectBlank && bodyBlank && to && cc && bcc && attachmentBlank && !mIsEncryptEmail;
    }

    /**
     * Returns the position of the signature in the text, or -1.
     */
    protected int getSignatureStartPosition(String signature, String text) {
        // The printable form is searched first and its last occurrence wins; otherwise the raw
        // signature must end the text. Example: raw 'Bob' ending 'Hi Bob' gives 6 - 3 = 3.
        int signatureStartPos = -1;
        if (signature != null && text != null) {
            int textLastIndex = text.length();
            int signatureLastIndex = signature.length();
            String printableSignature = convertToPrintableSignature(HtmlConverter
                    .fromHtml(signature).toString());
            if (textLastIndex >= printableSignature.length() && text.contains(printableSignature)) {

                signatureStartPos = text.lastIndexOf(printableSignature);
            } else if (textLastIndex >= signatureLastIndex) {
                if (text.substring(textLastIndex - signatureLastIndex).equals(signature)) {
                    signatureStartPos = textLastIndex - signatureLastIndex;
                }
            }
        }
        return signatureStartPos;
    }

    /**
     * Whether the body is empty apart from the signature.
     */
    private boolean isBodyBlank(String signature, String bodystring) {
        // The signature is removed only when found after index 0; a body starting with it is
        // caught by the caller's position check.
        if (TextUtils.isEmpty(bodystring)) {
            return true;
        }
        if (!TextUtils.isEmpty(signature) && bodystring.lastIndexOf(signature) > 0) {
            bodystring = bodystring.replaceFirst(Pattern.quote(signature), "");
        }
        if (TextUtils.isEmpty(trim(bodystring))) {
            return true;
        }
        return false;
    }

    /**
     * Strips leading and trailing (also full-width) spaces.
     */
    private static String trim(String str) {
        // A null or empty input gives an empty string, as does any failure of the replacement.
        String temp = "";
        if (str != null && !"".equals(str)) {
            try {
                temp = str.replaceAll("^[\u3000*| *| *|\\s*]*", "").replaceAll("[\u3000*| *| *|\\s*]*$", "");
            } catch (Exception e) {
            }
        }
        return temp;
    }

    /**
     * Check if the message is properly addressed and initiate a send or save
     * from the control service.
     * @param draftOnly true if the message is only saved as a draft
     * @param save true if the sent or saved copies should be retained
     * @param skipRecipients true to check the message as having no recipients
     * @param finishOnFailure true to close the activity when no account is available
     * @param encrypt true to send the message encrypted
     * @return Whether or not the message was sent/saved or a confirmation is shown
     */
    protected boolean sendOrSaveWithSanityChecks(boolean draftOnly, boolean save,
                                                 boolean skipRecipients, boolean finishOnFailure, boolean encrypt) {
        // Without accounts: a send-failed toast, an optional finish, and false.
        if (!mComposeController.hasAccounts() || mAccount == null) {
            Toast.makeText(ComposeActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
            if (finishOnFailure) {
                finish();
            }
            return false;
        }

        final String[] toAddresses;
        final String[] ccAddresses ;
        final String[] bccAddresses;

        // Skipping recipients uses one shared empty array for all three rows.
        if (skipRecipients) {
            toAddresses = new String[0] ;
            ccAddresses = toAddresses ;
            bccAddresses = toAddresses ;
        } else {
            toAddresses = getToAddresses();
            ccAddresses = getCcAddresses();
            bccAddresses = getBccAddresses();
        }

        // Sending requires at least one recipient.
        if (!draftOnly && toAddresses.length == 0
                && ccAddresses.length == 0 && bccAddresses.length == 0) {
            showRecipientErrorDialog(getString(R.string.recipient_needed));
            return false;
        }

        final List<String> listToCheck = new ArrayList<String>();

        // Drafts skip validation; only the first invalid address appears in the message.
        if (!draftOnly) {
            checkInvalidEmails(toAddresses, listToCheck);
            checkInvalidEmails(ccAddresses, listToCheck);
            checkInvalidEmails(bccAddresses, listToCheck);
        }

        if (listToCheck.size() > 0) {
            String errorMsg = String.format(
                    getString(R.string.invalid_recipient),
                    listToCheck.get(0));
            showRecipientErrorDialog(errorMsg);
            return false;
        }

        // Confirmations are checked in order, and the first that applies shows its dialog and
        // returns true without sending: attachment hint, empty subject, empty body, then the
        // always-confirm preference.
        if (!draftOnly) {
            final boolean subjectIsEmpty = isSubjectEmpty();
            final boolean bodyIsEmpty = TextUtils.getTrimmedLength(mBodyView.getText()) == 0
                    && (!mForward || isBodyEmpty());
            final boolean checkAttachInBody = containsAttachTxtInBody()
                    && !hasAttachmentsAdded();

            if (checkAttachInBody) {
                // The body mentions an attachment, but none is added
                if (subjectIsEmpty) {
                    // With an empty subject too, confirming this reminder leads to the no-subject
                    // confirmation before anything is sent.
                    showAttachRemindSendConfirmDialog(R.string.confirm_send_title,
                            R.string.confirm_send_message_may_forgot_add_attach, draftOnly,
                            save, encrypt);
                    return true;
                }
                showSendConfirmDialog(R.string.confirm_send_title,
                        R.string.confirm_send_message_may_forgot_add_attach, draftOnly,
                        save, encrypt);
                return true;
            }
            if (subjectIsEmpty) {
                showSendConfirmDialog(R.string.confirm_send_title,
                        R.string.confirm_send_message_with_no_subject, draftOnly,
                        save , encrypt);
                return true;
            }
            if (bodyIsEmpty) {
                showSendConfirmDialog(R.string.confirm_send_title,
                        R.string.confirm_send_message_with_no_body, draftOnly,
                        save , encrypt);
                return true;
            }
            if (showSendConfirmation()) {
                showSendConfirmDialog(R.string.send_att_title,
                              R.string.confirm_send_message, draftOnly, save, encrypt);
                return true;
            }
        }
        // Every check passed: the manager sends or saves, and replies and forwards broadcast the
        // send start for the reference message.
        mComposeController.sendMessage(draftOnly, save, false, encrypt);

        if (mRefMessage != null
                && (getMode() == REPLY || getMode() == REPLY_ALL || getMode() == FORWARD)) {
            QuickReplyHelper.broadcastSendStart(this, mRefMessage.id);
        }

        return true;
    }

    /**
     * False when the view is missing or has no outline attachments.
     */
    private boolean hasAttachmentsAdded() {
        return mAttachmentsView != null && mAttachmentsView.getOutlineAttachmentsCount() > 0;
    }

    /**
     * Override this method for special cases where we want to force the user
     * to touch empty text fields before sending.
     */
    protected boolean showEmptyTextWarnings() {
        return mAttachmentsView.getAttachments().size() == 0;
    }

    /**
     * Preference that makes every send ask for confirmation.
     */
    protected boolean showSendConfirmation() {
        return MailPreferences.getInstance(this).isUnsupportedFeatureAlt();
    }

    /**
     * Shows the send confirmation dialog.
     */
    private void showSendConfirmDialog(int titleId, int messageId, boolean draftOnly,
            boolean save, boolean encrypt) {
        // Not shown while finishing; confirming sends with the captured flags through
        // SendConfirmOptionListener.
        if (!isFinishing()) {
            DialogFragment dialogFragment = DialogFactory.createConfirmDialog(titleId, messageId,
                    new SendConfirmOptionListener(draftOnly, save , encrypt));
            if (dialogFragment != null) {
                dialogFragment.show(getFragmentManager(), "send confirm");
            }
        }
    }

    /**
     * Shows the send confirmation dialog with an option.
     */
    private void showSendConfirmAttachTitleDialog(int titleId, int messageId, int optionId,
            boolean draftOnly, boolean save) {
        // Shown only while the manager's isSaving is true; cancel clears the subject, confirm
        // sends.
        if (mComposeController.isSaving()) {
            DialogFragment dialogFragment = DialogFactory.createConfirmDialogWithOption(titleId,
                    messageId, optionId, new SendConfirmAttachTitleListener(draftOnly, save));
            if (dialogFragment != null) {
                dialogFragment.show(getFragmentManager(), "send confirm attach title");
            }
        }
    }

    /**
     * Shows the reminder that no attachment is added, followed by the missing subject
     * confirmation.
     */
    private void showAttachRemindSendConfirmDialog(int titleId, int messageId,
            boolean draftOnly, boolean save, boolean encrypt) {
        // Shown only while the manager's isSaving is true.
        if (mComposeController.isSaving()) {
            DialogFactory.createConfirmDialog(titleId, messageId,
                    new SendConfirmListener(draftOnly, save, encrypt))
                    .show(getFragmentManager(), "send confirm remind attach");
        }
    }

    /**
     * Shown only while isSaving is true; confirm saves with the given flags, cancel discards the
     * draft and deletes cached images of the attachments.
     */
    private void showSaveConfirmDialog(
            int titleId, boolean draftOnly1, boolean save) {
        if (mComposeController.isSaving()) {
            SaveConfirmListener listener = new SaveConfirmListener(draftOnly1, save);
            DialogFactory3.getInstance().createDialog(
                    DialogFactory3.DialogType.SaveConfirmDialogFragment,
                    ComposeActivity.this, Boolean.valueOf(draftOnly1), Boolean.valueOf(save), listener)
                    .show(getFragmentManager(), "save confirm");
        }
    }

    /**
     * True when the quoted text is not included.
     */
    public boolean isBodyEmpty() {
        initQuotedTextView();
        return !mQuotedTextView.isTextIncluded();
    }

    public boolean isSubjectEmpty() {
        return TextUtils.getTrimmedLength(mSubject.getText()) == 0;
    }

    /**
     * Copies the text, strips input-method composing spans and linkifies web, email, phone and map
     * text.
     */
    public static SpannableString removeComposingSpans(Spanned text) {
        SpannableString spannable = new SpannableString(text);
        BaseInputConnection.removeComposingSpans(spannable);
        Linkify.addLinks(spannable, Linkify.ALL);
        return spannable;
    }

    private void doAttach(String mimeType) {
        showChooseAttachDialog(mimeType);
    }

    /**
     * The chooser is built once and reused; it is shown only when not already added and the
     * activity is not finishing.
     */
    private void showChooseAttachDialog(String mimeType) {
        AttachChooseListener listener = new AttachChooseListener();
        listener.mimeType = mimeType;
        if (mCreateChooseAttachDlg == null) {
            mCreateChooseAttachDlg = AttachmentDialogs.getInstance()
                    .createAttachmentDialog(listener);
        }
        if(!isFinishing() && !mCreateChooseAttachDlg.isAdded()) {
            mCreateChooseAttachDlg.show(getFragmentManager(),
                    "choose_attachment");
        }
    }

    @Override
    public void onRespondInline(String text) {
        MailStatistics.logEvent("WPSMAIL_CON_13");
        appendToBody(text, false);
        initQuotedTextView();
        mQuotedTextView.setUpperDividerVisible(false);
        mRespondedInline = true;
        if (!mBodyView.hasFocus()) {
            mBodyView.requestFocus();
        }
    }

    /**
     * @param text
     * @param withSignature if true, append the signature to the text body
     */
    public void appendToBody(CharSequence text, boolean withSignature) {
        // Text over MAX_REFERENCE_LENGTH is cut with a toast; an empty body takes the text as
        // HTML, otherwise it is appended as a quote with HTML comments removed.
        String body = mBodyView.getText();
        if (!TextUtils.isEmpty(text) && text.length() > MAX_REFERENCE_LENGTH) {
            try {
                text = text.subSequence(0, MAX_REFERENCE_LENGTH);
            } catch (OutOfMemoryError e) {
                LogUtils.w("The reference message is too long!");
            }
            ToastUtils.showToast(this, R.string.compose_reference_length_toast);
        }
        if (body == null || body.length() <= 0) {
            setBody(text, withSignature, true);
        } else {
            // Remove html comments from the quoted text
            mBodyView.appendQuote(text.toString().replaceAll(CLEAN_POSTIL, ""));
        }
    }

    /**
     * Replaces the body with HTML or plain text, then optionally appends the signature.
     */
    public void setBody(CharSequence text, boolean withSignature, boolean isFormatHTML) {
        if (isFormatHTML) {
            mBodyView.setHtml(text.toString());
        } else {
            mBodyView.setText(text);
        }
        if (withSignature) {
            appendSignature();
        }
    }

    /**
     * Append signature to body.
     */
    private void appendSignature() {
        // Uses the account's signature, or the default signature string when the account has none.
        appendSignature(mCachedSettings.signature == null ? getString(R.string.default_signature)
                : mCachedSettings.signature);
    }

    /**
     * Does nothing when the signature is unchanged and still found. Otherwise the old signature's
     * images leave the attachments and the new signature goes in: after the separator on an empty
     * body, in place of the old text and styles when the old one is found after index 0, else
     * appended. The body watcher is off during the edit.
     */
    private void appendSignature(String signature) {
        boolean focusOn = mBodyView.hasFocus();
        int spos = getSignatureStartPosition(mSignature, mBodyView.getText());
        if (!TextUtils.equals(signature, mSignature) || spos < 0) {
            // The images of the old signature are removed from the attachments
            mAttachmentsView.getAttachments().removeAll(mSignaturePicList);
            mSignaturePicList.clear();
            // Converting runs imageGetter, which adds each signature image as an inline attachment
            // and to mSignaturePicList.
            Spanned text = HtmlConverter.fromHtml(signature, imageGetter, null);
            mBodyView.removeTextChangedListener(this);
            if (mBodyView.innerGetEditText().getText() == null
                    || mBodyView.innerGetEditText().getText().length() == 0
                    || mIsIntentTextNull == false) {
                String printableSignature = convertToPrintableSignature(null);
                mBodyView.innerGetEditText().append(printableSignature);
                mIsIntentTextNull = true;
            }

            if (TextUtils.isEmpty(mSignature)) {
                if (!TextUtils.isEmpty(signature)) {
                    mBodyView.innerGetEditText().append(text);
                }
            } else {
                String sign = mSignature;

                Spanned signSpanned = HtmlConverter.fromHtml(sign);
                String signSring = signSpanned.toString();
                String bodyString = mBodyView.innerGetEditText().getEditableText().toString();

                int signLoc = bodyString.lastIndexOf(signSring);
                // The replaced range is clamped to the body length. Example: old signature 'Bob'
                // found at 10 in a 12-character body gives min(13, 12) = 12.
                if (signLoc > 0) {
                    // Replace the old signature, together with its styles, by the new one
                    int maxSelection = Math.min(signLoc + signSpanned.length(),
                            mBodyView.innerGetEditText().getEditableText().length());
                    // Spans in the old range are removed so its styles are not carried over to the
                    // new signature.
                    ImageSpan[] imageSpans = mBodyView.innerGetEditText().getEditableText().getSpans(signLoc, maxSelection, ImageSpan.class);
                    for (ImageSpan span : imageSpans) {
                        mBodyView.innerGetEditText().getEditableText().removeSpan(span);
                    }
                    ForegroundColorSpan[] foregroundColorSpans = mBodyView.innerGetEditText().getEditableText().getSpans(signLoc, maxSelection, ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : foregroundColorSpans) {
                        mBodyView.innerGetEditText().getEditableText().removeSpan(span);
                    }
                    UnderlineSpan[] underlineSpans = mBodyView.innerGetEditText().getEditableText().getSpans(signLoc, maxSelection, UnderlineSpan.class);
                    for (UnderlineSpan span : underlineSpans) {
                        mBodyView.innerGetEditText().getEditableText().removeSpan(span);
                    }
                    StyleSpan[] styleSpans = mBodyView.innerGetEditText().getEditableText().getSpans(signLoc, maxSelection, StyleSpan.class);
                    for (StyleSpan span : styleSpans) {
                        mBodyView.innerGetEditText().getEditableText().removeSpan(span);
                    }
                    AbsoluteSizeSpan[] sizeSpans = mBodyView.innerGetEditText().getEditableText().getSpans(signLoc, maxSelection, AbsoluteSizeSpan.class);
                    for (AbsoluteSizeSpan span : sizeSpans) {
                        mBodyView.innerGetEditText().getEditableText().removeSpan(span);
                    }
                    mBodyView.innerGetEditText().getEditableText().replace(signLoc, maxSelection, text);
                } else {
                    mBodyView.innerGetEditText().append(text);
                }
            }

            mBodyView.addTextChangedListener(this);

            mSignature = signature;
            if (focusOn) {
                focusBody();
            }
        }
    }

    /**
     * Formats the signature resource with the signature, or with an empty string when it is null.
     */
    private String convertToPrintableSignature(String signature) {
        String signatureResource = getResources().getString(R.string.signature);
        if (signature == null) {
            // The resource contains a placeholder for the signature
            return String.format(signatureResource, "");
        }
        return String.format(signatureResource, signature);
    }

    /**
     * Same steps as changeComposeAccount, except the old signature is left in the body for
     * appendSignature to replace.
     */
    @Override
    public void onSpinnerSelected(Object selectedObject) {
        final Account selectedAccount = (Account) selectedObject;
        if (!mAccount.equals(selectedAccount)) {
            MailStatistics.logEvent("WPSMAIL_E01");
            mBodyView.removeTextChangedListener(this);
            Account preAccount = mAccount;
            setAccount(selectedAccount);
            mComposeController.setAttachmentsChanged(true);
            // Update the validator to use this new account's domain name.
            updateValidator();

            updateBccMyself(preAccount);
            addMailPrefsListener();
        }
    }

    /**
     * Shows or hides the gray cover with an appear or disappear animation.
     */
    @Override
    public void onGrayLayerVisible(boolean visible) {
        mGrayLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        AttachmentUtils.startViewAnimation(mGrayLayer,
                visible ? R.anim.cover_layout_appear : R.anim.cover_layout_disappear);
    }

    private void updateValidator() {
        updateValidator(mTo);
        updateValidator(mCc);
        updateValidator(mBcc);
    }

    /**
     * Replaces the adapter and validator with ones for the account's domain; does nothing without
     * an account or with an empty address.
     */
    private void updateValidator(RecipientEditTextView view) {
        if (mAccount != null) {
            String accountString = mAccount.getEmailAddress();
            if (!TextUtils.isEmpty(accountString)) {
                view.setThreshold(1);
                AccountChipsView adapter = new AccountChipsView(ComposeActivity.this, mAccount);
                view.setAdapter(adapter);

                int separatorIndex = accountString.indexOf("@") + 1;
                String accountDomain = (separatorIndex > 0) ? accountString
                        .substring(separatorIndex) : accountString;
                mValidator = new EmailAddressValidator(accountDomain);
                view.setValidator(mValidator);
            }
        }
    }

    /**
     * Decides what back does: no account leaves at once. With content, an edited draft is saved
     * silently, new mail and forwards ask, an unchanged reply leaves, and a changed reply asks.
     * Without content, a saved draft is discarded before leaving.
     */
    private void saveIfNeeded() {
        if (mAccount == null) {
            super.onBackPressed();
        } else if (mComposeController.hasContent()) {
            if (isEditDraftAction()) {
                if (!mComposeController.hasChanges()) {
                    super.onBackPressed();
                } else {
                    mComposeController.sendMessage(true, true, false, false);
                }
            } else if (getMode() != REPLY
                    && getMode() != REPLY_ALL) {
                showSaveConfirmDialog(R.string.confirm_save_message_title, true, true);
            } else if (!mComposeController.hasChanges()
                    && !getIntent().hasExtra(EXTRA_FROM_PDF_PLUGIN_ATTACHMENT)) {
                // An unchanged reply is left without asking
                super.onBackPressed();
            } else {
                showSaveConfirmDialog(R.string.confirm_save_message_title, true, true);
            }
        } else {
            // EDIT_DRAFT always discards; the other modes discard only when a draft id exists.
            final int mode = getMode();
            if (mode == EDIT_DRAFT
                    || (mode == COMPOSE
                    || mode == REPLY
                    || mode == REPLY_ALL
                    || mode == FORWARD)
                    && mComposeController.getDraftId() != -1) {
                mComposeController.discardDraft(true);
            }
            super.onBackPressed();
        }
    }

    /**
     * Deleting an attachment marks content changed and updates the divider above the quote.
     */
    @Override
    public void onAttachmentDeleted() {
        mComposeController.setContentChanged(true);
        initQuotedTextView();
        mQuotedTextView.setUpperDividerVisible(mAttachmentsView.getAttachments().size() > 0);
    }

    /**
     * Names an empty subject after the first non-inline attachment, shows the divider above the
     * quote when attachments exist, and focuses the newest attachment.
     */
    @Override
    public void onAttachmentAdded() {
        if ("".equals(mSubject.getText().toString())) {
            // Use the name of the first non-inline attachment as subject
            int count = mAttachmentsView.getAttachments().size();
            for (int i = 0; i < count; i++) {
                Attachment attachment = mAttachmentsView.getAttachments().get(i);
                if ((attachment.flags & 0x800) == 0) {
                    String name = attachment.getName();
                    mSubject.setText(name);
                    break;
                }
            }
        }
        initQuotedTextView();
        mQuotedTextView.setUpperDividerVisible(mAttachmentsView.getAttachments().size() > 0);
        mAttachmentsView.focusLastAttachment();
    }

    /**
     * Shared by the subject, body and recipient watchers; any change sets the manager's
     * subject-changed flag.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mComposeController.setSubjectChanged(true);
    }

    /**
     * Style changes mark the draft changed through the manager's To flag and make the scroll view
     * scrollable.
     */
    @Override
    public void afterTextStyleChanged() {
        mComposeController.setToChanged(true);
        ComposeScrollView composeScrollView = (ComposeScrollView)findViewById(R.id.compose_scrollview);
        composeScrollView.setScrollable();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reloads the saved draft's attachments from storage into the view and clears the
     * content-changed flag; drafts without an id are left alone.
     */
    public void updateAttachments() {
        if (mComposeController.getDraftId() == -1) {
            LogUtils.w("The message has not been saved, go away!");
            return;
        }
        ArrayList<Attachment> attachments =
                AttachmentHelper.loadAttachments(this, mComposeController.getDraftId());
        // The layout transition is removed during the reload so no animation runs, and restored
        // after.
        LayoutTransition transition = mAttachmentsView.getAttachTransition();
        mAttachmentsView.setAttachTransition(null);
        mAttachmentsView.deleteAllAttachmentsNoAnimation();
        for (Attachment attachment : attachments) {
            mAttachmentHelper.addAttachment(attachment);
        }
        mComposeController.setContentChanged(false);
        mAttachmentsView.setAttachTransition(transition);
    }

    public ArrayList<Attachment> getAttachments() {
        return mAttachmentsView.getAttachments();
    }

    /**
     * Updates an existing wait fragment, or shows the wait container, adds the fragment and
     * switches to the waiting bar.
     */
    private void showWaitFragment(Account account) {
        WaitFragment fragment = getWaitFragment();
        if (fragment != null) {
            fragment.updateAccount(account);
        } else {
            findViewById(R.id.wait).setVisibility(View.VISIBLE);
            replaceFragment(WaitFragment.newInstanceWithDefault(account, true),
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN, TAG_WAIT);
            initWaitActionBar();
        }
    }

    private WaitFragment getWaitFragment() {
        return (WaitFragment) getFragmentManager().findFragmentByTag(TAG_WAIT);
    }

    /**
     * Commits allowing state loss so the swap also works after state was saved; returns the commit
     * id.
     */
    private int replaceFragment(Fragment fragment, int transition, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(transition);
        fragmentTransaction.replace(R.id.wait, fragment, tag);
        return fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Manager callback after accounts load: finishes creation when no wait is needed, else shows
     * the wait screen for the account.
     */
    @Override
    public void afterLoadAccount(boolean showWait, Account account) {
        if (!showWait) {
            findViewById(R.id.wait).setVisibility(View.GONE);
            findViewById(R.id.compose).setVisibility(View.VISIBLE);
            finishCreate();
        } else {
            showWaitFragment(account);
        }
    }

    /**
     * Callback after a draft loads: takes the mode from the draft, fills the fields with listeners
     * off, then loads the draft's own reference message or finishes setup.
     */
    @Override
    public void afterLoadRefMsg(Message refMessage) {
        if (refMessage == null) {
            finish();
        }
        Message message = mComposeController.getRefMessage();
        mComposeController.resetChanges();
        mComposeMode = ComposeOpenUtils.toActionType(message);
        clearChangeListeners();
        showDraftMessage();
        mShowQuotedText = message.appendRefMessageContent;
        if (message.refMessageUri != null) {
            mRefMessageUri = message.refMessageUri;
            mComposeController.queueAttachmentUri(ComposeActivity.this, 3,
                    mComposeController.getKey(), mRefMessageUri, null);
        } else {
            finishSetup(mComposeMode, getIntent(), null, null);
        }
    }

    /**
     * Callback after the source of a reply or forward loads: logs encrypted sources, stores the
     * message, updates bcc-myself and, on API 21 and later, defers showRefMessage to the end of
     * the enter animation. A non-empty EXTRA_TO clears the reference's To and From and is appended
     * to the To row.
     */
    @Override
    public void afterLoadDftRefmsg(Message refMessage, EmailContent.Attachment preloadedAttachment) {
        if (refMessage == null) {
            finish();
            return;
        } else if (refMessage.isEncrypted()) {
            if (mComposeMode == REPLY || mComposeMode == REPLY_ALL) {
                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_15");
            } else if (mComposeMode == FORWARD) {
                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_14");
            }
        }
        mRefMessage = refMessage;
        mComposeController.setDftRefMessage(mRefMessage);
        mComposeController.resetChanges();
        Intent intent = getIntent();
        clearChangeListeners();
        updateBccMyself(null);

        // From API 21 the reference message is shown after the enter animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAfterLoadDftRefmsg = true;
        } else {
            showRefMessage();
        }
        finishSetup(mComposeMode, intent, null, preloadedAttachment);
        if (mComposeMode != FORWARD) {
            final String extraTo = intent.getStringExtra(ComposeActivity.EXTRA_TO);
            if (!TextUtils.isEmpty(extraTo)) {
                mRefMessage.setTo((String) null);
                mRefMessage.setFrom((String) null);
                mTo.append(extraTo);
            }
        }
        // Listeners are added last so the filled fields count as unchanged.
        addChangeListeners();

    }

    /**
     * Runs the reference message display deferred by afterLoadDftRefmsg.
     */
    @Override
    public void onEnterAnimationComplete() {
        if (mAfterLoadDftRefmsg) {
            showRefMessage();
            mAfterLoadDftRefmsg = false;
        }
        super.onEnterAnimationComplete();
    }

    /**
     * Starts a download for each loaded attachment through its own action handler; a null list
     * does nothing.
     */
    @Override
    public void afterLoadAtt(List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                AttachmentActionHandler attView = new AttachmentActionHandler(this, null);
                attView.initialize(getFragmentManager());
                attView.setAttachment(attachment);
                attView.startDownloadingAttachment(1);
            }
        }
    }

    /**
     * Removes composing spans, linkifies unless the body has its own HTML, and inserts the
     * signature into the HTML.
     */
    @Override
    public String getBodyContent() {
        mBodyView.removeComposingSpans();
        if (!mbExtraHtmlText) {
            try {
                mBodyView.addLinks(Linkify.ALL);
            } catch (java.lang.SecurityException se) {
                se.printStackTrace();
            }

        }

        return QuickReplyHelper.insertSignature(getBodyText(), mSignature);
    }

    /**
     * Lets the user choose among the given accounts; the answer goes to AccountSelectListener.
     */
    public void showSelectAccountDlg(String[] accounts, int[] flags) {
        AccountSelectListener listener = new AccountSelectListener();
        DialogFactory3.getInstance().createDialog(
                DialogFactory3.DialogType.SelectAccountDialogFragment,
                ComposeActivity.this, accounts, flags, listener)
                .show(getFragmentManager(), "select_account");
    }

    /**
     * Cancel closes compose; choosing an item switches to the account at that index in the
     * manager's filtered list, which also matches the spinner position.
     */
    private class AccountSelectListener implements DialogCallback {

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onItemSelected(int position) {

            Account[] accounts = mComposeController.getAccounts();
            changeComposeAccount(accounts[position]);
            mFromSpinner.setSelectedByPosition(position);
        }
    }

    /**
     * Watches a recipient field: forwards real address changes to the given listener and
     * offers the reference message's attachments when a new address chip is added.
     */
    private class RecipientWatcher implements TextWatcher {
        /**
         * Chips before and after the latest edit; a longer after array means a chip was added.
         */
        private RecipientChip[] mBeforeChips;
        private RecipientChip[] mAfterChips;
        /**
         * Count of each bare address before the edit; hasChanged consumes it.
         */
        private HashMap<String, Integer> mAddressCounts = new HashMap<String, Integer>();
        private RecipientEditTextView mView;
        private TextWatcher mListener;

        public RecipientWatcher(RecipientEditTextView view, TextWatcher listener) {
            mView = view;
            mListener = listener;
        }

        /**
         * Forwards only real address changes, then snapshots the chips to detect an added address.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (hasChanged()) {
                mListener.afterTextChanged(s);
            }
            mAfterChips = mView.getSortedRecipients();
            if (isAddressAdded()) {
                isAddPreMessageAttachment();
            }
        }

        /**
         * True when the chip count grew and the last sorted chip's destination is a valid email
         * address.
         */
        private boolean isAddressAdded() {
            return mAfterChips.length > 0 && mAfterChips.length > mBeforeChips.length
                    && MailUtils2.isValidEmailAddress(
                            (CharSequence) mAfterChips[mAfterChips.length - 1].getEntry().getDestination());
        }

        /**
         * Compares bare addresses after the edit with the counts taken before: a different total
         * or an address with no count left is a change. Example: before {a:1, b:1}, after [b, a]
         * gives no change; after [a, a] drains a twice and reports a change.
         */
        private boolean hasChanged() {
            String[] addresses = extractAddresses(getAddressesFromList(mView));
            int count = 0;
            for (Map.Entry<String, Integer> entry : mAddressCounts.entrySet()) {
                count += entry.getValue().intValue();
            }
            if (addresses.length != count) {
                return true;
            }
            for (String address : addresses) {
                if (!mAddressCounts.containsKey(address)) {
                    return true;
                }
                int left = mAddressCounts.get(address).intValue() - 1;
                if (left < 0) {
                    return true;
                }
                mAddressCounts.put(address, left);
            }
            return false;
        }

        /**
         * Bare address of the first token in each string.
         */
        private String[] extractAddresses(String[] tokens) {
            String[] addresses = new String[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                addresses[i] = Rfc822Tokenizer.tokenize(tokens[i])[0].getAddress();
            }
            return addresses;
        }

        /**
         * Snapshots chips and address counts before each edit.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String[] addresses = extractAddresses(getAddressesFromList(mView));
            mBeforeChips = mView.getSortedRecipients();
            mAddressCounts.clear();
            for (String address : addresses) {
                if (!mAddressCounts.containsKey(address)) {
                    mAddressCounts.put(address, 1);
                } else {
                    mAddressCounts.put(address, mAddressCounts.get(address).intValue() + 1);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Null while the quoted view is not inflated.
     */
    @Override
    public CharSequence getQuotedText() {
        return mQuotedTextView != null ? mQuotedTextView.getQuotedTextIfIncluded() : null;
    }

    public ComposeDraftManager getComposeController() {
        return mComposeController;
    }

    /**
     * True when the plain body contains any word from attachment_string_filter_array.
     */
    private boolean containsAttachTxtInBody() {
        if (mBodyView == null) {
            return false;
        }
        final String[] words = getResources().getStringArray(R
                .array.attachment_string_filter_array);
        for (int i = 0; i < words.length; i++) {
            if (mBodyView.getText().contains(words[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the action again from the saved state or the intent instead of using mComposeMode.
     */
    private boolean isEditDraftAction() {
        Bundle savedInstanceState = mInnerSavedState;
        int action = -1;
        final Intent intent = getIntent();
        if (hadSavedInstanceStateMessage(savedInstanceState)) {
            action = savedInstanceState.getInt(EXTRA_ACTION, -1);
        } else {
            action = intent.getIntExtra(EXTRA_ACTION, -1);
        }
        return action == EDIT_DRAFT;
    }

    /**
     * Each chooser item opens the file manager with its position as loader id and marks content
     * changed; item 7 shows a network alert instead when no network is available.
     */
    private class AttachChooseListener implements DialogCallback {

        public String mimeType;

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onItemSelected(int position) {
            Intent intent = new Intent(ComposeActivity.this,
                    FileManager.class);
            if (position == 7 && !com.velberia.email.provider.MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
                LogUtils.w("There is no network");
                AttachmentUtils.buildNetworkAlertDialog(ComposeActivity.this);
            } else {
                intent.putExtra("loaderId", position);
                intent.putExtra("cwd_account", mAccount);
                intent.setType(mimeType);
                mComposeController.setContentChanged(true);
                startActivityForResult(intent, RESULT_PICK_ATTACHMENT);
            }
        }
    }

    /**
     * On a worker thread, deletes files in the cache directory named like the image attachments.
     */
    private void deleteAttachImage(final List<Attachment> attachments) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String basePath = FileUtils2.getCacheDir().getPath();
                for (Attachment attachment : attachments) {
                    String type = attachment.getContentType();
                    String filename = attachment.getName();
                    if (type != null
                            && type.toLowerCase().startsWith("image/")
                            && filename != null) {
                        File file = new File(basePath, filename);
                        file.delete();
                    }
                }
            }
        };
        new Thread(runnable, "deleteCacheImage").start();
    }

    /**
     * Back-press save prompt: confirm saves with the captured flags, cancel discards the draft and
     * deletes cached images.
     */
    private class SaveConfirmListener implements DialogCallback {
        private boolean saveDraft;
        private boolean saveAttachments;

        public SaveConfirmListener(boolean draftOnly1, boolean save) {
            this.saveDraft = draftOnly1;
            this.saveAttachments = save;
        }

        @Override
        public void onCancel() {
            mComposeController.discardDraft(true);
            ArrayList<Attachment> atts = mAttachmentsView.getAttachments();
            deleteAttachImage(atts);
        }

        @Override
        public void onConfirm() {
            mComposeController.sendMessage(saveDraft, saveAttachments, false, false);
        }

        @Override
        public void onItemSelected(int position) {

        }
    }
    /**
     * Attachment reminder used with an empty subject: confirm leads on to the no-subject
     * confirmation with the same flags.
     */
    private class SendConfirmListener implements DialogCallback {
        private boolean saveDraft;
        private boolean saveAttachments;
        private boolean encryptEmail;

        public SendConfirmListener(boolean draftOnly, boolean save, boolean encryptEmail) {
            this.saveDraft = draftOnly;
            this.saveAttachments = save;
            this.encryptEmail = encryptEmail;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            showSendConfirmDialog(R.string.confirm_send_title,
                    R.string.confirm_send_message_with_no_subject, saveDraft, saveAttachments, encryptEmail);
        }

        @Override
        public void onItemSelected(int position) {

        }
    }

    /**
     * Confirm sends without encryption; cancel clears the subject.
     */
    private class SendConfirmAttachTitleListener implements DialogCallback {
        private boolean saveDraft;
        private boolean saveAttachments;

        public SendConfirmAttachTitleListener(boolean draftOnly, boolean save) {
            this.saveDraft = draftOnly;
            this.saveAttachments = save;
        }

        @Override
        public void onCancel() {
            mSubject.setText("");
        }

        @Override
        public void onConfirm() {
            mComposeController.sendMessage(saveDraft, saveAttachments, false, false);
        }

        @Override
        public void onItemSelected(int position) {

        }
    }

    /**
     * Confirm returns focus to the To row.
     */
    private class RecipientErrorListener implements DialogCallback {

        @Override
        public void onConfirm() {
            if (mTo != null) {
                mTo.requestFocus();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onItemSelected(int position) {

        }
    }

    /**
     * Final confirmation: confirm sends with the flags captured when the dialog was built.
     */
    private class SendConfirmOptionListener implements DialogCallback {
        private boolean saveDraft;
        private boolean saveAttachments;
        private boolean encryptEmail;

        public SendConfirmOptionListener(boolean draftOnly, boolean save, boolean encryptEmail) {
            this.saveDraft = draftOnly;
            this.saveAttachments = save;
            this.encryptEmail = encryptEmail;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            mComposeController.sendMessage(saveDraft, saveAttachments, false, encryptEmail);
        }

        @Override
        public void onItemSelected(int position) {

        }
    }

    /** Shows the guide for encrypted mail. */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Keeps the popup handle so pause and the encrypt click can dismiss it.
            mEcryptGuide = MailUtils.showTip(ComposeActivity.this, mEncryptButton,
                    ActionTracker.ENCRYPT_GUIDE_TAG);
        }
    };

    /**
     * On each layout, the hidden height is the root height minus the visible frame bottom minus
     * the navigation bar; above DIFF_DIMEN counts as keyboard shown. Example: root 1920, bottom
     * 1100, bar 0 gives 820. A pending title-back runs once the keyboard has closed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            Rect rect = new Rect();

            ComposeActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // Bottom of the visible area, i.e. the top of the soft keyboard
            int bottom = rect.bottom;
            int softHeight = getWindow().getDecorView().getRootView().getHeight()
                - bottom - mNavigationBarHeight;
            if (softHeight > DIFF_DIMEN) {
                mIsSoftInputShow = true;
            } else {
                mIsSoftInputShow = false;
            }
            if (isCancelBack && !mIsSoftInputShow) {
                isCancelBack = false;
                onBackPressed();
            }
        }
    };
    /**
     * Navigation bar height in pixels; stays 0 on devices with a menu or back key.
     */
    private int mNavigationBarHeight;

    /** Loads the images of the signature and adds them as inline attachments. */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            try {
                // Each image source becomes an inline attachment with a new content id and is
                // remembered as a signature image; any failure is printed and gives a null
                // drawable.
                if (source != null) {
                    Attachment attachment = AttachmentHelper.createLocalAttachment(ComposeActivity.this,
                            Uri.parse(source));
                    attachment.contentId = AttachmentHelper.generateUniqueId(24);
                    attachment.flags |= 0x800;
                    mAttachmentsView.addAttachment(mAccount, attachment);
                    mSignaturePicList.add(attachment);
                }
                drawable = ImageUtils.getDrawable(ComposeActivity.this, source);
            } catch (Exception e) {
                e.printStackTrace();
                drawable = null;
            }
            return drawable;
        }
    };

    /**
     * Reads the system navigation bar height only on devices without a permanent menu key and
     * without a back key.
     */
    public void initNavigationBarHeight() {
        boolean hasPermanentMenuKey = ViewConfiguration.get(this)
            .hasPermanentMenuKey();
        boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasPermanentMenuKey && !deviceHasKey) {
            int resourceId = getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
            mNavigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Sets the layout, inner saved state, guide pattern, attachment helper and draft manager;
     * creation finishes now only when accounts are already loaded, otherwise through
     * afterLoadAccount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MailStatistics.logEvent("WPSMAIL_E2C");
        setContentView(R.layout.compose);
        mInnerSavedState = savedInstanceState != null ? savedInstanceState
                .getBundle(KEY_INNER_SAVED_STATE) : null;

        mGuideReg = getResources().getString(R.string.important_to_ectypt_reg);
        mGuidePattern = Pattern.compile(mGuideReg);

        // Any previous manager is released before a new one is created.
        if (mComposeController != null) {
            mComposeController.release();
        }
        mAttachmentHelper = new ComposeAttachmentHelper(ComposeActivity.this);
        mComposeController = new ComposeDraftManager(ComposeActivity.this, ComposeActivity.this, ComposeActivity.this);
        mComposeController.loadAccounts();
        if (mComposeController.hasAccounts()) {
            finishCreate();
        }
        SwipeableListView.setMailSendFinished(false);
        initNavigationBarHeight();
        // Sets the keyboard threshold to 60dp in pixels.
        DIFF_DIMEN = ToastUtils.dipToPx(getApplicationContext(), 60.0F);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())
                && (getIntent().getAction().equals(Intent.ACTION_SEND)
                        || getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
            if (mComposeController.hasAccounts()) {
                MailStatistics.logEvent("WPSMAIL_E40");
            } else {
                MailStatistics.logEvent("WPSMAIL_E41");
            }
        }
    }


    /**
     * Swipe-back gestures are consumed first; exceptions from normal dispatch are printed and the
     * event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            result = true;
        } else {
            try {
                result = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
