/*
 * Implements both directions of an encrypted-mail scheme as static helpers. On send,
 * encryptMessageForSend or encryptMessageWithAttachments fetch a key set from a signed server
 * endpoint. They AES-encrypt the body HTML, a JSON header, inline images and attachments into the
 * MailEncrypt/SendDir staging folder next to an empty GUID-<guid> marker file, zip it into a
 * timestamped archive attachment, and replace the body with a notice page. On receive,
 * decryptMessage extracts such an archive, reads the guid back from the marker name, asks the
 * server for the secret key, decrypts each part and stores a new message with body text,
 * attachments and inline images, linking it to the original through Encrypt and MessageExt rows.
 * Keys travel as hex strings that hexToBytes turns into raw AES key bytes. Every send run clears
 * and reuses the same SendDir, and one static progress dialog is shared process-wide.
 */
package com.velberia.mailencrypt;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Encrypt;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.EmailContent.MessageBodyText;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.google.common.collect.Lists;
import com.velberia.cache.BitmapUtils;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.EmailApplication;
import com.velberia.email.NotificationController;
import com.velberia.email.OutputTarget;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.TextSnippets;
import com.velberia.emailcommon.utility.TextSnippets.SnippetResult;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.URLMapController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for mail encryption
 */
public class MailEncryptEngine {
    /**
     * Shared dialog handle used by showEncryptProgress and dismissEncryptProgress. Being static,
     * it outlives the activity that opened it until dismissEncryptProgress sets it back to null.
     */
    public static CustomProgressDialog progressDialog;

	//邮件发加密邮件时
    /**
     * 从服务端获取加密密钥
     */
    public static HashMap<String, String> obtainEncryptKey(String mailAddress,
                                                           Context context) {
        // Stays null unless the reply says SUCCESS and carries a data object; both send paths
        // treat a null map as failure code -2 and skip all encryption.
        HashMap<String, String> results = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sender", mailAddress));
        // The request carries only the sender address; the signed POST's reply string is parsed as
        // JSON below.
        String retStr = KingsoftHttpUtils.getInstance(context).postSigned(
                URLMapController.encryptKeysUrl(context), params);
        try {
            // A reply that is not JSON throws JSONException here, which the catch below turns into
            // a null result instead of an exception for the caller.
            JSONObject jsonResult = new JSONObject(retStr);
            String msg = jsonResult.optString("msg");
            // The status is compared case-insensitively, so "success" counts as well as "SUCCESS".
            if ("SUCCESS".equalsIgnoreCase(msg)) {
                JSONObject data = jsonResult.optJSONObject("data");
                if (data != null) {
                    results = new HashMap<String, String>();
                    // optString gives an empty string for a missing field, so once data exists the
                    // map always holds all three keys, possibly with empty values.
                    results.put("guid", data.optString("guid"));
                    results.put("randomKey", data.optString("randomKey"));
                    results.put("secretKey", data.optString("secretKey"));
                    //Copy randomKey to clipboard
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // As a side effect of every successful key fetch, the randomKey value replaces
                    // the primary clip, as plain text labelled RandomCode.
                    ClipData clip = ClipData.newPlainText("RandomCode", data.optString("randomKey"));
                    clipboard.setPrimaryClip(clip);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("EmailEncryptEngine", "Obtain encrypt key failed.");
        }
        return results;
    }

	//收加密邮件时
    /**
     * 从服务端获取解密密钥
     */
    public static String obtainSecretKey(String guid, String mailAddress, Context context) {
        // Returns null when the reply is not SUCCESS, has no data or is not JSON; decryptMessage
        // treats null or empty as refused and aborts with result -6 before decrypting anything.
        String secretKey = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guid", guid));
        params.add(new BasicNameValuePair("sender", mailAddress));
        String retStr = KingsoftHttpUtils.getInstance(context).postSigned(
                URLMapController.decryptKeysUrl(context), params);
        try {
            JSONObject jsonResult = new JSONObject(retStr);
            String msg = jsonResult.optString("msg");
            if ("SUCCESS".equalsIgnoreCase(msg)) {
                JSONObject data = jsonResult.optJSONObject("data");
                if (data != null) {
                    // The server decides through the decryptable flag whether this guid and sender
                    // may be decrypted; when it is false the user sees a toast and null is
                    // returned.
                    if (data.optBoolean("decryptable")) {
                        secretKey = data.optString("secretKey");
                    } else {
                        ToastUtils.showToast(context, R.string.encrypt_email_sender_error);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("EmailEncryptEngine", "Obtain secret key failed.");
        }
        return secretKey;
    }
	
	//收加密邮件时
    /**
     * 根据guid从服务端获取随机密码
     */
    public static String requestSecretKeyByGuid(String guid, Context context) {
        // Returns the reply's data field as a string on SUCCESS, otherwise null. decryptMessage
        // only stores this value in the copy's Encrypt row; it plays no part in decryption.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("guid", guid));
        String retStr = KingsoftHttpUtils.getInstance(context).postSigned(
                URLMapController.randomPasswordUrl(context), params);
        try {
            JSONObject jsonResult = new JSONObject(retStr);
            String msg = jsonResult.optString("msg");
            if ("SUCCESS".equalsIgnoreCase(msg)) {
                return jsonResult.optString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("EmailEncryptEngine", "Obtain secret key failed.");
        }
        return null;
    }

	//收加密邮件时
    public static void broadcastDecryptFailed(Context context, final int decryptResult, final long messageKey) {
        // Logs a statistics event, then broadcasts the result code and message key so listeners
        // can react for that message. decryptMessage always passes -6.
        MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_16");
        Intent intent = new Intent("com.kinsoft.email.decrypt.failed");
        intent.putExtra("decrypt_result", decryptResult);
        intent.putExtra("messageKey", messageKey);
        context.sendBroadcast(intent);
    }

    //收加密邮件时
    /**
     * 解密邮件
     */
    public static boolean decryptMessage(Context context, String filePath, String tempPath, long msgId, String htmlContent) {
        // The encrypted message's row serves as template for the decrypted copy: mId -1 detaches
        // it from the original row, and syncServerId and flagAttachment are cleared so the copy
        // only gets the attachment flag when decrypted attachments turn up.
        MessageBody body = MessageBody.restoreById(EmailApplication.getInstance(), msgId);
        body.mId = -1;
        body.syncServerId = null;
        body.flagAttachment = false;
        // For POP3 accounts, detected by comparing against the localized protocol string, the copy
        // is stored already marked read.
        if (MailAppProvider.getAccountFromAccountKey(body.accountKey) != null) {
            if (MailAppProvider.getAccountFromAccountKey(body.accountKey).getProtocol().equals(context.getString(R.string.protocol_pop3))) {
                body.flagRead = true;
            }
        }

        // An encryptId above zero is written by op2 below on a previous successful run, so that
        // earlier copy is reloaded as the template and its old attachment rows deleted; this run
        // then refreshes it instead of adding another copy.
        Encrypt encrypt = Encrypt.restoreWithMessageId(context, msgId);
        if (encrypt != null && encrypt.getEncryptId() > 0) {
            body = MessageBody.restoreById(EmailApplication.getInstance(), encrypt.getEncryptId());
            //删除原来帖子的附件
            context.getContentResolver().delete(EmailContent.Attachment.ATTACHMENT_URI, "messageKey=?", new String[] {String.valueOf(encrypt.getEncryptId())});
        }

        String attachmentPath;
        try {
            // A missing folder is created; an existing one is deleted recursively, folder
            // included, so files left from an earlier decryption cannot mix into this archive's
            // file list.
            File attFolder = new File(tempPath);
            if (!attFolder.exists()) {
                attFolder.mkdirs();
            } else {
                deleteRecursively(attFolder);
            }

            // The returned files are classified below by name and parent folder, matching the
            // layout the send path builds: body and header files, the GUID- marker, and the InLine
            // and Attachments folders.
            File[] files = ZipUtils.extractFiles(filePath, tempPath, null);

            String guid = null;
            // The guid travels only in the marker file's name: a file named GUID-abc yields guid
            // abc. The loop stops at the first match.
            for (int i = 0; i < files.length; i++) {
                if(files[i].getName().startsWith("GUID-")){
                    guid = files[i].getName().substring("GUID-".length());
                    break;
                }
            }
            //此处判断是否有权限解密
            final String secretKey = obtainSecretKey(guid, body.fromAddress, context);
            if (TextUtils.isEmpty(secretKey)) {
                ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),
                        R.string.encrypt_email_btn_hint);
                // 解密失败
                broadcastDecryptFailed(context, -6, msgId);
                return false;
            }

            // Fetched only to be stored in the copy's Encrypt row; decryption below uses secretKey
            // alone.
            final String randomPassWord = requestSecretKeyByGuid(guid, context);
            // 开始解密
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Inline images and attachments are recognized by their parent folder's name, body
                // and header by fixed file names; any other extracted file, such as the GUID
                // marker, falls through every branch.
                if (file.getParentFile().getName().equals("InLine")){    //内嵌图片
                    attachmentPath = tempPath + File.separator + "InLine" + File.separator + file.getName();
                    decryptFileStream(file, attachmentPath, secretKey);
                }else if(file.getParentFile().getName().equals("Attachments")){  //附件
                    attachmentPath = tempPath + File.separator + "Attachments" + File.separator + file.getName();
                    decryptFileStream(file, attachmentPath, secretKey);
                    // Only files under Attachments set the attachment flag; inline images do not.
                    body.flagAttachment = true;
                }else if(file.getName().equals("MailEncrypt_Body.txt")){
                    // A body or header that fails to decrypt aborts the whole run with -6;
                    // decryptFileStream returns null only after an IOException in its copy loop.
                    File bodyFile = decryptFileStream(file, tempPath + File.separator + file.getName(), secretKey);
                    if (bodyFile == null) {
                        ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),
                                R.string.encrypt_email_btn_hint);
                        broadcastDecryptFailed(context, -6, msgId);
                        return false;
                    }
                    // The decrypted body replaces the htmlContent argument, so the caller's value
                    // is used only when the archive has no body file.
                    htmlContent = readFileToString(bodyFile);
                }else if(file.getName().equals("MailEncrypt_Header.txt")){
                    File headerFile = decryptFileStream(file, tempPath + File.separator + file.getName(), secretKey);
                    if (headerFile == null) {
                        ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),
                                R.string.encrypt_email_btn_hint);
                        broadcastDecryptFailed(context, -6, msgId);
                        return false;
                    }
                    // The decrypted header overwrites the copy's sender, subject and recipient
                    // lists; its time field is not read.
                    parseHeaderJson(readFileToString(headerFile), body);
                }
            }

            // The snippet is built from the decrypted HTML before saving, so the stored row
            // carries its preview.
            body.snippet = createBodyResult(context, htmlContent, body.fromList, body.subject).getSummary();
            body.saveOrUpdate(context, body.toContentValues());
            // A non-positive id after saveOrUpdate means no row was stored; the method stops
            // before writing any attachments or batch operations.
            if (body.mId <= 0) {
                ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),
                        R.string.encrypt_email_btn_hint);
                // 解密失败
                broadcastDecryptFailed(context, -6, msgId);
                return false;
            }

            //OnlineBody
            long encryptId = body.mId;
            // encryptId is the copy's row id; attachments, inline assets, body text and the
            // Encrypt and MessageExt rows all key on it. The four operations gathered in ops run
            // together in applyBatch further down, after attachments and body text are saved.
            ArrayList<ContentProviderOperation> ops = Lists.newArrayList();
            ContentValues cv = new ContentValues();
            // Flag 4 on the copy sets the bit tested by isEncryptedDraft and isEncryptedSent;
            // messageType and messageTypeDetail are copied from the original's ext row when it has
            // one.
            cv.put("encryptFlag", 4);
            MessageExt ext = MessageExt.restoreByMessageId(EmailApplication.getInstance().getApplicationContext(), msgId);
            if (ext != null) {
                cv.put("messageType", ext.getMessageType());
                cv.put("messageTypeDetail", ext.getMessageTypeDetail());
            }
            ContentProviderOperation op = ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                    .withSelection("messageKey=?", new String[] {String.valueOf(encryptId)})
                    .withValues(cv)
                    .build();
            ops.add(op);
            // New Encrypt row for the copy holding the random password; its encryptId of -1 fails
            // the encryptId > 0 test above if the copy itself is ever decrypted.
            ContentProviderOperation op0 = ContentProviderOperation.newInsert(Encrypt.uri)
                    .withValue("messageKey", encryptId)
                    .withValue("encryptId", -1)
                    .withValue("randomPassWord", randomPassWord)
                    .build();
            ops.add(op0);


            //save attachments
            attFolder = new File(tempPath + File.separator + "Attachments");
            if(attFolder.exists() && attFolder.isDirectory()){
                // The value passed as messageId here is the copy's account key; every file becomes
                // an attachment row whose messageKey is encryptId.
                saveAttachmentFiles(context, attFolder.listFiles(), body.accountKey, encryptId);
            }

            //save inlines
            File inlineFolder = new File(tempPath + File.separator + "InLine");
            if(inlineFolder.exists() && inlineFolder.isDirectory()){
                htmlContent = embedInlineImages(context, inlineFolder.listFiles(), body.accountKey, htmlContent, encryptId);
            }


            // Body text is inserted only after the cid replacement, so the stored HTML already
            // points at local URIs.
            saveMessageBody(context, htmlContent, body.fromList, body.subject, body.mId);
            // Only the SendDir folder below tempPath is removed here.
            deleteRecursively(new File(tempPath + File.separator + "SendDir"));

            //OldBody
            MessageBody oldBody = MessageBody.restoreById(EmailApplication.getInstance(), msgId);
            oldBody.previewFlags = -1L;
            oldBody.flagFavorite = false;
            // Flag 20 keeps bit 4 (20 & 4 = 4) and adds bit 16, which distinguishes the original
            // from the copy's plain 4; op2 then points the original's Encrypt row at the copy, the
            // link the encryptId > 0 check above reads next time.
            ContentProviderOperation op1 = ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                    .withSelection("messageKey=?", new String[] {String.valueOf(msgId)})
                    .withValue("encryptFlag", 20)
                    .build();
            ops.add(op1);
            ContentProviderOperation op2 = ContentProviderOperation.newUpdate(Encrypt.uri)
                    .withSelection("messageKey=?", new String[] {String.valueOf(msgId)})
                    .withValue("encryptId", encryptId)
                    .build();
            ops.add(op2);
            // All four operations are applied in one batch; a RemoteException or
            // OperationApplicationException goes to the shared failure exit below.
            context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);

            oldBody.save(context);

            MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_09");
            return true;
        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e){
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // Shared failure exit: toast, broadcast -6 and return false.
        ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),
                R.string.encrypt_email_btn_hint);
        // 解密失败
        broadcastDecryptFailed(context, -6, msgId);
        return false;
    }

    /**
     * Null or empty HTML yields a snippet built from an empty buffer without calling buildSnippet;
     * otherwise sender, subject and the HTML go to buildSnippet.
     */
    public static SnippetResult createBodyResult(Context context, String htmlContent, String sender, String subject) {
        if (htmlContent == null || htmlContent.length() <= 0) {
            return TextSnippets.buildFromBuffer(new StringBuffer(""), false);
        }
        return TextSnippets.buildSnippet(sender, subject, new StringBuffer(htmlContent), context);
    }

    /**
     * Always inserts a new body-text row: full HTML, the snippet text as shortBody, the snippet
     * offset as quoteIndex, and sourceMessageKey fixed at 0. The snippet is computed again here,
     * separately from the one decryptMessage stores on the message row.
     */
    public static void saveMessageBody(Context context, String htmlContent, String sender, String subject, long msgId) {
        SnippetResult result = createBodyResult(context, htmlContent, sender, subject);
        String content = result.getText().toString();
        long quoteStartIndex = result.getOffset();

        ContentValues cv = new ContentValues();
        cv.put("messageKey", msgId);
        cv.put("htmlContent", htmlContent);
        cv.put("shortBody", content);
        cv.put("quoteIndex", quoteStartIndex);
        cv.put("sourceMessageKey", 0);
        context.getContentResolver().insert(MessageBodyText.BODY_URI, cv);
    }

    /**
     * Reads the keys buildHeaderJson writes; a missing key becomes an empty string. Invalid JSON
     * fails in the constructor before any field is assigned, so the body keeps its previous
     * values.
     */
    public static void parseHeaderJson(String headerJson,MessageBody body){
        try {
            JSONObject jsonObject=new JSONObject(headerJson);
            body.fromList=jsonObject.optString("from");
            body.subject=jsonObject.optString("subject");
            body.toList=jsonObject.optString("to");
            body.ccList=jsonObject.optString("cc");
            body.bccList=jsonObject.optString("bcc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or missing file or when reading fails.
     */
    public static String readFileToString(File file){
        String result=null;
        if(file!=null&&file.exists()){
            FileInputStream fileInputStream=null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] bytes=new byte[1024];
                // Bytes are collected first and decoded as UTF-8 once at the end, so a multi-byte
                // character split across two 1024-byte reads still decodes correctly.
                ByteArrayOutputStream sb=new ByteArrayOutputStream();
                int len=-1;
                while((len=fileInputStream.read(bytes))!=-1){
                    sb.write(bytes,0,len);
                }
                result=sb.toString("UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(fileInputStream!=null){
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    //收加密邮件时，保存附件到附件数据库
    public static void saveAttachmentFiles(Context context, File[] files,
                                            long messageId, long encryptId) {
        // Files are saved one by one; a file that cannot become an attachment returns -1 and is
        // skipped without stopping the loop.
        for (int i = 0; i < files.length; i++) {
            saveFileAttachment(context, files[i], messageId, encryptId);
        }
    }

    //收加密邮件时，保存图片asset到附件数据库和评估本地路径的uri
    public static String embedInlineImages(Context context, File[] files, long messageId, String htmlContent, long encryptId) {
        // Delegates directly to replaceCidReferences.
        return replaceCidReferences(context, files, messageId, htmlContent, encryptId);
    }

    //收加密邮件时，保存图片asset和替换html中的cid为本地路径的uri。
    public static String replaceCidReferences(Context context, File[] files, long messageId, final String htmlContent, long encryptId) {
        // result starts as the given HTML and collects each replacement: with files a.png and
        // b.png, every cid:a.png and then every cid:b.png is rewritten to its stored copy's URI. A
        // file that failed to save keeps its cid reference.
        String result = htmlContent;
        for (int i = 0; i < files.length; i++) {
            long attId = saveFileAttachment(context, files[i], messageId, encryptId);
            if (attId < 0) {
                continue;
            }
            // The messageId argument is forwarded as the account id of the attachment URI,
            // together with the new row id.
            String contentUri = copyFileToUri(context, files[i], messageId, attId);
            // encryptId is passed as the messageId parameter, so the row is rewritten to belong to
            // the decrypted copy along with its new URI.
            updateAttachmentUri(context, attId, contentUri, encryptId);
            // String.replace rewrites every occurrence, so an image referenced several times gets
            // all references changed.
            result = result.replace("cid:" + files[i].getName(), contentUri + "");
        }
        return result;
    }

    //更新asset的uri
    public static void updateAttachmentUri(Context context, long attId, String contentUri, long messageId) {
        // Each call gives the row a new random 24-character contentId, replacing whatever
        // createLocalAttachment set.
        ContentValues cv = new ContentValues();
        cv.put("contentUri", contentUri);
        cv.put("messageKey", messageId);
        cv.put("contentId", AttachmentHelper.generateUniqueId(24));
        context.getContentResolver().update(EmailContent.Attachment.ATTACHMENT_URI, cv, "_id = ? ", new String[] {String.valueOf(attId)});
    }

    //复制图片到附件的uri，便于显示该图片。
    public static String copyFileToUri(Context context, File file, long accountId, long attId) {
        // Returns the URI string only when the whole copy succeeded; a null or missing file or a
        // stream error gives null.
        String contentUri = null;
        OutputStream os = null;
        FileInputStream fis = null;
        if (file != null && file.exists()) {
            // The target comes from the account id and attachment row id, so it matches the row
            // that updateAttachmentUri points at it.
            Uri uri = FileUtils2.getAttachmentUri(accountId, attId);
            try {
                fis = new FileInputStream(file);
                os = context.getContentResolver().openOutputStream(uri);
                byte[] buffer = new byte[1024];
                int temp;
                while ((temp = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, temp);
                    // The output is flushed after every 1024-byte chunk.
                    os.flush();
                }
                contentUri = uri.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return contentUri;
    }

    //收加密邮件时，保存asset到附件数据库。
    public static long saveFileAttachment(Context context, File file, long messageId, long encryptId) {
        // Wraps the file as a UI attachment; failure returns -1, which replaceCidReferences checks
        // before using the id.
        Attachment uiAtth = null;
        try {
            uiAtth = AttachmentHelper.createLocalAttachment(context, Uri.fromFile(file));
        } catch (AttachmentHelper.AttachmentException e) {
            e.printStackTrace();
            return -1L;
        }
        // The third argument receives the account key, as in the send paths; messageKey is then
        // overridden with encryptId and uiDestination set to 1 before the row is saved.
        EmailContent.Attachment attach = EmailProvider.convertUiAttachmentToAttachment(uiAtth, null, messageId);
        attach.messageKey = encryptId;
        attach.uiDestination = 1;
        Uri uri = attach.save(context);
        // The new row id is the second path segment of the returned URI, parsed as a number: a
        // path /x/42 gives 42.
        String attDbId = uri.getPathSegments().get(1);
        return Long.parseLong(attDbId);
    }

    //删除文件夹
    public static void deleteRecursively(File root) {
        // Depth-first: files are deleted, directories are emptied before being removed, and a path
        // that is neither, such as one that does not exist, is ignored. Results of delete are not
        // checked.
        if (root.isFile()) {
            root.delete();
        } else if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                root.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }

                root.delete();
            }
        }
    }

    /**
     * Used by the send paths to remove the leftover localesPath + ".zip" after a failed run.
     */
    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    //returns {storage dir}/MailEncrypt/{subName}
    public static String getEncryptSubDirectory(String subName) {
        // mkdir creates one level only, so the storage directory must already exist; subName "x"
        // gives <storage>/MailEncrypt/x.
        File root = new File(FileUtils2.getStorageDirectory(EmailApplication.getInstance()), "MailEncrypt");

        if (!root.exists()) {
            root.mkdir();
        }

        File leaf = new File(root.getAbsoluteFile(), subName);
        if (!leaf.exists()) {
            leaf.mkdir();
        }

        return leaf.getAbsolutePath();
    }

    public static String getMailEncryptDirectory() {
        // Same root as the other directory helpers, created one level deep if missing.
        File root = new File(FileUtils2.getStorageDirectory(EmailApplication.getInstance()), "MailEncrypt");

        if (!root.exists()) {
            root.mkdir();
        }

        return root.getAbsolutePath();
    }
	
	//邮件发加密邮件时
    public static String getSendDirectory() {
        // Staging root for sending, <storage>/MailEncrypt/SendDir; each send clears and refills
        // this same folder.
        File root = new File(FileUtils2.getStorageDirectory(EmailApplication.getInstance()), "MailEncrypt");

        if (!root.exists()) {
            root.mkdir();
        }

        File leaf = new File(root.getAbsoluteFile(), "SendDir");
        if (!leaf.exists()) {
            leaf.mkdir();
        }

        return leaf.getAbsolutePath();
    }

    /*
    *加密文件夹
    *   IN: folderName      待AES加密文件的文件夹名
    *       files           要加密文件列表
    *       secretKey       密钥
    *  OUT: 无
    */
	//邮件发加密邮件时
    public static void encryptFilesToFolder(String folderName, ArrayList<File> files, String secretKey) throws IOException {
        // folderName InLine with a file a.png writes the encrypted a.png to SendDir/InLine/a.png.
        // Two files with the same name overwrite each other, and an IOException from any file
        // stops the loop and reaches the caller.
        File inlineFolder = new File(getSendDirectory(), folderName);
        if (!inlineFolder.exists()) {
            inlineFolder.mkdir();
        }

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            encryptFileStream(file, inlineFolder.getAbsolutePath() + File.separator + file.getName(), secretKey);
        }
    }

	//邮件发加密邮件时
    public static File createGuidFile(String msgID, String guid) throws IOException {
        // Creates an empty file whose only content is its name: guid abc gives SendDir/GUID-abc,
        // which decryptMessage parses back.
        String attachmentPath = getSendFilePath("GUID-" + guid);
        File file = new File(attachmentPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    //邮件发加密邮件时
    public static String buildHeaderJson(long sendTime, String sender,
                                         String to, String cc, String bcc,
                                         String subject) throws JSONException {
        // In org.json, putting a null value removes the key, so a null cc or bcc is simply absent
        // and parseHeaderJson reads it back as an empty string.
        JSONObject header = new JSONObject();
        header.put("time", sendTime);
        header.put("from", sender);
        header.put("subject", subject);
        header.put("to", to);
        header.put("cc", cc);
        header.put("bcc", bcc);
        return header.toString();
    }

	//邮件发加密邮件时
    public static String getSendFilePath(String fileName) {
        return getSendDirectory() + File.separator
                + fileName;
    }

    //邮件发加密邮件时
    /**
     * 将字符串保存为AES加密文件
     */
    public static File writeEncryptedFile(String attachmentPath, String text, String secretKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The whole string is encrypted in memory and written in one go, truncating any existing
        // file; crypto and IO exceptions propagate to the send paths, which turn them into result
        // -1.
        File file = new File(attachmentPath);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] byteArray = aesEncryptBytes(text, secretKey);
            fos = new FileOutputStream(file);
            fos.write(byteArray);
            fos.flush();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    public static byte[] aesEncryptBytes(String content, String pwd)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes come from the hex string: 32 hex digits give 16 bytes, i.e. AES-128. The
        // bare "AES" transformation uses the provider's default mode and padding, the same as
        // createAesCipher, so both sides agree.
        SecretKeySpec skeySpec = new SecretKeySpec(hexToBytes(pwd), "AES");
        Cipher cipher = Cipher.getInstance("AES");

        byte[] byteContent = content.getBytes("utf-8");
        // 1 is the value of Cipher.ENCRYPT_MODE.
        cipher.init(1, skeySpec);
        byte[] result = cipher.doFinal(byteContent);
        return result;
    }

	//邮件发加密邮件时
    public static File encryptFileStream(File file, final String path, String secretKey) throws IOException {
        // Encrypts while reading: CipherInputStream pulls plaintext from the file and yields
        // ciphertext, with the final padded block produced at end of stream. Parent folders are
        // created as needed, and IOExceptions reach the caller.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        CipherInputStream cipherInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            final File secretFile = new File(path);
            if (!secretFile.exists()) {
                if (!secretFile.getParentFile().exists()) {
                    secretFile.getParentFile().mkdirs();    //创建不存在的文件夹
                }
                secretFile.createNewFile();
            }

            outputStream = new FileOutputStream(secretFile);
            Cipher cipher = createAesCipher(secretKey, Cipher.ENCRYPT_MODE);
            cipherInputStream = new CipherInputStream(inputStream, cipher);
            int temp;
            byte buffer[] = new byte[1024];
            while ((temp = cipherInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, temp);
                outputStream.flush();
            }
            return secretFile;
        } finally {
            // Closing the cipher stream also closes inputStream beneath it; the later explicit
            // close repeats it.
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //收加密邮件时
    public static File decryptFileStream(File file, final String path, String secretKey) {
            // Mirror of encryptFileStream: ciphertext is written through CipherOutputStream, so
            // decryption happens on write. Returns the destination file, or null after deleting
            // the partial output when the copy loop throws IOException.
            File destFile=null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            CipherOutputStream cipherOutputStream = null;
            try {
                destFile = new File(path);
                if (!destFile.exists()) {
                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();    //创建不存在的文件夹
                    }
                    destFile.createNewFile();
                }

                Cipher cipher = createAesCipher(secretKey, Cipher.DECRYPT_MODE);
                inputStream = new FileInputStream(file);
                outputStream = new FileOutputStream(destFile);
                cipherOutputStream = new CipherOutputStream(outputStream, cipher);

                int temp;
                byte buffer[] = new byte[1024];
                while ((temp = inputStream.read(buffer)) != -1) {
                    cipherOutputStream.write(buffer, 0, temp);
                    cipherOutputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
                destFile = null;
            } finally {
                // The cipher stream must close before the raw output: its close runs the final
                // decrypt step, writes the last block and closes outputStream. Closing
                // outputStream first would leave that block unwritten.
                if (cipherOutputStream != null) {
                    try {
                        cipherOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return destFile;
    }

    public static Cipher createAesCipher(String pKeyString, int opmode) {
        // Returns null when the algorithm, padding or key is rejected; a hex key decoding to 10
        // bytes, not a valid AES length, makes init throw InvalidKeyException and ends here.
        Cipher cipher = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(hexToBytes(pKeyString), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(opmode, skeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    public static byte[] hexToBytes(String hexStr) {
        // Case-insensitive because the string is upper-cased first; two characters make one byte,
        // so "1f" gives 0x1F = 31. An odd trailing digit is dropped: "ABC" gives the single byte
        // 0xAB. Null or empty input returns null.
        byte[] results = null;
        if (hexStr == null || hexStr.equals("")) {
            return null;
        } else {
            hexStr = hexStr.toUpperCase();
            int len = hexStr.length() / 2;
            char[] chars = hexStr.toCharArray();
            results = new byte[len];
            for (int i = 0; i < len;  i++) {
                int pos = i * 2;
                results[i] = (byte)(charToByte(chars[pos]) << 4 | charToByte(chars[pos + 1]));
            }

            return results;
        }
    }
	
    private static byte charToByte(char c) {
        // Position in the digit string: '0' is 0 through 'F' is 15. Lower-case digits work only
        // because hexToBytes upper-cases first.
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
	
    //邮件发加密邮件时
    /**
     * 加密发送邮件
     */
    public static boolean encryptMessageForSend(Context context, MessageBody body,
                                                ArrayList<EmailContent.Attachment> attDbList,
                                                ArrayList<File> inlineFiles,
                                                ArrayList<File> attFiles,
                                                Mailbox mailbox) {
        // The notification shows state 1 at the start, 2 on success, and the failure code
        // otherwise.
        NotificationController.getInstance(context).showEncryptNotification(body.subject,
                1, body.mId, body.accountKey, body.mailboxKey);
        MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_05");

        // sendResult -2 marks a key or upload failure, -1 a local encryption or packaging failure;
        // success becomes true only after the upload and the packaging step can still set it back
        // to false.
        int sendResult = 0;
        boolean success = false;

        com.velberia.mail.providers.Attachment uiAtt = null;
        EmailContent.Attachment encryptedAtt = null;
        // Null keys skip straight to the failure branch with -2.
        HashMap<String, String> encryptKeys = obtainEncryptKey(body.fromAddress, context);
        String bodyHtml = null;
        String localesPath = MailEncryptEngine.getSendDirectory();
        if (encryptKeys != null) {
            String guid = encryptKeys.get("guid");
            String secretKey = encryptKeys.get("secretKey");
            String randomPassWord = encryptKeys.get("randomKey");

            MessageBodyText bodyText = new MessageBodyText();
            bodyText.quotedTextStartPos = body.quotedTextStartPos;
            bodyText.htmlContent = body.htmlContent;
            // Inline images from the quoted part are copied into inlineFiles and rewritten to cid
            // references in bodyText, before the upload and before the HTML is captured.
            collectInlineImages(bodyText, context, inlineFiles);

            // syncAttachments gets the attachment rows and bodyText; a CloudFileException records
            // -2, but the local encryption below still runs.
            try {
                //上传附件到云端
                CloudFileEngine.getInstance().syncAttachments(
                        context, attDbList, bodyText, body);
                success = true;
            } catch (CloudFileException e) {
                e.printStackTrace();
                sendResult = -2;
            }

            // bodyHtml keeps the real HTML as left by the cid rewrite and the upload; the body
            // sent in clear gets only the notice page.
            bodyHtml = bodyText.htmlContent;
            body.htmlContent = buildEncryptNoticeHtml(context);
            // The random password is set on the body only when non-empty.
            if (!TextUtils.isEmpty(randomPassWord)) {
                body.randomPassWord = randomPassWord;
            }

            //加密本地内容
            try {
                //清空上次操作留下的临时文件夹
                deleteRecursively(new File(localesPath));
                // SendDir was just cleared; the body, header, GUID marker, InLine and Attachments
                // parts written here form the layout decryptMessage expects.
                writeEncryptedFile(getSendFilePath("MailEncrypt_Body.txt"), bodyHtml, secretKey);
                writeEncryptedFile(getSendFilePath("MailEncrypt_Header.txt"),
                        buildHeaderJson(body.timeStamp, body.fromList, body.toList, body.ccList, body.bccList, body.subject), secretKey);
                createGuidFile(String.valueOf(body.mId), guid);
                encryptFilesToFolder("InLine", inlineFiles, secretKey);
                encryptFilesToFolder("Attachments", attFiles, secretKey);
                String zipFilePath = ZipUtils.zip(localesPath);
                File file = new File(zipFilePath);

                // The archive name is the zip path without its extension plus the current
                // milliseconds: /d/SendDir.zip becomes /d/SendDir<millis> with the archive
                // extension.
                String subName = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
                String destPath = subName + System.currentTimeMillis() + ".safewpsmail";
                file.renameTo(new File(destPath));

                // The renamed archive becomes a local attachment with a cached URI, created under
                // the account key.
                uiAtt = AttachmentHelper.createLocalAttachment(context, Uri.fromFile(new File(destPath)));
                encryptedAtt = EmailProvider.convertUiAttachmentToAttachment(uiAtt,
                        com.velberia.mail.utils.AttachmentUtils.cacheAttachmentUri(context, uiAtt, null), body.accountKey);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                sendResult = -1;
            }

        } else {
            success = false;
            sendResult = -2;
        }

        // On success the caller's list is changed in place to hold only the encrypted archive.
        if (success) {
            NotificationController.getInstance(context).showEncryptNotification(body.subject,
                    2, body.mId, body.accountKey, body.mailboxKey);
            attDbList.clear();  //清空原始附件列表，和上传列表。
            attDbList.add(encryptedAtt);
        } else {
            // The failure notification uses the failure string as title only for -2 and refers to
            // the account's mailbox of type 3.
            String title = body.subject;
            if (sendResult == -2) {
                title = context.getString(R.string.encript_failure);
            }
            NotificationController.getInstance(context).showEncryptNotification(title,
                    sendResult, body.mId, body.accountKey, Mailbox.findMailboxOfType(context, body.accountKey, 3));

            // The original HTML is put back only if keys were fetched; otherwise it was never
            // replaced and bodyHtml is still null.
            if (encryptKeys != null) {
                body.htmlContent = bodyHtml;
            }
            // On failure the body gets encryptFlag 1 and the mailbox passed in by the caller.
            body.encryptFlag = 1;
            body.mailboxKey = mailbox.mId;
            deleteFileIfExists(localesPath + ".zip");
        }

        // SendDir is removed whatever the outcome.
        deleteRecursively(new File(localesPath));
        return success;
    }

    public static void encryptMessageWithAttachments(final Context context,
                                                     final long accountKey,
                                                     final MessageBody body,
                                                     final EmailContent.Attachment[] attachments,
                                                     final boolean uploadToBackendDirectly) {
        // Variant working from stored rows: it reloads the body text by message key, sorts the
        // given attachments itself and saves the message with body.save at the end.
        NotificationController.getInstance(context).showEncryptNotification(body.subject,
                1, body.mId, body.accountKey, body.mailboxKey);
        MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_05");

        MessageBodyText bodyText = MessageBodyText.restoreByMessageKey(context, body.mId);
        boolean success = false;

        //上传附件时不保存内嵌图片
        ArrayList<File> inlineFiles = new ArrayList<File>();
        ArrayList<File> attFiles = new ArrayList<File>();
        ArrayList<EmailContent.Attachment> attDbList = new ArrayList<EmailContent.Attachment>();
        ArrayList<EmailContent.Attachment> constInlines = new ArrayList<EmailContent.Attachment>();

        //处理新添加的inlineFiles集合和附件文件集合
        if (attachments != null && attachments.length > 0) {
            // messageKey -1 is applied to every passed attachment, whichever list it goes to,
            // detaching it from the original message.
            ContentValues values = new ContentValues();
            values.put("messageKey", -1);
            for (EmailContent.Attachment attachment : attachments) {
                if (attachment.contentId != null && attachment.contentUri != null) {
                    inlineFiles.add(new File(Uri.decode(attachment.contentUri).replace("file:///", "")));
                    bodyText.htmlContent = bodyText.htmlContent.replace(attachment.contentUri, "cid:" + attachment.fileName);
                    constInlines.add(attachment);
                } else if (attachment.contentUri != null && uploadToBackendDirectly == false) {
                    attFiles.add(new File(Uri.decode(attachment.contentUri).replace("file:///", "")));
                }

                //将附件与原邮件解除关联
                attachment.messageKey = -1L;
                attachment.update(context, values);
            }
        }

        String bodyHtml = null;
        HashMap<String, String> encryptKeys = obtainEncryptKey(body.fromAddress, EmailApplication.getInstance());
        String localesPath = MailEncryptEngine.getSendDirectory();
        boolean uploadResult = false;
        int sendResult = 0;
        com.velberia.mail.providers.Attachment uiAtt = null;
        EmailContent.Attachment encryptedAtt = null;
        if (encryptKeys != null) {
            String guid = encryptKeys.get("guid");
            String secretKey = encryptKeys.get("secretKey");
            String randomPassWord = encryptKeys.get("randomKey");
            //收集正文引用部分中的内嵌图片
            bodyText.quotedTextStartPos = body.quotedTextStartPos;
            collectInlineImages(bodyText, context, inlineFiles);

            //上传附件
           try {
                // The upload list is every passed attachment minus the inline ones, matched by
                // equals in removeAll; null attachments give an empty list.
                ArrayList<EmailContent.Attachment> needUploadAttachments = attachments == null
                        ? new ArrayList<EmailContent.Attachment>()
                        : new ArrayList<EmailContent.Attachment>(Arrays.asList(attachments));
                needUploadAttachments.removeAll(constInlines);
                CloudFileEngine.getInstance().syncAttachments(context, needUploadAttachments, bodyText, body);
                uploadResult = true;
            } catch (CloudFileException e) {
                e.printStackTrace();
                sendResult = -2;
            }

            //加密本地内容
            success = uploadResult;
            bodyHtml = bodyText.htmlContent;
            // Both the in-memory bodyText and the body get the notice HTML; the body-text row is
            // written only on success.
            bodyText.htmlContent = body.htmlContent = buildEncryptNoticeHtml(context);
            if (!TextUtils.isEmpty(randomPassWord)) {
                body.randomPassWord = randomPassWord;
            }
            try {
                //清空上次操作留下的临时文件夹
                deleteRecursively(new File(localesPath));
                writeEncryptedFile(getSendFilePath("MailEncrypt_Body.txt"), bodyHtml, secretKey);
                writeEncryptedFile(getSendFilePath("MailEncrypt_Header.txt"),
                        buildHeaderJson(body.timeStamp, body.fromList, body.toList, body.ccList, body.bccList, body.subject), secretKey);
                createGuidFile(String.valueOf(body.mId), guid);
                encryptFilesToFolder("InLine", inlineFiles, secretKey);
                encryptFilesToFolder("Attachments", attFiles, secretKey);
                String zipFilePath = ZipUtils.zip(localesPath);
                File file = new File(zipFilePath);

                String subName = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
                String destPath = subName + System.currentTimeMillis() + ".safewpsmail";
                file.renameTo(new File(destPath));

                uiAtt = AttachmentHelper.createLocalAttachment(context, Uri.fromFile(new File(destPath)));
                encryptedAtt = EmailProvider.convertUiAttachmentToAttachment(uiAtt,
                        com.velberia.mail.utils.AttachmentUtils.cacheAttachmentUri(context, uiAtt, null), body.accountKey);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                sendResult = -1;
            }
        } else {
            success = false;
            sendResult = -2;
        }

        // The original attachment list is kept so the failure branch can restore it.
        ArrayList<EmailContent.Attachment> origAttDbList = body.attachments;
        if (success) {
            NotificationController.getInstance(context).showEncryptNotification(body.subject,
                    2, body.mId, body.accountKey, body.mailboxKey);
            attDbList.clear();
            attDbList.add(encryptedAtt);

            // On success the notice HTML is persisted to the body-text row, the attachments become
            // just the archive, and the attachment flag follows countVisible on that list.
            ContentValues values = new ContentValues();
            values.put("htmlContent", bodyText.htmlContent);
            bodyText.update(context, values);

            body.attachments = attDbList;
            body.flagAttachment = EmailContent.Attachment.countVisible(attDbList) > 0;
        } else {
            String title = body.subject;
            if (sendResult == -2) {
                title = context.getString(R.string.encript_failure);
            }
            NotificationController.getInstance(context).showEncryptNotification(title,
                    sendResult, body.mId, body.accountKey, Mailbox.findMailboxOfType(context, body.accountKey, 3));

            if (encryptKeys != null) {
                body.htmlContent = bodyHtml;
            }
            body.encryptFlag = 1;

            // On failure the account's mailbox of type 3 is looked up, and created with mFlags 2
            // and saved if missing; the message moves there with its original attachments, flagged
            // by whether any regular files were collected.
            Mailbox mailbox = Mailbox.restoreMailboxOfType(context, accountKey, 3);
            if (mailbox == null) {
                mailbox = Mailbox.newSystemMailbox(context, accountKey, 3);
                mailbox.mFlags = 2;
                mailbox.save(context);
            }
            body.mailboxKey = mailbox.mId;
            body.attachments = origAttDbList;   //保留原始附件
            body.flagAttachment = attFiles.size() > 0;
            deleteFileIfExists(localesPath + ".zip");
        }

        // The body is saved in both outcomes, then SendDir is removed.
        body.save(context);
        deleteRecursively(new File(localesPath));
    }

    public static String buildEncryptNoticeHtml(Context context) {
        // Fixed page: an empty div with a fixed class, then the localized head text, a link to the
        // app download URL, the middle text, a link to the web decrypt URL and the tail text.
        return "<html>\n" + "<body>\n"
                + "<div class=\"bWFpeml6dW9mYW56aGVuaGFvY2k=\"></div>\n" + "<div>"
                + context.getString(R.string.encrypt_email_body_conent_head) + "<a href=\""
                + URLMapController.appDownloadUrl(context) + "\">"
                + context.getString(R.string.encrypt_email_body_conent_download_herf) + "</a>"
                + context.getString(R.string.encrypt_email_body_conent_middle) + "<a href=\""
                + URLMapController.webDecryptUrl(context) + "\">"
                + context.getString(R.string.encrypt_email_body_conent_decrypt_herf) + "</a>"
                + context.getString(R.string.encrypt_email_body_conent_tail)
                + "</div>\n" + "</body>\n" + "</html>";
    }

    public static boolean isEncryptedDraft(int encryptFlag, long msgId) {
        // True only when bit 4 is set and msgId is -1: flag 20 with msgId -1 gives true, flag 1
        // gives false.
        if (msgId == -1L
                && (encryptFlag & 4) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isEncryptedSent(int encryptFlag, long msgId) {
        // Same bit test as isEncryptedDraft, but for any msgId other than -1.
        if (msgId != -1L
                && (encryptFlag & 4) != 0) {
            return true;
        }
        return false;
    }

    private static void collectInlineImages(MessageBodyText bodyText, Context context, ArrayList<File> inlineFiles) {
        // Without a quoted part (start offset 0 or less) there is nothing to collect. Images are
        // found only in the text from that offset, but the replacements below apply to the whole
        // HTML.
        if (bodyText.quotedTextStartPos <= 0) {
            return;
        }

        String quotedTextHtml = bodyText.htmlContent.substring(bodyText.quotedTextStartPos);
        if (TextUtils.isEmpty(quotedTextHtml)) {
            return;
        }

        // 将原邮件中的内嵌资源(图片)与转发，回复的引用图片变为唯手机上独一的图片
        Map<String, EmailContent.Attachment> inlineImgAttachments = AttachmentUtils.getInlineAttachments(quotedTextHtml, context);
        // Each image is copied into a new output target named after its attachment's file name;
        // continue on a null stream or target still runs finally, so an opened input is closed.
        for (String imgUri : inlineImgAttachments.keySet()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                Uri uri = Uri.parse(imgUri);
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    continue;
                }
                OutputTarget target = FileUtils2.createOutputTarget(
                        context, inlineImgAttachments.get(imgUri).fileName);
                if (target == null) {
                    continue;
                }
                outputStream = target.openOutputStream2(context);
                FileUtils2.copyStream(inputStream, outputStream);

                Uri targetUri = target.getUri();
                // The source is deleted after the copy when its path contains the picture-cache
                // folder name.
                if (uri != null && uri.getPath().contains("WpsPictureCache")) {
                    BitmapUtils.deleteFile(uri);
                }

                if (!TextUtils.isEmpty(bodyText.htmlContent)) {
                    // Both the exact and the lower-cased quoted forms of the old URI are replaced,
                    // covering either casing in the HTML.
                    bodyText.htmlContent = bodyText.htmlContent.replace("\"" + uri.toString() + "\"", "\"" + targetUri.toString() + "\"");
                    bodyText.htmlContent = bodyText.htmlContent.replace("\"" + uri.toString().toLowerCase(Locale.US) + "\"", "\"" + targetUri.toString() + "\"");
                }
                inlineFiles.add(target.getFile());
                // The target URI then becomes cid:<target file name>, so the HTML names the very
                // file that is encrypted into the InLine folder.
                bodyText.htmlContent = bodyText.htmlContent.replace(targetUri.toString(), "cid:" + target.getFile().getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The output stream is closed quietly, whatever happened above.
                MoreCloseables.closeQuietly(outputStream);
            }
        }
    }

    public static void showEncryptProgress(Activity activity) {
        // Nothing is shown for a destroyed or finishing activity; an existing dialog is dismissed
        // first so the field refers to one dialog at a time.
        if (!ActivityUtils.isDestroyedOrFinishing(activity)) {
            if (progressDialog != null) {
                dismissEncryptProgress();
            }
            progressDialog = CustomProgressDialog.showDialog(activity, activity.getString(R.string.encrypt_email_title), activity.getString(R.string.encrypt_email_dialog_progress_message), false, true);
        }
    }

    public static void dismissEncryptProgress() {
        // The field is cleared after dismissing, so repeat calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void resetEncryptState(Context context, long messageKey) {
        // Inserts, not updates, a MessageExt row with encryptFlag 0 and an Encrypt row with
        // encryptId -1 for the message; skipped for a null context or a key of 0 or less, and
        // batch failures are only printed.
        if (context != null && messageKey > 0) {
            ArrayList<ContentProviderOperation> ops = Lists.newArrayList();
            ContentProviderOperation op1 = ContentProviderOperation.newInsert(MessageExt.messageExtUri)
                    .withValue("messageKey", messageKey)
                    .withValue("encryptFlag", 0)
                    .build();
            ops.add(op1);
            ContentProviderOperation op2 = ContentProviderOperation.newInsert(Encrypt.uri)
                    .withValue("encryptId", -1)
                    .withValue("messageKey", messageKey)
                    .build();
            ops.add(op2);
            try {
                context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
            } catch (RemoteException re) {
                re.printStackTrace();
            } catch (OperationApplicationException oe) {
                oe.printStackTrace();
            }
        }
    }
}
