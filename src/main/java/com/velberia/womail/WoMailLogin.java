/*
 * Creates a mail account from a provider configuration and a WoMailUser holding tokens. login does
 * its work on a background thread. If an account with the address already exists, it shows a
 * message and stops. Otherwise it builds a SetupData and a controller, fills the account's
 * incoming and outgoing HostAuth from the config, and attaches the tokens as one shared
 * credential. Account creation then runs on the UI thread unless the activity is already gone. The
 * two remaining helpers test an address's domain and take its local part.
 */
package com.velberia.womail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.c.AccountSetupView;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.utility.ToastUtils;

import java.net.URISyntaxException;

public class WoMailLogin {

    /**
     * activity must also implement AccountSetupView, because it is cast to one. A failed build
     * shows an error toast and stops.
     */
    public static void login(final Activity activity, final ProviderConfig config, final WoMailUser user, final String username) {

        ToastUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                if (ToastUtils.findAccountByAddress(EmailApplication.getInstance(), username) != null) {
                    ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.account_duplicate_dlg_message_fmt));
                } else {
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1, "Login Success!", null, username, "protocol=wo");

                    // 实例化SetupData和Controller
                    final SetupData setupData = new SetupData(4);
                    setupData.setUserName(username);
                    // The controller is not stored, so whatever it sets up happens in its
                    // constructor.
                    new AccountSetupController(activity, setupData, (AccountSetupView) activity);

                    // Set before buildAccount, which copies this name into the credential's
                    // provider id.
                    config.providerName = "Womail";
                    final Account newAccount = buildAccount(activity, setupData, config, user);
                    if (newAccount == null) {
                        ToastUtils.showToast(EmailApplication.getInstance(), R.string.err_create_account);
                        return;
                    }
                    newAccount.setDefaultAccount(false);

                    AccountSetupController.applyCredentialsToAccount(activity, setupData, AccountSetupController.getCurrentAccountAddress(activity), username);

                    // 创建账户
                    if (ActivityUtils.isActivityDestroyed(activity)) {
                        // Leaving here skips account creation even though credentials were already
                        // applied to setupData.
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AccountCreator.createAccount(activity, setupData, config, true, false, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * 构建一个账户对象，会构建两个HostAuth对象
     *
     * @return Account
     */
    private static Account buildAccount(Context context, SetupData setupData, ProviderConfig config, WoMailUser user) {

        Account account = setupData.getAccount();
        config.setUserName(setupData.getUserName());

        HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
        try {
            HostAuth.setHostAuthFromString(recvAuth, config.incomingUri);
            recvAuth.setLogin(config.incomingLogin, setupData.getPassword());

            // A zero flag in the config keeps whatever flags the HostAuth already had.
            if (config.incomingFlags != 0) {
                recvAuth.mFlags = config.incomingFlags;
            }
            try {
                // A missing or unparsable port becomes -1 instead of failing the build.
                recvAuth.mPort = Integer.valueOf(config.incomingPort);
            } catch (Exception e) {
                recvAuth.mPort = -1;
            }
            HostAuth sendAuth = account.getOrCreateHostAuthSend(context);

            HostAuth.setHostAuthFromString(sendAuth, config.outgoingUri);
            sendAuth.setLogin(config.outgoingLogin, setupData.getPassword());
            if (config.outgoingFlags != 0) {
                sendAuth.mFlags = config.outgoingFlags;
            }

            // The outgoing side copies port and protocol from the incoming side, replacing any
            // values the outgoing URI gave.
            sendAuth.mPort = recvAuth.mPort;
            sendAuth.mProtocol = recvAuth.mProtocol;

            if (user != null) {

                Credential credential = recvAuth.getOrCreateCredential(context);
                credential.mProviderId = config.providerName;
                credential.mAccessToken = user.getAccessToken();
                credential.mRefreshToken = user.getRefreshToken();
                // Expiry is an absolute time in milliseconds. For example, expires_in of 3600
                // gives now plus 3,600,000.
                credential.mExpiration = System.currentTimeMillis() + 1000L * user.getExpiresIn();
                sendAuth.mCredential = credential;
                // 向发送端HostAuth添加凭据标志
                sendAuth.mFlags |= 0x10;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI on either side returns null, which login reports with an error
            // toast.
            return null;
        }
        return account;
    }

    /**
     * 查找邮箱地址中是否带@wo.cn 的后缀
     */
    public static boolean isWoEmail(String email) {

        boolean isWoEmail = false;
        if (!TextUtils.isEmpty(email)) {
            // Only the first @ counts, and the match ignores case. For a@b@c the suffix checked is
            // @b@c.
            int index = email.indexOf('@');
            if (index != -1) {
                String suffix = email.substring(index, email.length());
                isWoEmail = "@wo.cn".equalsIgnoreCase(suffix);
            }
        }

        return isWoEmail;
    }

    /**
     * 从邮箱地址中取得username
     */
    public static String getUsername(String email) {

        // Keeps only the text before the first @, so a@b gives a. Null input throws
        // NullPointerException.
        return email.contains("@") ? email.split("@")[0] : email;
    }
}
