/*
 * Builds a fragment screen for composing a circle post that is either a discussion message or a
 * vote, and publishes it as a CircleEvent. onCreateView inflates the form and restores the current
 * user's last recipients. The type set through setType decides whether the vote editor is shown,
 * and switching tabs or adding and removing option rows changes it later. composeMsg hides the
 * keyboard and runs composeMsgInternal, which validates the input, builds the event through
 * createEvent and hands it to pushVoteAndExit, which queues the event, saves the recipients and
 * pops the fragment. Recipients are the chosen contacts, else contacts loaded through a cursor
 * loader, else the user's own mail domain; a finished load also triggers composeMsgInternal.
 */
package com.velberia.circle;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.ActionBarController;
import com.velberia.circle.view.DialogFragmentCallback;
import com.velberia.common.EmailAddressValidator;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.chips.RecipientEditTextView;
import com.velberia.mail.compose.AccountChipsView;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.widget.UISwitch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CircleMsgComposeFragment extends Fragment implements
        DatePickerDialog.OnDateSetListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "CircleMsgCompose";
    /**
     * Extra keys for the recipient lists exchanged with the contact chooser; putRecipients2Intent
     * writes all three, and onActivityResult reads back only the To list.
     */
    public static final String EXTRA_TO_BEAN_LIST = "to_bean_list";
    public static final String EXTRA_CC_BEAN_LIST = "cc_bean_list";
    public static final String EXTRA_BCC_BEAN_LIST = "bcc_bean_list";
    public static final String EXTRA_CONTAINS_GROUP = "contain_group";
    private ScrollView mRootView;
    private RelativeLayout mEndTime;
    private EditText mMsgContent;
    private ImageView mPicture;
    private TextView mViewTo;
    private TextView mTypeVote;
    private TextView mTypeMessage;
    private RelativeLayout mSendToBtn;
    private LinearLayout mVoteLayout;
    private RelativeLayout mMultiSelect;
    private RelativeLayout mAnonymous;
    private UISwitch mIsMultiSelect;
    private UISwitch mIsAnonymous;
    /**
     * Vote deadline in epoch milliseconds, always 23:59:59 of a chosen day; it is written by
     * showVoteView(true) and onDateSet and checked by validate.
     */
    private long mVoteTerminate;
    /**
     * Tracks whether the vote editor is on screen, so a second tap on the vote tab does not
     * inflate another pair of option rows.
     */
    private boolean mShowVote = false;
    /**
     * Recipients chosen by the user. The list object is cleared and refilled in place rather than
     * replaced, and getToAddresses returns it directly.
     */
    private ArrayList<EmailSmallBean> mAllCheckedListTo = new ArrayList<EmailSmallBean>();
    private TextView mSendToTextView;
    private TextView mVoteSetPrompt;
    private TextView mVoteItemPrompt;
    private String mDefaultDomain;
    private Context mContext;
    /**
     * Same-domain contact addresses filled by onLoadFinished; it stays null until that loader has
     * delivered, and getToAddresses falls back to it only when no recipient is checked.
     */
    private ArrayList<EmailSmallBean> mAllAddressesInContact = null;
    private Uri mPictureUri;
    /**
     * Message kind: 2 is a vote, 3 hides the vote tab, 4 is a common message. It must be set
     * through setType before onCreateView, because the view setup branches on it; the initial
     * value 1 becomes 2 there, since showVoteView(true) overwrites it.
     */
    private int mMsgType = 1;
    /**
     * Set by expandLocalContactGroup when any expanded contact falls outside the work domain and
     * so was dropped from the receivers.
     */
    private boolean mHasUnWorkDomainEmail = false;
    /**
     * Set when expanding recipients met a contact group; pushVoteAndExit reports it once and then
     * clears it.
     */
    private boolean mContainGroup = false;
    private static final int LOADER_ALL_ADDRESSES_IN_CONTACT = 0;
    public static final int RESULT_CHOOSE_TO_LIST = 1;
    private ActionBarController mActionBarController;
    /**
     * When true, publishing also finishes the hosting activity after popping this fragment; set
     * through setExitAfterPublish.
     */
    private boolean mExitAfterPublish = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The host must be a CircleActivity, or this cast throws; the controller taken here is
        // used for button state and for the push and pop in onResume and onPause.
        mActionBarController = ((CircleActivity)getActivity()).getActionBarController();
    }

    /**
     * Offers a picker for the post's image: choice 0 opens an image chooser, choice 1 the camera.
     * Both are started on the activity, so their results arrive in the activity's
     * onActivityResult, not in this fragment's.
     */
    private void showChooseAttachDialog() {
        DialogFragmentCallback mDialogFragmentCallback = new DialogFragmentCallback((CircleActivity)getActivity()) {
            @Override
            public void onItemSelected(int pos) {
                if (pos == 0) {
                    Intent intent;

                    // KitKat and later open images through the Storage Access Framework
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                    }
                    intent.setType("image/*");
                    mActivity.startActivityForResult(
                            intent, 104);
                } else if (pos == 1) {
                    // The camera writes its photo to the URI supplied by the activity, and the
                    // activity is told about that URI before the capture starts.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageFileUri = ((CircleActivity)mActivity).getImageFileUri();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    ((CircleActivity)mActivity).onBeforeCapture(imageFileUri);
                    mActivity.startActivityForResult(
                            intent, 103);
                } else {
                    LogUtils.w(TAG, "unknown position: " + pos);
                }
            }
        };
        Dialog df = ComposeDialogFragmentFactory.getInstance().createSelectImageDialog(getActivity(), mDialogFragmentCallback);
        df.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = (ScrollView) inflater.inflate(R.layout.circle_msg_compose,
                container, false);
        mTypeVote = (TextView) mRootView.findViewById(R.id.type_vote);
        mTypeVote.setOnClickListener(get2VoteListener());
        mTypeMessage = (TextView) mRootView.findViewById(R.id.type_message);
        mTypeMessage.setOnClickListener(get2MsgListener());
        // Type 3 has no vote option, so its tab is hidden before the rest of the form is set up.
        if (mMsgType == 3) {
            mTypeVote.setVisibility(View.GONE);
        }
        mMsgContent = (EditText) mRootView.findViewById(R.id.msg_content);
        mMsgContent.requestFocus();
        mMsgContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_20");
            }
        });

        mPicture = (ImageView) mRootView.findViewById(R.id.compose_picture);
        // With no picture yet, a tap opens the image chooser; once one is set, it opens the viewer
        // with the URI string and picture_type 1, again through the activity.
        mPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPictureUri == null) {
                    showChooseAttachDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PictureShower.class);
                    intent.setPackage(getActivity().getPackageName());
                    intent.putExtra("uri", mPictureUri.toString());
                    intent.putExtra("picture_type", 1);
                    getActivity().startActivityForResult(intent, 105);
                }
            }
        });
        mSendToBtn = (RelativeLayout)mRootView.findViewById(R.id.send_to);
        mSendToBtn.setOnClickListener(getAddSendToOnClickListener());
        mViewTo = (TextView) mSendToBtn.findViewById(R.id.send_to_value);

        // Restores the recipients last used by this account, so a new post starts with the same
        // audience as the previous one.
        mAllCheckedListTo.clear();
        mAllCheckedListTo.addAll(CirclePreference.getPreferences(mContext).getAccountLastSendTo(
                CircleCommonUtils.getCurrentUser()));

        String myEmail = CircleCommonUtils.getCurrentUser();
        if (myEmail != null) {
            mDefaultDomain = myEmail.substring(myEmail.indexOf('@') + 1)
                    .toLowerCase(); // only the part after @
        }

        setSendToText();

        // Type 4 relabels the recipient row and content hint and hides the vote prompts; type 3
        // hides the vote editor; any other type shows it and so becomes a vote.
        if (mMsgType == 4) {
            mSendToTextView = (TextView) mRootView.findViewById(R.id.send_to_txt);
            mVoteSetPrompt = (TextView) mRootView.findViewById(R.id.vote_set_prompt);
            mVoteItemPrompt = (TextView) mRootView.findViewById(R.id.vote_item_prompt);
            mSendToTextView.setText(R.string.circle_remind_who_to_see);
            mVoteSetPrompt.setVisibility(View.GONE);
            mVoteItemPrompt.setVisibility(View.GONE);
            mMsgContent.setHint(R.string.circle_input_your_idea);
            showVoteView(false);
        } else if (mMsgType == 3) {
            showVoteView(false);
        } else {
            showVoteView(true);
        }

        return mRootView;
    }

    /**
     * Clears the attached image and shows the add-picture placeholder again, so getMessage sends
     * no picture URL.
     */
    public void resetCircleComposePicture() {
        mPictureUri = null;
        mPicture.setImageResource(R.drawable.circle_picture_add);
    }

    /**
     * Accepts the URI only if a drawable can be loaded from it; otherwise the previous picture and
     * URI stay unchanged.
     */
    public void changeCircleComposePicture(Uri uri) {
        Drawable drawable = ImageUtils.getDrawable(mContext, uri.toString());
        if (drawable != null) {
            mPictureUri = uri;
            mPicture.setImageDrawable(drawable);
        }
    }

    /**
     * Shows a hint when no recipient is chosen; otherwise it joins the names, each preceded by
     * ';', then drops the first character. Names A and B give ";A;B", which becomes "A;B".
     */
    private void setSendToText(){
        StringBuilder showContact = null;
        if (mAllCheckedListTo.size() < 1) {
            mViewTo.setText(R.string.circle_compose_send_to_all_in_contact);
            mViewTo.setTextColor(getResources().getColor(R.color.circle_text_hint_color));
        } else if (mAllCheckedListTo.size() > 0) {
            showContact = new StringBuilder();
            for (EmailSmallBean e : mAllCheckedListTo) {
                showContact.append(";");
                showContact.append(e.name);
            }
            if (showContact.length() > 0) {
                showContact.deleteCharAt(0);
                mViewTo.setText(showContact.toString());
            }
            mViewTo.setTextColor(getResources().getColor(R.color.circle_text_color_green));
        } else {
            mViewTo.setText(R.string.circle_compose_send_to_all_in_contact);
            mViewTo.setTextColor(getResources().getColor(R.color.circle_text_hint_color));
        }
    }

    public void setType(int type) {
        mMsgType = type;
    }

    /**
     * Looks up the vote views on every call. show=true sets the type to 2, adds two empty option
     * rows tagged 0 and 1 and sets a default deadline; show=false removes every option row and
     * hides the vote controls.
     */
    private void showVoteView(boolean show) {
        mVoteLayout = (LinearLayout) mRootView.findViewById(R.id.msg_compose_vote);
        if (mVoteLayout != null) {
            View voteAdd = mRootView.findViewById(R.id.vote_add);
            mMultiSelect = (RelativeLayout) mRootView.findViewById(R.id.multi_select);
            mAnonymous = (RelativeLayout) mRootView.findViewById(R.id.anonymous);
            mEndTime = (RelativeLayout)mRootView.findViewById(R.id.end_time);
            mIsMultiSelect = (UISwitch) mRootView.findViewById(R.id.multi_select_checkbox);
            mIsAnonymous = (UISwitch) mRootView.findViewById(R.id.anonymous_checkbox);
            if (show) {
                mShowVote = true;
                mMsgType = 2;
                mVoteLayout.setVisibility(View.VISIBLE);
                voteAdd.setVisibility(View.VISIBLE);
                mEndTime.setVisibility(View.VISIBLE);
                mEndTime.setOnClickListener(getEndTimeListener());
                voteAdd.setOnClickListener(getAddVoteItemListener());

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < 2; i++) {
                    RelativeLayout vote_item = (RelativeLayout) inflater.inflate(
                            R.layout.circle_compose_vote_item, null);
                    View vote_del = vote_item.findViewById(R.id.del_item);
                    vote_del.setOnClickListener(getDelVoteItemListener());
                    vote_item.setTag(i);// 设置index
                    mVoteLayout.addView(vote_item);
                }
                TextView timeValue = (TextView)mEndTime.findViewById(R.id.end_time_value);
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient by default, so day-of-month plus one on the last day of a
                // month rolls into the next month. The default deadline is therefore tomorrow at
                // 23:59:59.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1); // 截止时间至少应大于当前时间
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // Shown as year/month/day without zero padding; the month is shifted by one
                // because Calendar months start at zero.
                String terminalDate = calendar.get(Calendar.YEAR) +
                        "/" + (calendar.get(Calendar.MONTH) + 1) +
                        "/" + calendar.get(Calendar.DAY_OF_MONTH);
                mVoteTerminate = calendar.getTimeInMillis();
                timeValue.setText(terminalDate);
            } else {
                mShowVote = false;
                mVoteLayout.removeAllViews();
                mVoteLayout.setVisibility(View.GONE);
                voteAdd.setVisibility(View.GONE);
                mMultiSelect.setVisibility(View.GONE);
                mAnonymous.setVisibility(View.GONE);
                mEndTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends an option row whose tag is its position, i.e. the child count before adding, and
     * focuses its text field.
     */
    private View.OnClickListener getAddVoteItemListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVoteLayout != null) {
                    int item_count = mVoteLayout.getChildCount();
                    RelativeLayout vote_item = (RelativeLayout) ((LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.circle_compose_vote_item, null);
                    View vote_del = vote_item.findViewById(R.id.del_item);
                    vote_del.setOnClickListener(getDelVoteItemListener());
                    vote_item.setTag(item_count);// 设置index
                    mVoteLayout.addView(vote_item);
                    EditText vote_value = (EditText)vote_item.findViewById(R.id.vote_value);
                    vote_value.requestFocus();

                    // at most 6 vote items
                    if (6 <= item_count + 1) {
                        mRootView.findViewById(R.id.vote_add).setVisibility(View.GONE);
                    }
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_1C");
                }
            }
        };
        return listener;
    }

    /**
     * Removes the option row that holds the tapped delete button.
     */
    private View.OnClickListener getDelVoteItemListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVoteLayout != null) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_1D");
                    // The delete button sits two levels below the row's root layout, so the row is
                    // reached through two getParent calls.
                    RelativeLayout vote_item = (RelativeLayout) v.getParent().getParent();
                    int tag = (Integer) vote_item.getTag();
                    if (tag >= -1 && tag <= 5) {
                        // keep at least 2 vote items
                        if (mVoteLayout.getChildCount() <= 2) {
                            EditText vote_value = (EditText) vote_item
                                    .findViewById(R.id.vote_value);
                            vote_value.setText("");
                            vote_value.requestFocus();
                        } else {
                            // The tag equals the row's position because rows are renumbered after
                            // every removal; the loop below keeps that true for the next delete.
                            mVoteLayout.removeViewAt(tag);
                            int count = mVoteLayout.getChildCount();
                            for (int i = 0; i < count; i++) {
                                RelativeLayout vote_item1 = (RelativeLayout) mVoteLayout
                                        .getChildAt(i);
                                vote_item1.setTag(i);
                            }
                            // Dropping below six rows brings back the add button that was hidden
                            // on reaching six.
                            if (6 > count) {
                                mRootView.findViewById(R.id.vote_add).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        };
        return listener;
    }

    // 投票的监听器
    private View.OnClickListener get2VoteListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mShowVote) {
                    showVoteView(true);
                }
            }
        };
        return listener;
    }

    // 讨论的监听器
    private View.OnClickListener get2MsgListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A vote switched to a discussion is published as a common message (type 4).
                if (mMsgType == 2) {
                    mMsgType = 4;
                }
                showVoteView(false);
            }
        };
        return listener;
    }

    /**
     * Entry point for publishing: hides the soft keyboard using the focused view's window token,
     * then validates and publishes.
     */
    public void composeMsg() {

        InputMethodManager imm = (InputMethodManager)mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        composeMsgInternal();
    }

    /**
     * On failed validation the action bar's right button is enabled again, so the user can correct
     * the input and retry.
     */
    private void composeMsgInternal() {
        if (!validate()) {
            LogUtils.d(CircleUtils.TAG, " Your input is not complete when compose message.");
            mActionBarController.setRightBtnEnabled(true);
            return;
        } else {
            CircleDataSync data = CircleDataSync.getInstance(
                    getActivity().getApplicationContext());
            CircleEvent event = createEvent();
            if (mHasUnWorkDomainEmail) {
                mHasUnWorkDomainEmail = false;
                pushVoteAndExit(data,event);
            } else {
                pushVoteAndExit(data,event);
            }
        }
    }

    /**
     * Returns early when there is no event, which happens when createEvent meets a type other than
     * 2, 3 or 4.
     */
    private void pushVoteAndExit(CircleDataSync data, CircleEvent event) {
        if (event == null || data == null) return;

        // An empty receiver string, for example when every chosen contact was outside the work
        // domain, stops publishing with a toast and re-enables the action-bar button.
        if (TextUtils.isEmpty(event.receivers)) {
            Utility.showToast(mContext, R.string.circle_compose_check_receiver);
            mActionBarController.setRightBtnEnabled(true);
            return;
        }

        // Queues the event, reports group use once, stores the effective recipients as this
        // account's last send-to list, and then leaves the screen.
        data.put2TimelyEventQueue(event);
        if (mContainGroup) {
            mContainGroup = false;
            KingsoftAgent.onEventHappened("WPSMAIL_GROUP_07");
        }
        CirclePreference.getPreferences(mContext).setAccountLastSendTo(
                CircleCommonUtils.getCurrentUser(), getToAddresses());
        // The fragment is popped synchronously before the optional finish, so the back stack is
        // already updated when the activity closes.
        getFragmentManager().popBackStackImmediate();
        if (mExitAfterPublish) {
            getActivity().finish();
        }
    }

    private void showInfoDialog(final CircleDataSync data, final CircleEvent event) {
        final BaseDialog dialog = new BaseDialog(mContext);
        dialog.show();
        dialog.setTitle(R.string.info);
        dialog.setMessage(String.format(mContext.getResources().getString(
                R.string.circle_has_unwork_domain_email),
                CircleCommonUtils.getCurrentAccount(mContext).getDomain()));
        dialog.setEditVisible(false);

        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushVoteAndExit(data, event);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActionBarController.setRightBtnEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * A vote needs a deadline more than 24 hours (86,400,000 ms) away. The default tomorrow
     * 23:59:59, set at 15:00 today, is about 33 hours away and passes; a deadline picked for today
     * is always rejected.
     */
    private boolean validate() {
        boolean isVote = false;
        if (mMsgType == 2) {
            isVote = true;
        }
        long period = mVoteTerminate - System.currentTimeMillis();
        if (isVote && period <= 24 * 60 * 60 * 1000) {
            Utility.showToast(mContext, R.string.circle_compose_check_date);
            return false;
        } else {
            // Each message type needs non-empty content; this check runs only after the deadline
            // check has passed.
            if (TextUtils.isEmpty(mMsgContent.getText())) {
                Utility.showToast(mContext, R.string.circle_compose_check_topic);
                return false;
            }
            // The option check runs only for votes (type 2).
            if (isVote) {
                int count = mVoteLayout.getChildCount();
                int itemCount = 0;
                // Each row holds a layout whose first child is the option's EditText. The loop
                // stops as soon as a second non-blank option is counted, since two are enough.
                for (int i = 0; i < count; i++) {
                    EditText vote_value = (EditText) ((RelativeLayout) ((RelativeLayout) mVoteLayout
                            .getChildAt(i)).getChildAt(0)).getChildAt(0);
                    String text = vote_value.getText().toString().trim();
                    if (!text.isEmpty() && ++itemCount > 1) {
                        break;
                    }
                }
                if (itemCount < 2) {
                    Utility.showToast(mContext, R.string.circle_compose_check_vote_item);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the message for the current type; only a vote gets a Vote attached. Any type other
     * than 2, 3 or 4 returns null with no event built.
     */
    public CircleEvent createEvent() {
        CircleContent.CircleMessage mData = null;
        CircleEvent event = null;
        int actionType;
        if (mMsgType == 2) {
            CircleContent.CircleMessage message = getMessage();
            CircleContent.Vote vote = getVote();
            message.mVote = vote;
            mData = message;
            actionType = 303;
        } else if (mMsgType == 4) {
            CircleContent.CircleMessage message = getMessage();
            mData = message;
            actionType = 103;
        } else if (mMsgType == 3) {
            CircleContent.CircleMessage message = getMessage();
            mData = message;
            actionType = 203;
        } else {
            return event;
        }

        mData.mType = mMsgType;
        List<EmailSmallBean> addrs = getToAddresses();
        String receivers;
        // With no recipients, the receiver string is the user's mail domain; otherwise it is the
        // expanded list of addresses in the work domain.
        if (addrs.isEmpty()) {
            receivers = mDefaultDomain;
        } else {
            receivers = expandLocalContactGroup(addrs);
        }

        event = new CircleEvent(actionType,
                CircleCommonUtils.getCurrentUser(), mData, receivers, null, 0L);
        return event;
    }

    /**
     * Expands contact groups through MailUtils, which fills groups with what it expanded, then
     * joins the work-domain addresses with ';'. Others only set mHasUnWorkDomainEmail. Addresses
     * a@x and b@x give "a@x;b@x;", trimmed to "a@x;b@x"; no match gives "".
     */
    private String expandLocalContactGroup(List<EmailSmallBean> list) {
        HashSet<String> groups = new HashSet<String>();
        list = MailUtils.expandLocalContactGroup(mContext, list, groups);
        StringBuilder sb = new StringBuilder();
        mContainGroup = !groups.isEmpty();
        mHasUnWorkDomainEmail = false;
        for (EmailSmallBean contact : list) {
            if (!CircleUtils.isWorkDomainEmail(contact.email)) {
                mHasUnWorkDomainEmail = true;
                continue;
            }
            sb.append(contact.email);
            sb.append(";");
        }
        if (sb.length() > 0) {
            int len = sb.length();
            sb.deleteCharAt(len - 1);
        }
        return sb.toString();
    }

    /**
     * Opens the date picker with the day after today preselected; this fragment is its
     * OnDateSetListener, so a confirmed date reaches onDateSet.
     */
    private View.OnClickListener getEndTimeListener() {
        final CircleMsgComposeFragment fragment = this;
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(mContext,
                        DatePickerDialog.THEME_HOLO_LIGHT, fragment,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH) + 1);// 截止时间至少应大于当前时间
                datePickerDialog.show();
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_21");
            }

        };
        return listener;
    }

    private View.OnClickListener getAddSendToOnClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startContactListActivity();
            }
        };
        return listener;
    }

    /**
     * Opens the contact chooser for the To field, seeded with the current choices; the result
     * returns to this fragment's onActivityResult under RESULT_CHOOSE_TO_LIST.
     */
    private void startContactListActivity() {
        Account acc = CircleCommonUtils.getCurrentAccount(mContext);
        Intent intent = new Intent(mContext, CircleMultiChoiceContactActivity.class);
        intent.putExtra("extras_account", acc);
        intent.putExtra("type", "to");
        if (mAllCheckedListTo == null) {
            mAllCheckedListTo = new ArrayList<EmailSmallBean>();
        }
        putRecipients2Intent(intent);
        startActivityForResult(intent, RESULT_CHOOSE_TO_LIST);
    }

    /**
     * The chooser gets the current To list and one shared empty list for both CC and BCC.
     */
    private void putRecipients2Intent(Intent intent) {
        intent.putParcelableArrayListExtra(CircleMsgComposeFragment.EXTRA_TO_BEAN_LIST,
                mAllCheckedListTo);
        ArrayList<EmailSmallBean> dummyList = new ArrayList<EmailSmallBean>();
        intent.putParcelableArrayListExtra(CircleMsgComposeFragment.EXTRA_CC_BEAN_LIST,
                dummyList);
        intent.putParcelableArrayListExtra(CircleMsgComposeFragment.EXTRA_BCC_BEAN_LIST,
                dummyList);
    }

    /**
     * Only the contact chooser result is handled here. Contacts with a null name are dropped; if
     * the chooser returned no list, the previous choices stay. The label is refreshed in every
     * case.
     */
    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        if (request == RESULT_CHOOSE_TO_LIST) {
            if (data != null) {
                ArrayList<EmailSmallBean> allCheckedListTo = data.getExtras()
                        .getParcelableArrayList(CircleMsgComposeFragment.EXTRA_TO_BEAN_LIST);
                if (allCheckedListTo != null) {
                    mAllCheckedListTo.clear();
                    for (EmailSmallBean e : allCheckedListTo) {
                        if (e.name != null) {
                            mAllCheckedListTo.add(e);
                        }
                    }
                }
            }
            setSendToText();
        }
        super.onActivityResult(request, result, data);
    }

    /**
     * The chosen day's deadline is fixed at 23:59:59, matching the default, so validate compares
     * against the end of that day.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String terminalDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        TextView timeValue = (TextView)mEndTime.findViewById(R.id.end_time_value);
        timeValue.setText(terminalDate);
        mVoteTerminate = calendar.getTimeInMillis();
    }

    private String getMessageContent() {
        return mMsgContent.getText().toString();
    }

    /**
     * The vote limit is 1, or 2 when multi-select is on. Option IDs come from row positions, so
     * blank rows leave gaps: rows "A", "", "B" give IDs 1 and 3.
     */
    private CircleContent.Vote getVote() {
        CircleContent.Vote vote = new CircleContent.Vote();
        ArrayList<CircleContent.VoteOption> voteOptions = new ArrayList<CircleContent.VoteOption>();

        vote.mTopic = "";
        vote.mDeadLine = mVoteTerminate;

        vote.mVoteLimit = 1;
        if (getIsMultiSelect()) {
            vote.mVoteLimit = 2;
        }
        int count = mVoteLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout vote_item = (RelativeLayout) ((RelativeLayout) mVoteLayout.getChildAt(i))
                    .getChildAt(0);
            EditText vote_value = (EditText) vote_item.getChildAt(0);
            String itemContent = vote_value.getText().toString().trim();
            if (!itemContent.isEmpty()) {
                CircleContent.VoteOption option = new CircleContent.VoteOption();
                option.setOptionText(itemContent);
                option.setOptionId(i + 1);
                option.setOptionContentType(1);
                option.setOptionType(1);
                voteOptions.add(option);
            }
        }
        vote.mVoteOptions = voteOptions;
        return vote;
    }

    private CircleContent.CircleMessage getMessage() {
        CircleContent.CircleMessage message = new CircleContent.CircleMessage();
        message.mCreateTime = System.currentTimeMillis();
        message.mUserName = CircleCommonUtils.getCurrentUser();
        message.mServerID = -2;
        message.mContent = getMessageContent();
        // Runs of newlines collapse into one, so "a\n\n\nb" becomes "a\nb"; blank lines are
        // removed, while single line breaks are kept.
        message.mContent = message.mContent.replaceAll("\n+","\n");
        message.mPraiseCount = 0;
        message.mCommentsCount = 0;
        // The picture is sent as its URI string, or null when no image is attached.
        message.mPictureUrl = (mPictureUri == null ? null : mPictureUri.toString());
        return message;
    }

    private boolean getIsMultiSelect() {
        return mIsMultiSelect.isChecked();
    }

    private boolean getIsAnonymous() {
        return mIsAnonymous.isChecked();
    }

    /**
     * Chosen recipients win; otherwise it returns the loaded contacts when there are any; with
     * neither it returns a new empty list, which createEvent turns into the domain receiver.
     */
    public List<EmailSmallBean> getToAddresses() {
        // falls back to all recipients in contact when none is checked
        if (mAllCheckedListTo.isEmpty()
                && (mAllAddressesInContact == null || mAllAddressesInContact.isEmpty())) {
            return new ArrayList<EmailSmallBean>();
        } else if (!mAllCheckedListTo.isEmpty()) {
            return mAllCheckedListTo;
        }
        return mAllAddressesInContact;
    }

    public String[] getAddressesFromList(RecipientEditTextView list) {
        if (list == null) {
            return new String[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list.getText());
        String[] result = new String[tokens.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = tokens[i].toString();
        }
        return result;
    }

    private void setupRecipients(RecipientEditTextView view) {
        final Account account = CircleCommonUtils.getCurrentAccount(mContext);
        EmailAddressValidator validator = null;
        // Enable auto-complete for this recipient field
        view.setThreshold(1);
        view.setAdapter(new AccountChipsView(mContext, account));
        if (validator == null) {
            // Validate against the domain of the current account
            String accountName = account.getEmailAddress();
            int index = accountName.indexOf("@") + 1;
            if (index > 0) {
                accountName = accountName.substring(index);
            }
            validator = new EmailAddressValidator(accountName);
        }
        view.setValidator(validator);
        view.setText("");
    }

    private String getTime(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(date));
    }

    /**
     * Date picker that reports a statistics event after the base dialog has handled each button
     * press.
     */
    class CustomDatePickerDialog extends DatePickerDialog{

        public CustomDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
                int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        public CustomDatePickerDialog(Context context, int theme, DatePickerDialog.OnDateSetListener callBack,
                int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_22");
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        mActionBarController.popStack();
    }

    /**
     * Reports a different statistics event depending on whether the controller recorded a back-key
     * press, and clears that flag for the next screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActionBarController.getBackKeyPressed()){
            mActionBarController.setBackKeyPressed(false);
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_1F");
        }else {
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_1E");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mMsgType == 3){
            // The pushed action-bar state depends on the type: 3 pushes 4, 4 pushes 10, and any
            // other type pushes 3. onPause pops it, so each resume push pairs with a pause pop.
            mActionBarController.pushStack(4);
        }else if(mMsgType == 4){
            mActionBarController.pushStack(10);
        }else {
            mActionBarController.pushStack(3);
        }
    }

    /**
     * Loader 0 queries the email column of contacts whose myemail equals the current user; any
     * other ID returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        if (id == LOADER_ALL_ADDRESSES_IN_CONTACT) {
            final Uri uri = ContactDataProvider.contactUri;
            final String[] projection = new String[] {
                    "email"
            };
            final String selection = "myemail=?";
            final String[] selectionArgs = new String[] {
                    CircleCommonUtils.getCurrentUser()
            };

            loader = new CursorLoader(mContext, uri, projection, selection, selectionArgs, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ALL_ADDRESSES_IN_CONTACT) {
            mAllAddressesInContact = new ArrayList<EmailSmallBean>();
            if (data != null) {
                try {
                    String myEmail = CircleCommonUtils.getCurrentUser();
                    if (myEmail != null) {
                        String domain = myEmail.substring(myEmail.indexOf('@'))
                                .toLowerCase(); // the @ and the part after it
                        while (data.moveToNext()) {
                            String email = data.getString(0);
                            if (email != null && email.toLowerCase().endsWith(domain)) {
                                mAllAddressesInContact.add(new EmailSmallBean(email, null));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("CircleMsgCompose", "onLoadFinished read cursor error", e);
                    data.close();
                }
            }
            // Once the contact list is ready, publishing is posted to the main thread;
            // composeMsgInternal touches views, and getToAddresses can now fall back to these
            // contacts.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    composeMsgInternal();
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Must be set before publishing, since pushVoteAndExit reads it right after popping the
     * fragment.
     */
    public void setExitAfterPublish(boolean value) {
        mExitAfterPublish = value;
    }

}
