/*
 * Static entry points that open the help page, the feedback conversation screen, the app-store
 * rating page, and keep the help badge up to date. The help and rating paths pick their target
 * only from ToastUtils.isOverseasVersion. Every feedback path ends in
 * FeedbackConversationActivity.start. bindBadge and its background check share the static flag
 * FeedbackController.hasNewHelp. Both store openers try intents in turn and end with a toast when
 * no activity accepts any of them.
 */
package com.velberia.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.feedback.FeedbackModel.CheckListener;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

public class FeedbackLauncher {

    /**
     * The page code passed to WebViewActivity.start depends only on whether the build counts as
     * overseas.
     */
    public static void openHelpPage(Activity activity) {
        if (ToastUtils.isOverseasVersion(activity)) {
            WebViewActivity.start(activity, 1);
        } else {
            WebViewActivity.start(activity, 7);
        }
    }

    public static void openFeedback(Activity activity, Account defaultAccount) {
        // Logs the same event name as openFeedbackFor, so both feedback entry points are counted
        // under one statistic.
        MailStatistics.logEvent("WPSMAIL_VIP_06");
        // A null argument falls back to the last viewed account. If that is null too, an Account
        // built with -1 is passed, so the conversation screen is never handed null from here.
        if (defaultAccount == null) {
            defaultAccount = MailAppProvider.getLastViewedAccount();
        }
        if (defaultAccount == null) {
            openConversation(activity, new Account(-1), "");
        } else {
            openConversation(activity, defaultAccount, "");
        }
    }

    public static void openConversation(Activity activity, Account defaultAccount, String uri) {
        // Hands the account and uri straight to the activity; openFeedback always passes an empty
        // uri.
        FeedbackConversationActivity.start(activity, defaultAccount, uri);

    }

    public static void openFeedbackFor(Activity activity, String errorTag) {
        MailStatistics.logEvent("WPSMAIL_VIP_06");
        // The tag travels as the error code, with an empty domain and null protocol, word and
        // debug info.
        openConversationDetail(activity, "", errorTag, null, null, null);
    }

    public static void openConversationDetail(Activity activity, String domain, String errorCode,
            String protocolType, String wordInfo, String debugInfo) {
        // String.valueOf turns a null protocolType into the text "null", so a call from
        // openFeedbackFor arrives with that string rather than null.
        FeedbackConversationActivity.start(activity, new Account(-1), domain, errorCode,
                String.valueOf(protocolType), wordInfo, debugInfo);
    }

    public static void openStoreRating(Context context) {
        // Overseas builds go through the Play Store path, all others through the market URI from
        // resources.
        if (ToastUtils.isOverseasVersion(context)) {
            openPlayStore(context);
        } else {
            openMarketPage(context);
        }
    }

    /**
     * 检查帮助区列表是否有更新
     */
    public static void bindBadge(Fragment fragment, final BadgeView badgeView,
            final View anchorView) {
        // When the cached flag is already set, the badge is attached at once and no check runs.
        // Otherwise the badge is hidden first and only the callback below may show it again.
        if (FeedbackController.hasNewHelp) {
            badgeView.setTargetView(anchorView);
        } else {
            badgeView.setTargetView(null);
            FeedbackModel.getInstance().checkMessages(new CheckListener() {
                @Override
                public void onChecked(final boolean hasNew) {
                    // Storing the result in the shared static flag lets the next bindBadge call
                    // skip the check when news was found.
                    FeedbackController.hasNewHelp = hasNew;
                    // The callback can arrive after the fragment has left its activity; then the
                    // flag is still updated but the badge is left unchanged.
                    if (null != fragment.getActivity())
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A pushed new message recorded in preferences also shows the
                                // badge, even when the help check itself found nothing.
                                boolean hasPushedNew = UnifiedEmailPreferences.getInstance(
                                        EmailApplication.getInstance().getApplicationContext())
                                        .isNewMessagePushed();
                                if (FeedbackController.hasNewHelp || hasPushedNew) {
                                    badgeView.setTargetView(anchorView);
                                } else {
                                    badgeView.setTargetView(null);
                                }
                            }
                        });
                }
            }, true);
        }
    }

    public static void openMarketPage(Context context) {
        // The resource string is a format pattern that receives the package name, giving a market
        // URI for this app.
        Uri marketUri = Uri.parse(String.format(context.getResources().getString(
                R.string.prefix_open_market), EmailApplication.getInstance()
                .getApplicationContext().getPackageName()));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // A device with no app for the market URI throws ActivityNotFoundException, which leads to
        // the second URL resource, formatted the same way.
        try {
            context.startActivity(marketIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Uri marketWandoujiaUrl = Uri.parse(String.format(context.getResources().getString(
                    R.string.mail_wandoujia_url), EmailApplication.getInstance()
                    .getApplicationContext().getPackageName()));
            Intent browserWandoujiaIntent = new Intent(Intent.ACTION_VIEW, marketWandoujiaUrl);
            try {
                context.startActivity(browserWandoujiaIntent);
            } catch (ActivityNotFoundException anfe2) {
                // Reached only when neither URI has a handler; the user then just sees a toast.
                ToastUtils.showToast(EmailApplication.getInstance()
                        .getApplicationContext(), R.string.support_us_withno_response_app);
            }
        }
    }

    public static void openPlayStore(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the Play Store package is absent; the
            // next line then throws NullPointerException, which the broad catch turns into the
            // browser fallback.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.android.vending");
            // Pins a specific activity inside the store package so the URL from prefix_open_market
            // opens in that app directly.
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse(String.format(
                    context.getResources().getString(R.string.prefix_open_market),
                    EmailApplication.getInstance().getApplicationContext().getPackageName())));
            context.startActivity(intent);
        } catch (Exception e) {

            try {
                // Fallback web URL built from the package name, for when the store app or its
                // activity cannot be started.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + EmailApplication.getInstance().getApplicationContext()
                                        .getPackageName()));
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe2) {
                ToastUtils.showToast(EmailApplication.getInstance()
                        .getApplicationContext(), R.string.support_us_withno_response_app);
            }
        }
    }
}
