/*
 * Builds Intents for ComposeActivity and mostly starts them at once, encoding the compose mode as
 * an integer action and everything else as string-keyed extras. Most entry points go through
 * createComposeIntent, which turns a message id into a provider message URI and then calls
 * putComposeExtras to copy each non-null argument into the intent. Action 3 files the message URI
 * under the draft extra, any other action under the in-reference-to extra, and -1 goes with no
 * message at all. The cloud-file, data-URI and cloud-collection entry points build their intents
 * directly. toActionType and mapActionCode convert between stored draft types and these action
 * codes.
 */
package com.velberia.mail.compose.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.model.AttachmentUri;

import java.util.ArrayList;

/**
 * Utility methods for creating Intents to open the compose activity with
 * various extras.
 */
public class ComposeOpenUtils {

    public static void startReply(Context activity, Account account, long messageId, AttachmentUri uri) {
        // Action 0 is reply mode; the optional attachment URI is passed through to
        // putComposeExtras.
        startComposeActivity(activity, account, messageId, 0, null, null, null, null, null, null, null, null, uri);
    }

    public static void startReplyAll(Context activity, Account account, long messageId, AttachmentUri uri) {
        startComposeActivity(activity, account, messageId, 1, null, null, null, null, null, null, null, null, uri);
    }

    public static void startCompose(Context activity, Account account) {
        // A message id of -1 keeps createComposeIntent from adding any message URI, so the screen
        // opens with no reference message.
        startComposeActivity(activity, account, -1, -1, null, null, null, null, null, null, null, null, null);
    }

    /**
     * toContent is passed as the body argument, so it reaches the compose screen under the "body"
     * extra.
     */
    public static void startReplyCc(Context activity, Account account, long messageId, String toContent) {
        startComposeActivity(activity, account, messageId, 0, null, null, null, null, toContent, null, null, null, null);
    }

    public static void startReplyAllCc(Context activity, Account account, long messageId, String toContent) {
        startComposeActivity(activity, account, messageId, 1, null, null, null, null, toContent, null, null, null, null);
    }

    public static void startForwardCc(Context activity, Account account, long messageId, String toContent) {
        // Action 2 is forward mode, the same code toActionType returns for a forward draft.
        startComposeActivity(activity, account, messageId, 2, null, null, null, null, toContent, null, null, null, null);
    }

    public static void openDraft(Context context, Account account, long messageId) {
        startComposeActivity(context, account, messageId, 3, null, null, null, null, null, null, null, null, null);
    }

    public static void openDraftWithSenders(Context context, Account account, long messageId, boolean editAgain, String senders) {
        // The sender string and the edit-again flag travel together in one ContentValues under the
        // "extra-values" extra, which putComposeExtras also logs at debug level.
        ContentValues values = new ContentValues();
        values.put("senders", senders);
        values.put("isEditAgain", editAgain);
        startComposeActivity(context, account, messageId, 3, null, null, null, null, null, null, values, null, null);
    }

    public static void startComposeTo(Context context, Account account, String mailto) {
        startComposeActivity(context, account, -1, -1, mailto, null, null, null, null, null, null, null, null);
    }

    public static void startComposeWithAttachments(Context activity, Account account, ArrayList<Long> ids) {
        startComposeActivity(activity, account, -1, -1, null, null, null, null, null, null, null, ids, null);
    }

    public static void startComposeWithCloudFiles(Context activity, Account account, ArrayList<CloudFile> ids) {
        // This intent is built directly rather than through createComposeIntent, so it carries
        // only the account, the from-email flag, action -1 and, when non-null, the cloud file
        // list.
        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("fromemail", true);
        intent.putExtra("action", -1);
        if (null != ids) {
            intent.putExtra("remotefile_ids", ids);
        }
        activity.startActivity(intent);
    }

    public static void startComposeWithUri(Context context, Account account, Uri uri) {
        Intent intent = new Intent(context, ComposeActivity.class);
        // The URI goes into the intent's data field rather than an extra.
        intent.setData(uri);
        intent.putExtra("account", account);
        intent.putExtra("fromemail", true);
        intent.putExtra("action", -1);
        context.startActivity(intent);
    }

    /**
     * Creates an intent to open the compose activity with the specified draft.
     *
     */
    public static Intent createDraftIntent(Context context, Account account, long messageId) {
        return createComposeIntent(context, account, messageId, 3, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Creates an intent to open the compose activity in either reply or reply-all
     * mode.
     */
    public static Intent createReplyIntent(Context context, Account account, Uri messageUri, boolean replyAll) {
        // Takes an already built message URI instead of an id; false gives action 0 and true gives
        // action 1, and both file the URI under the in-reference-to extra.
        return createComposeIntentWithUri(context, account, messageUri, replyAll ? 1 : 0,
                null, null, null, null, null, null, null, null);
    }

    public static void startForwardCloudCollection(Context context, String subject, String textBody, String data,
            String backgroundColor, String process, String reference, ArrayList<String> attachments, String htmlBody) {
        Intent intent = new Intent(context, ComposeActivity.class);
        // With a null account and action -1, putComposeExtras sets only the subject, prefixed with
        // the localized forward label; for example, subject "Plan" becomes that label followed by
        // "Plan".
        putComposeExtras(null, -1, null, null, null, context.getResources().getString(R.string.forward_subject_label)
                + subject, null, null, null, null, intent, null);

        if (null != attachments && attachments.size() >= 0) {
            intent.putStringArrayListExtra("selectedFiles", attachments);
        }

        // The remaining fields travel in one Bundle under a single extra, each under its own key:
        // reference under the _cc key, process under _to, backgroundColor under _from, and
        // htmlBody under the standard HTML text key.
        Bundle bundle = new Bundle();
        bundle.putString("extra_data_from_cloud_collection_cc", reference);
        bundle.putString("extra_data_from_cloud_collection_to", process);
        bundle.putString("extra_data_from_cloud_collection_body", textBody);
        bundle.putString(Intent.EXTRA_HTML_TEXT, htmlBody);

        bundle.putString("extra_data_from_cloud_collection_data", data);
        bundle.putString("extra_data_from_cloud_collection_from", backgroundColor);
        bundle.putString("extra_data_from_cloud_collection_subject", subject);

        intent.putExtra("extra_data_from_cloud_collection", bundle);

        context.startActivity(intent);
    }

    private static void startComposeActivity(Context context, Account account, long messageId, int action, String to,
            String cc, String bcc, String subject, String body, String quotedText, ContentValues extraValues, ArrayList<Long> ids, AttachmentUri uri) {
        final Intent intent = createComposeIntent(context, account, messageId, action, to, cc, bcc, subject, body, quotedText, extraValues, ids, uri);
        context.startActivity(intent);
    }

    private static Intent createComposeIntent(Context context, Account account, long messageId, int action, String to,
            String cc, String bcc, String subject, String body, String quotedText, ContentValues extraValues, ArrayList<Long> ids, AttachmentUri uri) {
        final Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra("account", account);
        // -1 means no source message, so neither message URI extra is added.
        if (messageId != -1) {
            final Uri messageUri = EmailProvider.uiUri("uimessage", messageId);
            // Drafts reopen from the draft URI, while replies and forwards point at the message
            // being answered.
            if (action == 3) {
                intent.putExtra("original-draft-message-uri", messageUri);
            } else {
                intent.putExtra("in-reference-to-message-uri", messageUri);
            }
        }
        putComposeExtras(account, action, to, cc, bcc, subject, body, quotedText, extraValues, ids, intent, uri);
        return intent;
    }

    private static Intent createComposeIntentWithUri(Context context, Account account, Uri messageUri, int action, String to,
            String cc, String bcc, String subject, String body, String quotedText, ContentValues extraValues, ArrayList<Long> ids) {
        final Intent intent = new Intent(context, ComposeActivity.class);
        if (null != messageUri) {
            if (action == 3) {
                intent.putExtra("original-draft-message-uri", messageUri);
            } else {
                intent.putExtra("in-reference-to-message-uri", messageUri);
            }
        }
        putComposeExtras(account, action, to, cc, bcc, subject, body, quotedText, extraValues, ids, intent, null);
        return intent;
    }

    private static void putComposeExtras(Account account, int action, String to, String cc,
            String bcc, String subject, String body, String quotedText,
            ContentValues extraValues, ArrayList<Long> ids, Intent intent, AttachmentUri uri) {
        // Mode and account are always written, even when account is null; each optional field is
        // written only when non-null, so an absent argument leaves no key at all.
        intent.putExtra("fromemail", true);
        intent.putExtra("action", action);
        intent.putExtra("account", account);
        if (to != null) {
            intent.putExtra("to", to);
        }
        if (cc != null) {
            intent.putExtra("cc", cc);
        }
        if (bcc != null) {
            intent.putExtra("bcc", bcc);
        }
        if (subject != null) {
            intent.putExtra("subject", subject);
        }
        if (body != null) {
            intent.putExtra("body", body);
        }
        if (quotedText != null) {
            intent.putExtra("quotedText", quotedText);
        }
        if (extraValues != null) {
            LogUtils.d("ComposeOpenUtils", "Launching with extraValues: %s", extraValues.toString());
            intent.putExtra("extra-values", extraValues);
        }
        if (ids != null) {
            intent.putExtra("attachments_ids", ids);
        }
        if(uri != null){
        	intent.putExtra("attachments_uri", uri);
        	// Any other attachmentId still adds the URI extra but not this flag.
        	if (uri.attachmentId == -1) { //存在附件为pdf的附件uri时
        		intent.putExtra("frompdfpluginattachment", true);
        	}
        }
    }

    /**
     * Maps a message's draft type to an action code.
     */
    public static int toActionType(Message message) {
        // Stored draft types 2, 3 and 4 become actions 0, 1 and 2; any other type gives -1, the
        // same code used for a fresh compose.
        switch (message.draftType) {
            case 2: // Reply
                return 0;
            case 3: // Reply all
                return 1;
            case 4: // Forward
                return 2;
            default:
                return -1;
        }
    }

    public static int mapActionCode(int action) {
        // Reverses toActionType for the reply and forward actions: for example, action 1 returns
        // 3, the draft type that toActionType maps back to 1. Action -1 returns 1, and any other
        // code, including 3, gives -1.
        switch (action) {
            case -1:
                return 1;
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            default:
                return -1;
        }
    }
}
