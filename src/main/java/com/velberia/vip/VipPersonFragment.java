/*
 * Shows the WPS account header (avatar, nickname, VIP styling) above a short option list, and
 * sends taps on the header, the cloud-file shortcuts and list rows to the matching screens.
 * onCreateView registers two observers with AccountManager2. Their callbacks turn account events
 * and errors into Messages for mHandler, which calls initLoginInfo to redraw the header and list.
 * When no WPS account is logged in at creation, the WPS login starts for a result.
 * onActivityResult with request code 99 refreshes on success or finishes the host activity on
 * cancel. onDestroyView unregisters the observers, pairing with each registration in onCreateView.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.cloudfile.wps.WPSCloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.integral.ui.IntegralScrollView;
import com.velberia.integral.ui.IntegralTools;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;

public class VipPersonFragment extends VipFragment implements View.OnClickListener {

    /**
     * Flags handed to clickHandle are the list positions themselves, so the settings flag is 3
     * because position 2 is the divider row.
     */
    private static final int WPS_MEMBER = 0;

    private static final int WPS_MAIL = 1;

    private static final int WPS_SETTING = 3;

    private TextView mVipDeadLine;

    private SetListAdapter listAdapter;

    private ListView mListView;

    /*
     * WPS账号头像对象
     */
    private ImageView mWPSHeadPicView;

    private ImageView mWPSHHeadPicViewIcon;

    /*
     * WPS账号标题对象
     */
    private TextView mWPSHeadTitleView;

    private Account mAccount;

    private IntegralScrollView mScrollView;

    /**
     * Parallel arrays indexed by list position. The -1 at index 2 fills the divider slot, which
     * getView returns before reading either array. getCount uses mIconArray.length, so both arrays
     * must stay the same length.
     */
    private int[] mTextArray = {
            R.string.wps_member, R.string.mail_store, -1,

            R.string.settings_activity_title
    };

    private int[] mIconArray = {
            R.drawable.vip_gray, R.drawable.shopping_gray_icon, -1,

            R.drawable.drawer_left_menu_setting_normal
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * observer callbacks reach initLoginInfo there. what 0 carries account events from
     * VipAccountObserver. what 2 carries errors from VipExceptionObserver, with the exception in
     * the message Bundle.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // These account event codes are the same set VipAccountObserver forwards; any other
            // code is ignored.
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 1:
                    case 16:
                    case 20:
                    case 201:
                    case 202:
                    case 203:
                    case 204:

                        initLoginInfo();
                        break;
                    default:
                        break;
                }
            } else {
                // An error causes a refresh only when the event type is 1 or 16 and the exception
                // type is 19. The exception is read back under the "cloud_exception" key that
                // onError used.
                if (msg.what == 2) {
                    Bundle bundle = msg.getData();
                    CloudFileException exception = bundle
                            .getParcelable("cloud_exception");
                    switch (msg.arg1) {
                        case 1:
                        case 16:
                            switch (exception.getType()) {
                                case 19:
                                    initLoginInfo();
                                    break;
                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        };
    };

    private VipAccountObserver mAccountObserver;

    private VipExceptionObserver mExceptionObserver;

    /**
     * Alpha applied to the action bar when the view is created; onResume also resets the bar to 0.
     */
    private int mAlpha = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated without a parent, so layout params come only from the inflated XML.
        // The Account comes from the launching Intent under the "account" extra.
        View rootView = mInflater.inflate(R.layout.vip_person_fragment, null);
        mAccount = getActivity().getIntent().getParcelableExtra(
                "account");

        /*
         * 注册WPS账号消息和异常消息监听
         */
        mAccountObserver = new VipAccountObserver();
        mExceptionObserver = new VipExceptionObserver();
        // Each view creation registers fresh observer instances; onDestroyView removes these same
        // instances.
        AccountManager2.getInstance().account
                .registerObserver(mAccountObserver);
        AccountManager2.getInstance()
                .registerObserver(mExceptionObserver);

        // International builds hide the whole WPS shortcut container.
        if (Utility.isInternational(mContext)) {
            rootView.findViewById(R.id.l_wps_contains).setVisibility(View.GONE);
        }
        /* mWPSHeadPicView */
        mWPSHeadPicView = (ImageView) rootView
                .findViewById(R.id.im_integral_header_pic);
        mWPSHeadPicView.setOnClickListener(this);

        mWPSHHeadPicViewIcon = (ImageView) rootView
                .findViewById(R.id.im_integral_header_pic_icon);

        /* mWPSHeadTitleView */
        mWPSHeadTitleView = (TextView) rootView
                .findViewById(R.id.tv_integral_name);

        rootView.findViewById(R.id.wps_icon_archive).setOnClickListener(this);
        rootView.findViewById(R.id.wps_icon_file).setOnClickListener(this);
        rootView.findViewById(R.id.wps_icon_mail).setOnClickListener(this);

        // Giving the root a click listener makes it clickable, so it consumes taps instead of
        // letting them reach views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        mScrollView = (IntegralScrollView) rootView
                .findViewById(R.id.vip_root_scrollview);

        // init listview
        mListView = (ListView) rootView.findViewById(R.id.vip_listview);
        listAdapter = new SetListAdapter();
        mListView.setAdapter(listAdapter);

        // Logged in: fill the header now. Otherwise show the non-VIP title, start the WPS login
        // and log a statistics event; the login result comes back through onActivityResult.
        if (AccountManager2.getInstance().isLoggedIn()) {
            initLoginInfo();
        } else {
            VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, false);
            CloudFileUtils.startWpsLoginForResult(mContext);
            KingsoftAgent.onEventHappened("WPSMAIL_WPS_ACCOUNT00");
        }

        changeActionBarAlpha(mAlpha);
        AccountManager2.getInstance().requestDeferredSync();
        return rootView;
    }

    /**
     * Unregisters both observers so the account manager stops delivering events to this fragment's
     * handler after its views are gone.
     */
    public void onDestroyView() {
        /*
         * 解注WPS账号通知和异常通知监听
         */
        AccountManager2.getInstance().account
                .unRegisterObserver(mAccountObserver);

        AccountManager2.getInstance()
                .unRegisterObserver(mExceptionObserver);
        super.onDestroyView();
    };

    /**
     * 初始化登录信息；
     */
    private void initLoginInfo() {
        // Pulls a sync of the account's contract state before the header is drawn.
        if (AccountManager2.getInstance().isLoggedIn()) {
            IntegralLocalController.syncAccountContract();
            // Width and height both read vip_person_width, so the avatar bitmap is square.
            int width = getResources().getDimensionPixelSize(
                    R.dimen.vip_person_width);
            int height = getResources().getDimensionPixelSize(
                    R.dimen.vip_person_width);
            String headpicUri = AccountManager2.getInstance().account.headLocalUri;
            Bitmap bitmap = WPSUtils.createHeaderPhoto(getActivity(),
                    headpicUri, width, height);
            /* 显示用户头像 */
            mWPSHeadPicView.setImageBitmap(bitmap);
            /* 显示用户账号标题 */
            mWPSHeadTitleView.setText(AccountManager2.getInstance().account.nickname);
            // Members get VIP styling on the title; all others get the plain style.
            if (AccountManager2.getInstance().account.hasMembership()) {
                VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, true);
            } else {
                VipTools
                        .setVipTextView(getActivity(), mWPSHeadTitleView, false);
            }
            mWPSHHeadPicViewIcon.setVisibility(View.VISIBLE);
            // Redraws the list so row 0 picks up the current membership and expiry text.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            // Logged out: hide the badge icon, show the placeholder avatar and the login prompt as
            // title.
            mWPSHHeadPicViewIcon.setVisibility(View.GONE);
            VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, false);
            mWPSHeadPicView.setImageResource(R.drawable.wps_unset_header);
            mWPSHeadTitleView.setText(R.string.login_wps_account);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is the login result. OK refreshes the header; cancelling closes the
        // hosting activity.
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
            initLoginInfo();
        }
        if (requestCode == 99 && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_integral_header_pic:
                // The avatar opens the account screen when logged in, otherwise it starts the
                // login again.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    WPSUtils.startWpsAccountActivity(getActivity());
                } else {
                    CloudFileUtils.startWpsLoginForResult(getActivity());
                }
                break;

            case R.id.wps_icon_archive:
                // Each shortcut logs its own statistics event, then opens its cloud-file screen
                // through the WPS engine.
                KingsoftAgent.onEventHappened("WPSMAIL_DRAWER_03");
                WPSCloudFileEngine.getInstance().showArchiveActivity(getActivity());
                break;

            case R.id.wps_icon_file:
                KingsoftAgent.onEventHappened("WPSMAIL_DRAWER_02");
                WPSCloudFileEngine.getInstance().showCloudFileActivity(getActivity());
                break;
            case R.id.wps_icon_mail:
                KingsoftAgent.onEventHappened("WPSMAIL_DRAWER_05");
                WPSCloudFileEngine.getInstance().showCloudAccountsActivity(getActivity());
                break;
            default:
                break;
        }

    }

    /**
     * Called from each list row's listener with that row's position. The divider (position 2) gets
     * no listener, so it has no case here.
     */
    private void clickHandle(int flag) {
        switch (flag) {
            case WPS_MEMBER:
                VipTools.entryNonVip(getActivity());
                break;
            case WPS_MAIL:
                IntegralTools.entryIntegralCenter(getActivity());
                break;
            case WPS_SETTING:
                /* 为按键和统计增加WPS无邮箱时的判断标志 */
                if (MailAppProvider.getInstance().isOnlyWpsAccount()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_login_without_mail_05");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_H01");
                }
                // This local mAccount hides the field. With no last-viewed account, a new
                // Account(-1) is passed so settings still opens.
                Account mAccount = MailAppProvider.getLastViewedAccount();
                if (mAccount == null) {
                    mAccount = new Account(-1);
                    Utils.showSettings(mContext, mAccount);
                } else {
                    Utils.showSettings(mContext, mAccount);
                }
                break;
        }
    }

    /**
     * Serves four positions: 0 membership, 1 store, 2 divider, 3 settings. convertView is ignored,
     * so every call inflates a new row view.
     */
    class SetListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mIconArray.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int flag, View convertView, ViewGroup parent) {
            // The divider row returns before the arrays are indexed, because they hold -1 at
            // position 2.
            if (2 == flag) {
                return mInflater.inflate(R.layout.vip_set_divider, null);
            }
            final VipSetView setView = (VipSetView) mInflater.inflate(
                    R.layout.vip_set_view, null);
            TextView des = (TextView) setView.findViewById(R.id.tv_des);
            // Only row 0 carries a description, the membership expiry or contract text, and only
            // when the account has membership. Every other row's text is cleared.
            if (flag == 0) {
                if (AccountManager2.getInstance().account.hasMembership()) {
                    showVipDeadLine(des);
                } else {
                    des.setText("");
                }
            } else {
                des.setText("");
            }
            // flag is final so the listener captures this row's position and passes it to
            // clickHandle.
            setView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickHandle(flag);
                }
            });
            setView.setIcon(mIconArray[flag]);
            setView.setTitle(mTextArray[flag]);
            // Row 0 uses LINE_MODE_03; rows 1 and 3 use LINE_MODE_01.
            switch (flag) {
                case WPS_MEMBER:
                    setView.setLineMode(VipSetView.LINE_MODE_03);
                    break;
                case 1:
                    setView.setLineMode(VipSetView.LINE_MODE_01);
                    break;
                case 3:
                    setView.setLineMode(VipSetView.LINE_MODE_01);
                    break;
                case 4:
                    setView.setLineMode(VipSetView.LINE_MODE_01);
                    break;
                default:
                    setView.setLineMode(VipSetView.LINE_MODE_NO);
                    break;
            }
            return setView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the action bar to fully transparent (alpha 0).
        changeActionBarAlpha(0);
        /*未登录WPS和无邮箱账号时，finish当前activity*/
        if(!AccountManager2.getInstance().isLoggedIn() && MailAppProvider.getInstance().getAccountCount() < 1) {
            getActivity().finish();
        }
    }

    /**
     * Auto-renewing members see the contract string. Otherwise expireTime is formatted through
     * VipTools.formatDate into the vip_deadline_text template; an expireTime of 0 counts as no
     * date and leaves the text empty.
     */
    public void showVipDeadLine(TextView dead) {
        WpsAccount wpsAccount = AccountManager2.getInstance().account;
        if (wpsAccount.autoRenew) {
            dead.setText(EmailApplication.getInstance().getString(
                    R.string.vip_member_has_contract));
        } else {
            long deadline = wpsAccount.memberInfo.expireTime;
            if (deadline != 0) {
                String value = getResources().getString(
                        R.string.vip_deadline_text);
                String deadStr = String.format(value, VipTools.formatDate(deadline));
                dead.setText(deadStr);
            } else {
                dead.setText("");
            }
        }

    }

    /**
     * WPS账号异常信息监听；
     */
    class VipExceptionObserver implements AccountManager2.ErrorListener {

        @Override
        public void onError(int eventType, CloudFileException e) {
            // Only event types 1 and 16 are forwarded, as what 2 with the exception in a Bundle.
            // The handler then checks the exception type before refreshing.
            switch (eventType) {
                case 1:
                case 16:
                    Message msg_backToast = new Message();
                    msg_backToast.what = 2;
                    msg_backToast.arg1 = eventType;

                    Bundle data = new Bundle();
                    data.putParcelable("cloud_exception", e);
                    msg_backToast.setData(data);
                    mHandler.sendMessage(msg_backToast);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * WPS账号信息监听；
     * */

    class VipAccountObserver implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int eventType) {
            // Listed event codes are forwarded as what 0 with the code in arg1. The handler
            // refreshes for exactly these codes.
            switch (eventType) {
                case 1:
                case 16:
                case 20:
                case 201:
                case 202:
                case 203:
                case 204:
                    Message msg_backToast = new Message();
                    msg_backToast.what = 0;
                    msg_backToast.arg1 = eventType;
                    mHandler.sendMessage(msg_backToast);
                    break;

                default:
                    break;
            }

        }
    }

}
