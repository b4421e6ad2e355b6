/*
 * Builds the Intents that open ComposeActivity for a new message, reply, reply-all, forward or
 * draft edit, and either starts them or returns them to the caller. Each public entry point fixes
 * an action code (-1 for every compose variant, 0 reply, 1 reply all, 2 forward, 3 draft) and
 * passes null for unused fields to launch or generateComposeIntent. Both generateComposeIntent
 * overloads attach the referenced message URI and then hand off to generateCommonIntent, which
 * adds extras only for non-null values. getDraftMode and getDraftType convert between a message's
 * draft type and these action codes.
 */
package com.velberia.mail.compose.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

public class ComposeOpenUtils {
    private final static String LOG_TAG = "ComposeOpenUtils";

    public static void replyWithAtts(Context launcher, Account account,
            long messageId, AttachmentUri attUri) {
        // Uses the same action codes as reply and replyAll but carries an AttachmentUri instead of
        // display text.
        launch(launcher, account, messageId, 0,
                null, null, null, null, null, null, null, null, attUri);
    }

    public static void replyAllWithAtts(Context launcher, Account account,
            long messageId, AttachmentUri attUri) {
        launch(launcher, account, messageId, 1,
                null, null, null, null, null, null, null, null, attUri);
    }

    public static void compose(Context launcher, Account account) {
        // A messageId of -1 means no referenced message; -1 as the action is the code every
        // compose entry point uses.
        launch(launcher, account, -1, -1, null, null, null, null, null,
                null, null, null, null);
    }

    public static void reply(Context launcher, Account account,
            long messageId, String dispText) {
        // dispText fills the messageBody slot, which generateCommonIntent stores as the body
        // extra.
        launch(launcher, account, messageId, 0,
                null, dispText, null, null, null, null, null, null, null);
    }

    public static void replyAll(Context launcher, Account account,
            long messageId, String dispText) {
        launch(launcher, account, messageId, 1,
                null, dispText, null, null, null, null, null, null, null);
    }

    public static void forward(Context launcher, Account account,
            long messageId, String dispText) {
        launch(launcher, account, messageId, 2,
                null, dispText, null, null, null, null, null, null, null);
    }

    public static void editDraft(Context launcher, Account account, long messageId) {
        launch(launcher, account, messageId, 3,
                null, null, null, null, null, null, null, null, null);
    }

    public static void editDraft(Context launcher, Account account, long messageId,
            boolean isEditAgain,String senders) {
        // The senders string and isEditAgain flag travel together as ContentValues and end up in
        // the extra-values extra, which is logged when added.
        ContentValues cv = new ContentValues();
        cv.put("senders", senders);
        cv.put("isEditAgain", isEditAgain);
        launch(launcher, account, messageId, 3,
                null, null, null, null, null, null, cv, null, null);
    }

    public static void composeToAddress(Context launcher, Account account,
            String toAddress) {
        launch(launcher, account, -1, -1, toAddress, null, null, null,
                null, null, null, null, null);
    }

    public static void composeWithAttachments(Context launcher,
            Account account, ArrayList<Long> attachmentIdList) {
        launch(launcher, account, -1, -1, null, null, null, null, null,
                null, null, attachmentIdList, null);
    }

    public static void composeWithCloudFiles(Context launcher, Account account,
            ArrayList<CloudFile> cloudFiles) {
        // Built directly instead of through generateComposeIntent, so it carries no message
        // reference: only the account, the fromemail flag, action -1 and the cloud files.
        Intent intent = new Intent(launcher, ComposeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("fromemail", true);
        intent.putExtra("action", -1);

        // The remotefile_ids extra is left out when cloudFiles is null.
        if (cloudFiles != null) {
            intent.putExtra("remotefile_ids", cloudFiles);
        }

        launcher.startActivity(intent);
    }

    public static void composeMailtoWithData(Context launcher, Account account,
            Uri mailtoUri) {
        Intent intent = new Intent(launcher, ComposeActivity.class);
        // The mailto URI goes in as the intent's data, not as an extra.
        intent.setData(mailtoUri);
        intent.putExtra("account", account);
        intent.putExtra("fromemail", true);
        intent.putExtra("action", -1);
        launcher.startActivity(intent);
    }

    public static Intent createEditDraftIntent(Context launcher, Account account,
            long messageId) {
        // Returns the draft intent without starting it, leaving that to the caller.
        return generateComposeIntent(launcher, account, messageId, 3,
                null, null, null, null, null, null, null, null, null);
    }

    public static Intent createReplyIntent(Context launcher, Account account, Uri msgUri,
            boolean isReplyAll) {
        // Uses the Uri overload, so the reference is the given URI and not one built from an id;
        // isReplyAll picks action 1 over 0.
        return generateComposeIntent(launcher, account, msgUri,
                isReplyAll ? 1 : 0,
                null, null, null, null, null, null, null, null);
    }

    public static Intent createForwardIntent(Context launcher, Account account, Uri msgUri) {
        return generateComposeIntent(launcher, account, msgUri, 2, null,
                null, null, null, null, null, null, null);
    }

    /**
     * @param messageId
     *            in-reference-to-message-uri, no message id when -1
     */
    private static void launch(Context launcher, Account account, long messageId,
            int action, String toAddress, String messageBody, String quotedText,
            String subject, String toString, String ccString, ContentValues values,
            ArrayList<Long> arrayList, AttachmentUri attUri) {
        Intent targetItent = generateComposeIntent(launcher, account, messageId, action, toAddress,
                messageBody, quotedText, subject, toString, ccString, values, arrayList, attUri);

        // Builds the intent and starts it at once from the given context.
        launcher.startActivity(targetItent);
    }

    private static Intent generateComposeIntent(Context launcher, Account account, long messageId,
            int action, String toAddress, String messageBody, String quotedText,
            String subject, String toString, String ccString, ContentValues values,
            ArrayList<Long> arrayList, AttachmentUri attUri) {
        Intent targetItent = new Intent(launcher, ComposeActivity.class);
        targetItent.putExtra("account", account);
        // -1 means no referenced message; any other id becomes a uimessage URI. Action 3 stores it
        // as the draft being edited, and every other action stores it as the message being replied
        // to or forwarded.
        if (messageId != -1L) {
            Uri referMessageUri = EmailProvider.uiUri("uimessage", messageId);
            if (action == 3) {
                targetItent.putExtra("original-draft-message-uri",
                        referMessageUri);
            } else {
                targetItent.putExtra("in-reference-to-message-uri", referMessageUri);
            }
        }

        generateCommonIntent(account, action, toAddress, messageBody, quotedText, subject,
                toString, ccString, values, arrayList, targetItent, attUri);

        return targetItent;
    }

    private static Intent generateComposeIntent(Context launcher, Account account, Uri referMessageUri,
            int action, String toAddress, String messageBody, String quotedText,
            String subject, String toString, String ccString, ContentValues values,
            ArrayList<Long> arrayList) {
        Intent targetItent = new Intent(launcher, ComposeActivity.class);
        // A null URI means no reference, and this overload always passes a null attachment URI on.
        if (referMessageUri != null) {
            if (action == 3) {
                targetItent.putExtra("original-draft-message-uri",
                        referMessageUri);
            } else {
                targetItent.putExtra("in-reference-to-message-uri", referMessageUri);
            }
        }

        generateCommonIntent(account, action, toAddress, messageBody, quotedText, subject,
                toString, ccString, values, arrayList, targetItent, null);

        return targetItent;
    }

    private static void generateCommonIntent(Account account, int action, String toAddress,
            String messageBody, String quotedText, String subject, String toString, String ccString,
            ContentValues values, ArrayList<Long> arrayList, Intent targetItent,
            AttachmentUri attUri) {

        targetItent.putExtra("fromemail", true);
        targetItent.putExtra("action", action);
        // account is put here as well, so intents from the Uri overload, which never sets it
        // itself, still carry it.
        targetItent.putExtra("account", account);

        // Each optional value becomes an extra only when non-null, so the key is absent from the
        // intent instead of holding null.
        if (toAddress != null) {
            targetItent.putExtra("to", toAddress);
        }

        if (messageBody != null) {
            targetItent.putExtra("body", messageBody);
        }

        if (quotedText != null) {
            targetItent.putExtra("bcc", quotedText);
        }

        if (subject != null) {
            targetItent.putExtra("subject", subject);
        }

        if (toString != null) {
            targetItent.putExtra("body", toString);
        }

        if (ccString != null) {
            targetItent.putExtra("quotedText", ccString);
        }

        if (values != null) {
            LogUtils.d(LOG_TAG, "Launching with extraValues: %s", values.toString());
            targetItent.putExtra("extra-values", values);
        }
        if (arrayList != null) {
            targetItent.putExtra("attachments_ids", arrayList);
        }
        if (attUri != null) {
            targetItent.putExtra("attachments_uri", attUri);
            // An attachment id of -1 adds the frompdfpluginattachment flag alongside the URI.
            if(attUri.attachmentId == -1L){
                targetItent.putExtra("frompdfpluginattachment", true);
            }
        }
    }

    /**
     * Maps a message's draftType to an action code: 2 to 0, 3 to 1, 4 to 2, and any other type,
     * including 1, to -1.
     */
    public static int getDraftMode(Message msg) {
        int mode = -1;
        int type = msg.draftType;
        switch (type) {
            case 2:
                mode = 0;
                break;
            case 3:
                mode = 1;
                break;
            case 4:
                mode = 2;
                break;
            default:
                break;

        }
        return mode;
    }

    /**
     * Reverses getDraftMode and also maps -1 to 1: -1 to 1, 0 to 2, 1 to 3, 2 to 4, any other mode
     * to -1. A round trip from draftType 5 gives mode -1 and then type 1, so unknown types come
     * back as 1.
     */
    public static int getDraftType(int mode) {
        int type = -1;
        switch (mode) {
            case -1:
                type = 1;
                break;
            case 0:
                type = 2;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            default:
                break;

        }
        return type;
    }

}
