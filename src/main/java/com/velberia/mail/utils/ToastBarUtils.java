/*
 * Sends the broadcasts that drive an in-app notice bar, logs statistics events for taps on it, and
 * clears the stored flags behind individual notices. Each notice is identified by an integer code
 * that is put on the broadcast intent, mapped to an event name in reportBarClick and matched in
 * clearPendingFlag and clearFlagForCode. All broadcasts go through the application context from
 * EmailApplication, so no activity is needed. getNetworkTime is a separate helper that reads the
 * Date header of an HTTP response.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.Intent;

import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.config.AppConfig;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ToastBarUtils {
    /**
     * Broadcasts the code and account id with the solveProblem flag; a receiver has to use these
     * same extra key strings to read them.
     */
    public static void sendToastBroadcast(boolean solveProblem, int actionCode, long accountId) {
        Intent toastBarIntent = new Intent("toast_bar_broadcast_name");
        toastBarIntent.putExtra("toast_bar_broadcast_solve_problem", solveProblem);
        toastBarIntent.putExtra("toast_bar_broadcast_action_code", actionCode);
        toastBarIntent.putExtra("toast_bar_broadcast_account_id", accountId);
        EmailApplication.getInstance().getApplicationContext().sendBroadcast(toastBarIntent);
    }

    public static void sendToastBroadcastForAccount(
            boolean solveProblem,
            int actionCode,
            long accountId,
            long emailAccountKey,
            Context context) {
        // For an unresolved problem with a positive account key, records key + 10000 in a
        // comma-separated preference list, moving it to the end if it is already present. Example:
        // key 7 gives 10007, and ",10007,10003" loses ",10007" and gains it back, ending as
        // ",10003,10007".
        if (!solveProblem) {
            if(emailAccountKey > 0) {
                String partAccountId = "" + (emailAccountKey + 10000);
                String oldString = MailPreferences.getInstance(context).getToastBarSendFailedAccountId();
                oldString = oldString.replace("," + partAccountId, "");
                String newString = oldString + "," + partAccountId;
                MailPreferences.getInstance(context).setToastBarSendFailedAccountId(newString);
            }
        }

        // Same broadcast as sendToastBroadcast, plus the account key extra.
        Intent toastBarIntent = new Intent("toast_bar_broadcast_name");
        toastBarIntent.putExtra("toast_bar_broadcast_solve_problem", solveProblem);
        toastBarIntent.putExtra("toast_bar_broadcast_action_code", actionCode);
        toastBarIntent.putExtra("toast_bar_broadcast_account_id", accountId);
        toastBarIntent.putExtra("toast_bar_broadcast_account_key", emailAccountKey);
        EmailApplication.getInstance().getApplicationContext().sendBroadcast(toastBarIntent);
    }

    /**
     * Uses the delete-cache action for one account; deletePraiseNewMessageToastBarCacheBoradcast
     * sends the same action with an extra code.
     */
    public static void sendClearCacheBroadcast(long accountId) {
        Intent intent = new Intent("toast_bar_broadcast_delete_cache");
        intent.putExtra("toast_bar_broadcast_account_id",
                accountId);
        EmailApplication.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Shows the intro only for a Gmail account with no error, while the proxy is in use both
     * globally and locally and the logged-in account has a membership. Every non-null account gets
     * a broadcast, so receivers can hide the intro when show is false. A null account sends
     * nothing and returns false.
     */
    public static boolean updateVipIntroVisibility(Account account, boolean error) {
        boolean show = false;
        if (account != null) {
            // Because && short-circuits, the proxy, login and membership checks run only for a
            // non-error Gmail account, and hasMembership is reached only after isLoggedIn returns
            // true.
            if (!error && MailUtils.isGmailAccount(account.getAccountName())) {
                if(GmailProxyEngine.getInstance().isGmailProxySwitchEnable() &&
                        UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).isGmailUsingProxyLocal() &&
                        AccountManager2.getInstance().isLoggedIn() &&
                        AccountManager2.getInstance().account.hasMembership()) {
                    show = true;
                }
            }

            Intent intent = new Intent("toast_bar_broadcast_action_introduce_vip");
            intent.putExtra("toast_bar_broadcast_account_id",
                    account.getId());
            intent.putExtra("toast_bar_broadcast_action_show_or_hide_introduce",
                    show);
            EmailApplication.getInstance().getApplicationContext().sendBroadcast(intent);
        }

        return show;
    }

    /** The toast-bar code of the notice of new praises (the free code between 9 and 12). */
    public static final int PRAISE_NEW_MESSAGE_CODE = 10;

    /** Tells the toast bar that count new praises arrived. */
    public static void sendPraiseNewMessageToastBarCacheBoradcast(int count) {
        // Sends the same code and -1 account id that deletePraiseNewMessageToastBarCacheBoradcast
        // sends, so the notice and its removal carry matching values.
        sendToastBroadcast(false, PRAISE_NEW_MESSAGE_CODE, -1L);
    }

    /** Removes the new-praise notice from the toast bar (the praise list was opened). */
    public static void deletePraiseNewMessageToastBarCacheBoradcast() {
        Intent intent = new Intent("toast_bar_broadcast_delete_cache");
        intent.putExtra("toast_bar_broadcast_account_id", -1L);
        intent.putExtra("toast_bar_broadcast_action_code", PRAISE_NEW_MESSAGE_CODE);
        EmailApplication.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Carries no extras; the action string alone identifies the request.
     */
    public static void sendCheckVipExpireBroadcast() {
        Intent intent = new Intent("toast_bar_broadcast_action_check_vip_expire");
        EmailApplication.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Maps a notice code and a tap action (1, 2 or 3) to a statistics event name and logs it.
     * Codes 4 and 20 share a case and only handle action 1. Any unmatched pair leaves the name
     * empty, and the empty name is still passed to logEvent. Example: code 2 with action 3 logs
     * WPSMAIL_BAR0A.
     */
    public static void reportBarClick(int code, int action) {
        String eventString = "";
        switch (code) {
            case 1:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR01";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR06";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR09";
                }
                break;
            case 2:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR02";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR102";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR0A";
                }
                break;
            case 3:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR03";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR07";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR0B";
                }
                break;
            case 4:
            case 20:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR04";
                }
                break;
            case 5:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR05";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR08";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR0C";
                }
                break;
            case 6:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR0D";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR103";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR0E";
                }
                break;
            case 7:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR213";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR214";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR215";
                }
                break;
            case 8:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR006";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR106";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR206";
                }
                break;
            case 9:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR007";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR107";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR207";
                }
                break;
            case 16:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR00C";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR10C";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR210";
                }
                break;
            case 17:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR00D";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR10D";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR211";
                }
                break;
            case 18:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR00E";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR10E";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR212";
                }
                break;
            case 19:
                if (action == 1) {
                    eventString = "WPSMAIL_BAR216";
                } else if (action == 2) {
                    eventString = "WPSMAIL_BAR217";
                } else if (action == 3) {
                    eventString = "WPSMAIL_BAR218";
                }
                break;
            default:
                break;
        }

        MailStatistics.logEvent(eventString);
    }

    /**
     * Returns true only when context is non-null and code is 5, 6, 9, 16 or 17, after clearing
     * that code's flag; every other code returns false and changes nothing. Code 9 also needs a
     * non-null account for its name.
     */
    public static boolean clearPendingFlag(Context context, int code, Account account) {
        boolean ret = false;
        if(context != null) {
            switch (code) {
                // Code 5 writes to AppConfig and does not use context, but it still requires
                // context to be non-null because of the outer check.
                case 5: {
                    AppConfig.getInstance().setGmailSyncTipClicked(true);
                    ret = true;
                    break;
                }
                case 6:
                    UnifiedEmailPreferences.getInstance(context)
                            .setAttachmentFailedSpace(false);
                    ret = true;
                    break;
                case 9:
                    new AccountPreferences(context, account.getAccountName()).setShowAutosyncToastBar(false);
                    ret = true;
                    break;
                case 16: {
                    GmailProxyEngine.getInstance().setGmailWillExpireToast(false);
                    ret = true;
                    break;
                }
                case 17: {
                    GmailProxyEngine.getInstance().setGmailExpiredToast(false);
                    ret = true;
                    break;
                }
                default:
                    break;

            }
        }
        return ret;
    }

    /**
     * Clears the flag for code 18 only, and returns false in every case, including after clearing.
     */
    public static boolean clearFlagForCode(int code) {
        switch (code) {
            case 18: {
                GmailProxyEngine.getInstance().setGmailIntroduceToast(false);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Connects, reads the response Date header through getDate and returns it in epoch
     * milliseconds. getDate gives 0 when the header is absent, and any exception yields -1. This
     * is blocking network I/O, so on Android it must run off the main thread.
     */
    public static long getNetworkTime(){
        long time = -1;
        try {
            URL url = new URL("http://www.beijing-time.org");
            URLConnection uc = url.openConnection();
            uc.connect();
            time = uc.getDate();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return time;
    }
}
