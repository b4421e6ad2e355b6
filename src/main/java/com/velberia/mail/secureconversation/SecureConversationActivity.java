/*
 * Hosts a secure-conversation screen whose account and state live in a
 * SecureConversationController, which is created in onCreate and released in onDestroy. Callers
 * launch the screen through startSecureConversationActivity, which puts the account, folder,
 * conversation and uri into extras and starts it for a result. While the screen is alive, it
 * watches the accounts URI and closes itself when its account's address drops out of the
 * provider's cached addresses. Results from an edited attachment either post a reply-all carrying
 * the new file to a background thread or delete the temporary file.
 */
package com.velberia.mail.secureconversation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.secureconversation.actionbar.SecureConversationController;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.pdf.update.PluginUpdater;

import java.io.File;
import java.util.Iterator;

public class SecureConversationActivity
  extends BaseActivity
{
  /**
   * Request code that startSecureConversationActivity passes to startActivityForResult.
   */
  public static final int START_SECURE_CONVERSATION_ACTIVITY = 5000;
  /**
   * Set in onCreate, and getAccount, the account observer, onNewIntent and onDestroy all read it,
   * so none of them may run before onCreate.
   */
  private SecureConversationController mController;
  // Finishes the activity once its account is no longer among the cached accounts
  private ContentObserver mAccountObserver = new ContentObserver(null)
  {
    public void onChange(boolean selfChange)
    {
      super.onChange(selfChange);
      String address = SecureConversationActivity.this.getAccount().getEmailAddress();
      boolean found = false;
      // Matching uses String.equals, so addresses must match exactly, including case.
      Iterator iterator = MailAppProvider.getInstance().getCachedAddresses().iterator();
      while (iterator.hasNext()) {
        if (address.equals((String)iterator.next())) {
          found = true;
        }
      }
      if ((!found) && (!ActivityUtils.isActivityInvalid(SecureConversationActivity.this))) {
        SecureConversationActivity.this.finish();
      }
    }
  };
  
  public static void startSecureConversationActivity(Activity activity, Fragment fragment, Account account, Folder folder, Conversation conversation, Uri uri)
  {
    Intent intent = new Intent(activity, SecureConversationActivity.class);
    intent.putExtra("extra_account", account);
    intent.putExtra("extra_folder", folder);
    intent.putExtra("extra_conversation", conversation);
    intent.putExtra("extra_uri", uri);
    // The fragment takes priority so that its own onActivityResult gets the result; if both the
    // fragment and the activity are unusable, nothing is started.
    if (!ActivityUtils.isFragmentInvalid(fragment))
    {
      fragment.startActivityForResult(intent, START_SECURE_CONVERSATION_ACTIVITY);
      return;
    }
    if (!ActivityUtils.isActivityInvalid(activity)) {
      activity.startActivityForResult(intent, START_SECURE_CONVERSATION_ACTIVITY);
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only results with request code 20 are processed; any other code returns at once.
    switch (requestCode)
    {
    case 20:
      break;
    default: 
      return;
    }
    if (data != null)
    {
      boolean changed = data.getBooleanExtra("change", false);
      // The "uri" extra names the edited file; both branches below use it.
      final String uriString = data.getStringExtra("uri");
      if (changed)
      {
        long attachmentId = data.getLongExtra("attachmentID", 0L);
        long flags = data.getIntExtra("FLAGS", 0);
        if (changed)
        {
          MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_0B");
          // The attachment and account are looked up on the calling thread, before the work is
          // posted, so the Runnable only captures finished values.
          final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(this, attachmentId);
          final Account account = AccountUtils.getAccountByUri(this.mController.getAccount().uri, this);
          // The reply-all is started from PluginUpdater's background thread, not from this call.
          PluginUpdater.getInstance().backThread.post(new Runnable()
          {
            public void run()
            {
              // messageKey ties the reply to the attachment's message, and the new file is wrapped
              // in an AttachmentUri with id -1.
              ComposeOpenUtils.startReplyAll(SecureConversationActivity.this, account, attachment.messageKey, new AttachmentUri(-1L, uriString));
            }
          });
        }
        return;
      }
      // The edited file was not changed, so the temporary copy is removed
      boolean blank = PathUtils.isBlank(uriString);
      if (!blank)
      {
        File file = new File(Uri.parse(uriString).getPath());
        if (file != null) {
          file.delete();
        }
      }
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.secure_conversation_activity);
    this.mController = new SecureConversationController(this);
    // With notifyForDescendants set to false, only changes to the accounts URI itself reach the
    // observer.
    getContentResolver().registerContentObserver(MailAppProvider.getAccountsUri(), false, this.mAccountObserver);
  }
  
  protected void onDestroy()
  {
    this.mController.release();
    // Unregistering here pairs with the registration in onCreate, so the observer cannot outlive
    // the activity.
    getContentResolver().unregisterContentObserver(this.mAccountObserver);
    super.onDestroy();
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Reloads the existing controller from the new intent instead of creating a new one.
    this.mController.reloadFromIntent(intent);
  }
  
  public Account getAccount()
  {
    return this.mController.getAccount();
  }
  
  public SecureConversationController getActivityController()
  {
    return this.mController;
  }
}
