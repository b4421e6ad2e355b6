package com.velberia.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

/**
 * Feedback class
 */
public class FeedbackUtils {

    /**
     * Records the event, then opens the feedback conversation with an empty author. The account
     * falls back to the last viewed one and then to a placeholder Account(-1L), so the
     * conversation always starts.
     */
    public static void goToMrMail(Activity activity,
            Account account) {
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_06");
        if (account == null) {
            account = MailAppProvider.getLastViewedAccount();
        }
        if (account == null) {
            account = new Account(-1L);
            startFeedbackConversation(activity, account, "");
        } else {
            startFeedbackConversation(activity, account, "");
        }
    }

    public static void startFeedbackConversation(Activity activity,
            Account account, String author) {
        FeedbackConversationActivity.start(activity, account, author);
    }

    public static void startFacebook(Activity activity) {
        WebViewActivity.start(activity, 5);
    }

    // start help in webView
    public static void startHelp(Activity activity){
        // International and other builds open different WebViewActivity pages.
        if (Utility.isInternational(activity)) {
            WebViewActivity.start(activity, 1);
        } else {
            WebViewActivity.start(activity, 7);
        }
    }

    /**
     * A cached unread flag shows the badge at once without querying. Otherwise the badge is hidden
     * until the async check answers. The answer updates the shared flag, and the badge is then set
     * on the UI thread if there is unread feedback or UnifiedEmailPreferences reports a new message.
     */
    public static void onDrawerFragmentStart(final Fragment fragment,
            final BadgeView mFeedbackUnreadView, final View mFeedback) {
        if (FeedbackController.hasUnread) {
            mFeedbackUnreadView.setTargetView(mFeedback);
        } else {
            mFeedbackUnreadView.setTargetView(null);
            FeedbackModel feedbackModel = FeedbackModel.getInstance();
            feedbackModel.checkMessages(new FeedbackModel.CheckListener() {
                @Override
                public void onChecked(boolean hasUnReadMessage) {
                    FeedbackController.hasUnread = hasUnReadMessage;
                    // A fragment detached before the callback arrives has no activity, so the
                    // badge update is dropped.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                boolean hasNewMessage = UnifiedEmailPreferences.getInstance(
                                        EmailApplication.getInstance().getApplicationContext())
                                        .isNewMessagePushed();
                                if (FeedbackController.hasUnread || hasNewMessage) {
                                    mFeedbackUnreadView.setTargetView(mFeedback);
                                } else {
                                    mFeedbackUnreadView.setTargetView(null);
                                }
                            }
                        });
                    }
                }
            }, true);
        }
    }

    // support us
    public static void evaluateWPSMail(Context context) {
        if (Utility.isInternational(context)) {
            openMarketInternational(context);
        } else {
            openMarketInternal(context);
        }
    }

    /**
     * Opens the market URL built from prefix_open_market and the package name. If nothing handles
     * it, retries with the second store URL resource. If that also has no handler, shows a toast.
     */
    public static void openMarketInternal(final Context context) {
        String url = String.format(context.getResources().getString(
                R.string.prefix_open_market),
                EmailApplication.getInstance().getApplicationContext().getPackageName());
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            url = String.format(context.getResources().getString(
                    R.string.mail_wandoujia_url), EmailApplication.getInstance().getApplicationContext().getPackageName());
            uri = Uri.parse(url);
            it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(it);
            } catch (ActivityNotFoundException e1) {
                Utility.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.support_us_withno_response_app);
            }
        }
    }

    /**
     * Aims straight at the Play Store app's URL handler.
     */
    public static void openMarketInternational(final Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the Play Store app is absent, so setComponent then throws. The
            // broad catch below turns that into the fallback path.
            Intent intent = packageManager
                    .getLaunchIntentForPackage("com.android.vending");
            ComponentName cn = new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse(String.format(
                    context.getResources().getString(
                            R.string.prefix_open_market), EmailApplication.getInstance().getApplicationContext().getPackageName())));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // Fallback opens the Play web page. If no activity can view it, a toast is shown
                // instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + EmailApplication.getInstance()
                                        .getApplicationContext().getPackageName())));
            } catch (ActivityNotFoundException e1) {
                Utility.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.support_us_withno_response_app);
            }
        }
    }

}
