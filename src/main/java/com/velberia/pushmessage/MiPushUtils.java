/*
 * Two static helpers for the push flow. One posts the recipient addresses of a sent mail to the
 * new-mail notify URL as a signed form request. The other reacts to a push naming an address by
 * requesting an account sync on a background thread when that account is not left to IMAP idle.
 * Both record statistics events, and neither reports a result to its caller.
 */
package com.velberia.pushmessage;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.ImapPushService;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.prefs.AccountPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MiPushUtils {
	/**
	 * Addresses from to, cc and bcc are trimmed and appended to one array in that order, and
	 * duplicates are kept. A null or empty array adds nothing, so nothing is sent unless one of
	 * the three has entries and context is non-null. The post runs on the caller's thread.
	 */
	public static void sendEmailsToServer (EmailAddress[] toAddresses, EmailAddress[] ccAddresses, EmailAddress[] bccAddresses,final Context context) {
		JSONArray emailAddresses = new JSONArray();
        boolean has2Addr = false;
        if( toAddresses != null && toAddresses.length>0 ) {
            for( EmailAddress email : toAddresses ) {
                emailAddresses.put(email.getAddress().trim());
            }
            has2Addr = true;
        }
        if( ccAddresses != null && ccAddresses.length>0 ) {
            for( EmailAddress email : ccAddresses) {
                emailAddresses.put(email.getAddress().trim());
            }
            has2Addr = true;
        }
        if( bccAddresses != null && bccAddresses.length>0 ) {
            for( EmailAddress email : bccAddresses) {
                emailAddresses.put(email.getAddress().trim());
            }
            has2Addr = true;
        }
        if( has2Addr && context != null) {
            try {
                final JSONObject content = new JSONObject();
                content.put("email", emailAddresses);

                final JSONObject request = new JSONObject();
                request.put("commandID", 7);
                request.put("content", content);

                final String PushFetchUrl = URLMap.getURLNotifyNewMail();

                KingsoftHttpUtils instance = KingsoftHttpUtils.getInstance(context);

                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        		postParams.add(new BasicNameValuePair("content", request.toString()));

        		// An error response and any thrown exception both log P05 and return early, so P04
        		// is logged only when the post did not report an error.
        		if (KingsoftHttpUtils.isError(instance.postSigned(PushFetchUrl, postParams))) {
        			MailStatistics.logEvent("WPSMAIL_P05");
        			LogUtils.i("MipushUtils", "Sent Http Post Request Failed", new Object[]{});
        			return;
        		}
            } catch (Exception ex) {
                MailStatistics.logEvent("WPSMAIL_P05");
                LogUtils.i("MipushUtils", "Sent Http Post Request Failed :"+ ex.getMessage(), new Object[]{});
                return;
        	}
            MailStatistics.logEvent("WPSMAIL_P04");
        } 		
	}
	
	/**
	 * A null or empty address does nothing. Otherwise P03 is logged at once, and the rest runs on
	 * a named thread because it queries the account store and sleeps.
	 */
	public static void handleNewMessage(final Context context,final String emailAddress) {
		if (!TextUtils.isEmpty(emailAddress)) {
			MailStatistics.logEvent("WPSMAIL_P03");
			new Thread("MiHandleMiPushForNewMessage"){
				@Override
				public void run() {
					Account account = Account.restoreAccountWithAddress(context, emailAddress);
					if( account != null ) {
	                    // The outer test passes if the account lacks idle support, its sync
	                    // interval is not -2, or it is in ImapPushService.unsupported. The inner
	                    // test then needs the address to be absent from the subscribed topics or
	                    // the interval to be other than -2. Example: interval 15 passes both
	                    // tests. Interval -2 without idle support passes only when the address is
	                    // not a topic.
	                    if ( !AccountPreferences.isSupportIdle(context, account.getEmailAddress()) || account.mSyncInterval != -2 || ImapPushService.unsupported.contains(account.getEmailAddress())) {
	                        if (!MiPushRegContext.getInstance(context).getAllTopic().contains(account.getEmailAddress()) || account.mSyncInterval != -2) {
	                        	SilenceSwitch silenceSwitch = SilenceSwitch.getInstance(context);
	                        	if(ToastUtils.isLogEnabled(context)) {
	        						LogUtils.fLog(SilenceSwitch.TAG, "from MipushUtils handleMiPushForNewMessage");
	        					}
	                        	// No sync is requested while the silence switch is enabled, nor
	                        	// for an interval of -1, and the method returns without a sync.
	                        	if(!silenceSwitch.isEnabled()) {
	                            	if (account.mSyncInterval == -1) {
	                                	return;
	                            	}
			                    	MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getProtocolInfo(context, account.mId);
			                        if (protocolInfo != null) {
			                            final android.accounts.Account amAccount = account.getAccountManagerAccount(protocolInfo.accountType);
			                            if (amAccount != null) {
			                                // Waits 10 seconds before requesting the sync. If
			                                // interrupted, the trace is printed and the sync is
			                                // still requested.
			                                try {
												Thread.sleep(10000L);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
			                                ContentResolver.requestSync(amAccount, EmailContent.AUTHORITY, Bundle.EMPTY);
			                            }
			                        }
	                        	}
	                        }
	                    }
					}
				}
			}.start();
		}
	}
}
