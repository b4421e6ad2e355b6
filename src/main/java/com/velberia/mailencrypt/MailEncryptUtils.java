package com.velberia.mailencrypt;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bitmap.BitmapCompressUtils;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.AttachmentFileInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.CustomProgressDialog;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.SnippetUtility;
import com.velberia.emailcommon.utility.SnippetUtility.SnippetInfo;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.compose.utils.AttachmentsViewUtils;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.exception.ZipException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the send-side staging folder is one fixed path under the attachment
 * directory, reused and cleared by every encryption run.
 */
public class MailEncryptUtils {

    private final static String TAG = "EmailEncryptEngine";

    /**
     * Form field carrying the sender address in both key requests.
     */
    private static final String PARAM_SENDER = "sender";

    /**
     * Used as a request form field, as a JSON key inside the response data object, and as a key of
     * the map returned by getEncryptKey.
     */
    public static final String PARAM_GUID = "guid";

    // Get Json String response
    private static final String PARAM_DATA = "data";

    /**
     * Status field of every server response; only a value equal to SUCCESS, ignoring case, is
     * accepted.
     */
    private static final String PARAM_MESSAGE = "msg";

    private static final String PARAM_SUCCESS = "SUCCESS";

    /**
     * Boolean in the decrypt-key response; when false or absent, optBoolean yields false and
     * getSecretKey returns null after a toast.
     */
    private static final String PARAM_DECRYPTABLE = "decryptable";

    /**
     * Random password returned with a new key set; it is stored on the message as mRandomPassWord
     * and copied to the clipboard.
     */
    public static final String PARAM_RANDOM_KEY = "randomKey";

    /**
     * Hex-encoded AES key; hexStringToBytes turns each pair of characters into one key byte.
     */
    public static final String PARAM_SECRET_KEY = "secretKey";

    /**
     * Stripped from attachment content URIs to turn them into file paths.
     */
    public static final String FILE_STORAGE_PREFIX = "file:///";

    public static final String INLINE_PREFIX = "cid:";

    public static final String ENCRYPT_ATTACHMENT_SUFFIX = ".safewpsmail"; // 加密后的附件文件后缀
    
    public static final int ENCRYPT_ATTACHMENT_SIZE_LIMIT = 1024*1024;
    
    /**
     * Same value as ENCRYPT_ATTACHMENT_SUFFIX.
     */
    public static final String ENCRYPT_ZIP_SUFFIX = ".safewpsmail";
    
    public static final String MAIL_ENCRYPT = "MailEncrypt";// 按邮件编号建立文件夹

    public static final String MAIL_ENCRYPT_SEND_DIR = "SendDir";// 发送邮件的文件目录，里面是要打包的文件，包括body、inline、attachments

    public static final String MAIL_ENCRYPT_INLINE = "InLine";// inline的目录

    public static final String MAIL_ENCRYPT_ATTS = "Attachments";// attachments的目录

    public static final String MAIL_ENCRYPT_BODY = "MailEncrypt_Body.txt";// 加密的正文文件文件名称

    public static final String MAIL_ENCRYPT_HEADER = "MailEncrypt_Header.txt";// 加密的HEADER文件名词

    public static final String MAIL_ENCRYPT_KEY = "MailEncryptKey";

    public static final String MAIL_ENCRYPT_GUID = "GUID-";// Guid

    /**
     * Status codes passed to NotificationController.updateEncryptProgress; the two failure codes
     * below are passed the same way, and a network failure also swaps the notification subject for
     * a network-error text.
     */
    public static final int ENCRYPT_SUCCESS = 2;

    public static final int ENCRYPTING_MAIL = 1;

    public static final int ENCRYPT_DEFAULT = 0;

    public static final int ENCRYPT_FAIL_NETWORK_ERROR = -2;

    public static final int ENCRYPT_FAIL_NORMAL = -1;

    public static final int NO_ATTACHMENT = -1;

    public static final String HEADER_TIME = "time";

    public static final String HEADER_FROM = "from";

    public static final String HEADER_SUBJECT = "subject";

    public static final String HEADER_TO = "to";

    public static final String HEADER_CC = "cc";

    public static final String HEADER_BCC = "bcc";

    /**
     * Written as the class of an empty div at the top of the placeholder body built by
     * getEncryptMailBody.
     */
    public static final String ENCRYPT_BODY_IDENTIFY = "bWFpeml6dW9mYW56aGVuaGFvY2k=";

    // 下载解密附件成功
    public static final int ATTACHMENT_DOWNLOAD_SUCCESS = 0;

    // 解密邮件时附件太大，失败
    public static final int ATTACHMENT_IS_TOO_LARGE = -2;

    // 网络连接异常请检查网络
    public static final int CONNECT_NETWORK_ERROR = -3;

    // 当前界面不是最前端，不展示
    public static final int FRAGMENT_IS_NOT_VISIBLE_TO_USER = -4;

    // 下载解密附件失败
    public static final int ATTACHMENT_DOWNLOAD_FAILED = -5;

    public static final int DEFAULT = 1;

    /**
     * Sent as decrypt_result in the failure broadcast on every path where decryptMail gives up.
     */
    public static final int DECRYPT_FAILED = -6;

    /**
     * The single progress dialog shown during decryption, shared by showDecryptDialog and
     * dismissDecryptDialog; null when none is held.
     */
    public static CustomProgressDialog mBaseDialog;

    /**
     * Shows the progress dialog over a live activity, first dismissing any dialog still held so at
     * most one is referenced at a time.
     */
    public static void showDecryptDialog(final Activity activity) {
        if (ActivityHelper.isActivityDead(activity)) {
            return;
        }
        if (mBaseDialog != null) {
            dismissDecryptDialog();
        }
        mBaseDialog = CustomProgressDialog.show(activity, activity
                .getString(R.string.encrypt_email_title), activity.getString(R.string.encrypt_email_dialog_progress_message),
                false, true);

    }

    /**
     * Dismisses and forgets the shared dialog; with no dialog held it does nothing.
     */
    public static void dismissDecryptDialog() {
        if (mBaseDialog != null) {
            mBaseDialog.dismiss();
            mBaseDialog = null;
        }
    }

    /**
     * Posts the sender address to the encrypt-keys URL and returns a map with guid, randomKey and
     * secretKey. Returns null when the status is not SUCCESS, the data object is missing, or the
     * response is not valid JSON. Fields missing from data become empty strings through optString.
     * On success the random key is also placed on the system clipboard as plain text.
     */
    public static HashMap<String, String> getEncryptKey(String sender, Context context) {

        HashMap<String, String> resultMap = new HashMap<String, String>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAM_SENDER, sender));
        String result = KingsoftHttpUtils.getInstance(context).sentHttpPostRequestV2(
                URLMapController.getEncryptKeysUrl(context), params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives an empty string when msg is absent, which fails the SUCCESS check.
            String resultStatus = jsonObject.optString(PARAM_MESSAGE);
            if (!PARAM_SUCCESS.equalsIgnoreCase(resultStatus)) {
                return null;
            }
            JSONObject encryptObject = jsonObject.optJSONObject(PARAM_DATA);
            if (encryptObject == null) {
                return null;
            }

            resultMap.put(PARAM_GUID, encryptObject.optString(PARAM_GUID));
            resultMap.put(PARAM_RANDOM_KEY, encryptObject.optString(PARAM_RANDOM_KEY));
            resultMap.put(PARAM_SECRET_KEY, encryptObject.optString(PARAM_SECRET_KEY));
            
            // The clipboard is written only after a successful, fully parsed response.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("RandomCode", encryptObject.optString(PARAM_RANDOM_KEY)));

            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Obtain encrypt key failed.");
        }
        return null;
    }

    /**
     * Posts guid and sender to the decrypt-keys URL and returns the secret key only when the
     * server marks it decryptable. When decryptable is false a toast is shown and null returned; a
     * bad status, missing data or a JSON failure also give null. An absent secretKey field yields
     * an empty string, which decryptMail rejects through TextUtils.isEmpty.
     */
    public static String getSecretKey(String guid, String sender, Context context) {

        String secretKey = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAM_GUID, guid));
        params.add(new BasicNameValuePair(PARAM_SENDER, sender));
        String result = KingsoftHttpUtils.getInstance(context).sentHttpPostRequestV2(
                URLMapController.getDecryptKeysUrl(context), params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultStatus = jsonObject.optString(PARAM_MESSAGE);
            if (!PARAM_SUCCESS.equalsIgnoreCase(resultStatus)) {
                return null;
            }

            JSONObject encryptObject = jsonObject.optJSONObject(PARAM_DATA);
            if (encryptObject == null) {
                return null;
            }
            boolean decryptable = encryptObject.optBoolean(PARAM_DECRYPTABLE);
            if (decryptable) {
                secretKey = encryptObject.optString(PARAM_SECRET_KEY);
            } else {
                Utility.showToast(context, R.string.encrypt_email_sender_error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Obtain secret key failed.");
        }
        return secretKey;
    }

    /**
     * Fetches the random password for a guid; here the data field is itself the password string,
     * not an object as in the key responses. Returns null on a non-SUCCESS status or JSON failure.
     */
    public static String getRandomPassword(String guid, Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAM_GUID, guid));
        String result = KingsoftHttpUtils.getInstance(context).sentHttpPostRequestV2(
                URLMapController.getRandomPasswordUrl(context), params);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultStatus = jsonObject.optString(PARAM_MESSAGE);
            if (PARAM_SUCCESS.equalsIgnoreCase(resultStatus)) {
                return jsonObject.optString(PARAM_DATA);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Obtain secret key failed.");
        }
        return null;
    }

    /**
     * Records a statistics event and broadcasts the failure with the result code under
     * decrypt_result and the encrypted message id under messageKey, for receivers that track that
     * message.
     */
    public static void sendDecryptFailedBroadcast(Context context, int decryptResult, long messageKey) {
        KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_16");
        Intent intent = new Intent("com.kinsoft.email.decrypt.failed");
        intent.putExtra("decrypt_result", decryptResult);
        intent.putExtra("messageKey", messageKey);
        context.sendBroadcast(intent);
    }

    /**
     * Decrypts the package at zipPath into desPath and stores the result as a new message. Order:
     * load the original as a template, reset desPath, unzip, find the guid, fetch key and
     * password, decrypt parts, compute the snippet, save the new message, insert attachments and
     * inline images, insert the body, clear staging, then mark the original. Returns true only
     * when the whole chain finishes; every failure shows a toast and sends the failure broadcast.
     * tmpBody is kept as the body when the package holds no body file.
     */
    public static boolean decryptMail(Context context, String zipPath, String desPath,
            long messageKey, String tmpBody) {

        String guid = null;
        String secretKey = null;
        String randomPassword = null;
        String encryptHeader = null;
        String realMailBody = tmpBody;
        Message newMessage = Message.restoreMessageWithId(EmailApplication.getInstance(), messageKey); // 解密出来的新的邮件
        // mId -1 marks the copy as unsaved so save inserts a new row, whose id is read from the
        // returned URI below; clearing mServerId detaches the copy from the server's message, and
        // mFlagAttachment is set again only if an Attachments entry is found.
        newMessage.mId = -1;
        newMessage.mServerId = null;
        newMessage.mFlagAttachment = false;
        try {
            // 删除原有的解密后附件文件
            File rootDir = new File(desPath);
            // clearDir deletes an existing directory together with its contents, so files from an
            // earlier decryption cannot mix with this package; only the missing-directory branch
            // creates it here.
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            } else {
                clearDir(rootDir);
            }
            // 解压zip文件
            File[] encryptSource = CompressUtils.unzip(zipPath, desPath, null);
            // 解析密钥参数的guid-xxxx文件，获取到guid
            for (int i = 0; i < encryptSource.length; i++) {
                // The guid travels only in the marker's file name: a file named GUID-abc gives
                // guid abc. Without a marker guid stays null and the key request is sent with it.
                if (encryptSource[i].getName().startsWith(MAIL_ENCRYPT_GUID)) {
                    guid = encryptSource[i].getName().substring(MAIL_ENCRYPT_GUID.length());
                    break;
                }
            }
            // 根据guid去获取解密秘钥
            secretKey = getSecretKey(guid, newMessage.mFromAddress, context);
            // A null or empty key ends decryption before any file is decrypted.
            if (TextUtils.isEmpty(secretKey)) {
                Utility.showToast(EmailApplication.getInstance()
                        .getApplicationContext(), R.string.encrypt_email_btn_hint);
                sendDecryptFailedBroadcast(context, DECRYPT_FAILED, messageKey);
                return false;
            }

            // 获取解密的信件下载密码
            randomPassword = getRandomPassword(guid, context);
            // May be null; the same value is later copied onto the original message too.
            newMessage.mRandomPassWord = randomPassword;
            // Each unzipped file is routed by its parent folder name (InLine or Attachments) or,
            // for top-level parts, by its exact name; decrypted copies go to desPath/InLine,
            // desPath/Attachments or desPath itself, the folders read further down.
            for (int i = 0; i < encryptSource.length; i++) {
                if (encryptSource[i].getParentFile().getName().equals(MAIL_ENCRYPT_INLINE)) { // inline文件
                    decryptFile(encryptSource[i], desPath + File.separator + MAIL_ENCRYPT_INLINE
                            + File.separator + encryptSource[i].getName(), secretKey);
                } else if (encryptSource[i].getParentFile().getName().equals(MAIL_ENCRYPT_ATTS)) { // 附件文件
                    decryptFile(encryptSource[i], desPath + File.separator + MAIL_ENCRYPT_ATTS
                            + File.separator + encryptSource[i].getName(), secretKey);
                    newMessage.mFlagAttachment = true;
                } else if (encryptSource[i].getName().equals(MAIL_ENCRYPT_BODY)) { // 正文文件
                    File bodyFile = decryptFile(encryptSource[i], desPath + File.separator
                            + encryptSource[i].getName(), secretKey);
                    // Only a null body or header result aborts decryption.
                    if (bodyFile == null) {
                        Utility.showToast(EmailApplication.getInstance()
                                .getApplicationContext(), R.string.encrypt_email_btn_hint);
                        sendDecryptFailedBroadcast(context, DECRYPT_FAILED, messageKey);
                        return false;
                    }
                    realMailBody = readFile(bodyFile);
                } else if (encryptSource[i].getName().equals(MAIL_ENCRYPT_HEADER)) {
                    File headerFile = decryptFile(encryptSource[i], desPath + File.separator
                            + encryptSource[i].getName(), secretKey);
                    if (headerFile == null) {
                        Utility.showToast(EmailApplication.getInstance()
                                .getApplicationContext(), R.string.encrypt_email_btn_hint);
                        sendDecryptFailedBroadcast(context, DECRYPT_FAILED, messageKey);
                        return false;
                    }
                    encryptHeader = readFile(headerFile);
                    // refixHeader overwrites time, sender, subject and recipients on the new
                    // message from the decrypted JSON header.
                    refixHeader(encryptHeader, newMessage);
                }
            }

            // 计算Snippet
            SnippetInfo info = makeSnippetInfo(context, realMailBody, newMessage.mFrom,
                    newMessage.mSubject);

            // The snippet is built from the body before dealInline rewrites its cid: references.
            String snippet = info.getSnippet();
            newMessage.mSnippet = snippet;
            // Value 4 is the bit tested by isDecryptedMail and isOriginMail.
            newMessage.mEncryptFlag = 4;
            Uri uri = newMessage.save(context);
            // The new row id is the second path segment of the returned URI; for a path of the
            // form /x/57 this gives 57.
            long newMessageId = Long.parseLong(uri.getPathSegments().get(1));

            // 附件处理, 插入到attachment表中
            File attDir = new File(desPath + File.separator + MAIL_ENCRYPT_ATTS);
            // Attachments are inserted only after the new message row exists, since each row needs
            // newMessageId.
            if (attDir.exists() && attDir.isDirectory()) {
                File[] subFiles = attDir.listFiles();
                dealAttachment(context, subFiles, newMessage.mAccountKey, newMessageId);
            }
            // inline处理
            File inlineDir = new File(desPath + File.separator + MAIL_ENCRYPT_INLINE);
            if (inlineDir.exists() && inlineDir.isDirectory()) {
                File[] inLines = inlineDir.listFiles();
                // Inline files become attachment rows and their cid: references become content
                // URIs, so dealBody below receives the rewritten HTML.
                realMailBody = dealInline(context, inLines, newMessage.mAccountKey, realMailBody,
                        newMessageId);
            }

            // The body row is inserted last, holding the final HTML after inline rewriting.
            dealBody(context, realMailBody, newMessage.mFrom, newMessage.mSubject, newMessage.mId);

            // 解密完毕，删除SendDir文件夹
            File sendDeir = new File(desPath + File.separator + MAIL_ENCRYPT_SEND_DIR);
            // Removes the unpacked SendDir folder; the decrypted copies directly under desPath
            // stay.
            clearDir(sendDeir);

            // 修改密文件的encryptflag
            newMessage = Message.restoreMessageWithId(EmailApplication.getInstance(), messageKey);
            newMessage.mEncryptFlag = 4;
            newMessage.mEncryptId = (int) newMessageId; // 当前的解密邮件
            newMessage.mRandomPassWord = randomPassword;
            newMessage.mProcessTime = -1L;
            newMessage.mFlagFavorite = false;
            newMessage.save(context);
            KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_09");
            return true;
        } catch (ZipException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        Utility.showToast(EmailApplication.getInstance()
                .getApplicationContext(), R.string.encrypt_email_btn_hint);
        sendDecryptFailedBroadcast(context, DECRYPT_FAILED, messageKey);
        return false;
    }

    /**
     * Uses the HTML snippet builder for a non-empty body and an empty plain-text snippet
     * otherwise, so a null or empty body never reaches the HTML path.
     */
    public static SnippetInfo makeSnippetInfo(Context context, String realMailBody,
            String fromAddress, String subject) {
        SnippetInfo info = null;
        if (realMailBody != null && realMailBody.length() > 0) {
            info = SnippetUtility.makeSnippetFromHtmlText(fromAddress, subject, new StringBuffer(
                    realMailBody), context);
        } else {
            info = SnippetUtility.makeSnippetFromText(new StringBuffer(""), false);
        }
        return info;
    }

    /**
     * Inserts the Body row for messageId with the full HTML, the text before any quote, and the
     * quote position taken from the snippet info; sourceMessageKey is 0.
     */
    public static void dealBody(Context context, String realMailBody, String fromAddress,
            String subject, long messageId) {

        SnippetInfo info = makeSnippetInfo(context, realMailBody, fromAddress, subject);

        String noQuoteText = info.getNoQuoteText().toString();
        long quoteIndex = info.getQuoteIdx();

        ContentValues bodyValues = new ContentValues();
        bodyValues.put("messageKey", messageId);
        bodyValues.put("htmlContent", realMailBody);
        bodyValues.put("shortBody", noQuoteText);
        bodyValues.put("quoteIndex", quoteIndex);
        bodyValues.put("sourceMessageKey", 0);
        context.getContentResolver().insert(EmailContent.Body.CONTENT_URI, bodyValues);
    }

    /**
     * Copies header fields from the JSON written by createMailEncryptHeader into the message. Keys
     * missing from the JSON give 0 for the time and empty strings for the rest; invalid JSON
     * leaves the message unchanged because parsing fails before any field is set.
     */
    public static void refixHeader(String headerContent, Message messageEntity) {

        try {
            JSONObject jObject = new JSONObject(headerContent);
            messageEntity.mTimeStamp = jObject.optLong(HEADER_TIME); // 邮件发送时间
            messageEntity.mFrom = jObject.optString(HEADER_FROM); // 发送方
            messageEntity.mSubject = jObject.optString(HEADER_SUBJECT); // 标题
            messageEntity.mTo = jObject.optString(HEADER_TO); // 收件人
            messageEntity.mCc = jObject.optString(HEADER_CC); // cc:
            messageEntity.mBcc = jObject.optString(HEADER_BCC); // bcc:
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as a string decoded with the platform default charset, or null if the
     * file is null, missing, or cannot be read.
     */
    public static String readFile(File file) {

        String content = null;
        if (file == null || !file.exists()) {
            return content;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] temp = new byte[1024];
            int len;
            // 先读出全部字节再解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = fis.read(temp)) != -1) {
                bos.write(temp, 0, len);
            }
            content = new String(bos.toByteArray());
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
        }
        return content;
    }

    /**
     * Inserts one attachment row per decrypted file for messageKey; the id returned by
     * insertAttachment is ignored, so a file it rejects with -1 is simply left out.
     */
    public static void dealAttachment(Context context, File[] outLines, long accountKey,
            long messageKey) {
        for (int i = 0; i < outLines.length; i++) {
            File tmpAtt = outLines[i];
            insertAttachment(context, tmpAtt, accountKey, messageKey);
        }
    }

    /**
     * Returns the body with inline references rewritten by updateAttachment4Inline.
     */
    public static String dealInline(Context context, File[] inLines, long accountKey,
            String realMailBody, long messageKey) {
        String replaceBody = null;
        replaceBody = updateAttachment4Inline(context, inLines, accountKey, realMailBody,
                messageKey);
        return replaceBody;
    }

    public static String updateAttachment4Inline(Context context, File[] inLines, long accountKey,
            String replaceBody, long messageKey) {

        for (int i = 0; i < inLines.length; i++) {
            long attId = insertAttachment(context, inLines[i], accountKey, messageKey);
            if (attId < 0) {
                continue;
            }
            String contentUri = storeInline(context, inLines[i], accountKey, attId);
            updateInline(context, attId, contentUri, messageKey);
            replaceBody = replaceBody.replace(INLINE_PREFIX + inLines[i].getName(),
                    String.valueOf(contentUri));
        }
        return replaceBody;

    }

    /**
     * Points the attachment row at its stored copy and the new message; the content id is random,
     * not the file name used in the body.
     */
    public static void updateInline(Context context, long attId, String contentUri,
            long newMessageId) {
        ContentValues cv = new ContentValues();
        cv.put("contentUri", contentUri);
        cv.put("messageKey", newMessageId);
        cv.put("contentId", AttachmentsViewUtils.generateRandomString(24));
        context.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, cv,
                "_id = ? ", new String[] {String.valueOf(attId)});
    }

    /**
     * Copies the inline file into the provider stream for the attachment's URI and returns that
     * URI as a string, or null if the file is missing or any open, read or write fails.
     */
    public static String storeInline(Context context, File inLine, long acountKey, long attId) {
        String contentUri = null;
        if (inLine == null || !inLine.exists()) {
            return contentUri;
        }
        Uri uri = AttachmentUtilities.getAttachmentUri(acountKey, attId);
        FileInputStream fis = null;
        OutputStream os = null;
        try {
            fis = new FileInputStream(inLine);
            os = context.getContentResolver().openOutputStream(uri);
            byte[] temp = new byte[1024];
            int len;
            while ((len = fis.read(temp)) != -1) {
                os.write(temp, 0, len);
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
        return contentUri;
    }

    /**
     * Builds a local attachment from the file URI, converts it to a provider attachment for
     * accountKey, links it to msgid and saves it. Returns the new row id from the second path
     * segment of the saved URI, or -1 when the file cannot be turned into an attachment.
     */
    public static long insertAttachment(Context context, File outLine, long accountKey, long msgid) {
        Attachment attachment = null;
        Uri uri = Uri.fromFile(outLine);

        try {
            attachment = AttachmentsViewUtils.generateLocalAttachment(context, uri);
        } catch (AttachmentsViewUtils.AttachmentFailureException e) {
            e.printStackTrace();
            return -1;
        }
        EmailContent.Attachment att = EmailProvider.convertUiAttachmentToAttachment(attachment,
                null, accountKey);
        att.mMessageKey = msgid;
        att.mUiDestination = 1;
        uri = att.save(context);
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    /**
     * Deletes a file, or a directory after recursively deleting everything inside it; a path that
     * does not exist is left alone. Results of delete are not checked.
     */
    public static void clearDir(File desFile) {
        if (desFile.isFile()) {
            desFile.delete();
        } else if (desFile.isDirectory()) {
            File[] childFiles = desFile.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                desFile.delete();
            } else {
                for (int i = 0; i < childFiles.length; i++) {
                    clearDir(childFiles[i]);
                }
                desFile.delete();
            }
        }
    }

    /**
     * Deletes the file at zipPath if present; used to drop the staging archive after a failed
     * encryption.
     */
    public static void deleteZip(String zipPath) {
        File file = new File(zipPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 根据传入的邮件编号，创建加密的目标文件夹
     * 
     * @param msgID 邮件编号
     * @return 文件加的目标文件夹绝对路径
     */
    public static String getEncryptDefaultDirectory(String msgID) {
        // mkdir creates one level only, so this needs the attachment directory to exist already;
        // the per-message folder is <attachment dir>/MailEncrypt/<msgID>.
        File mailEncrypt = new File(AttachmentUtilities.getCustomAttachmentDirectoryPath(EmailApplication.getInstance()), MailEncryptUtils.MAIL_ENCRYPT);
        if (!mailEncrypt.exists()) {
            mailEncrypt.mkdir();
        }
        File mailEncryptUnit = new File(mailEncrypt.getAbsoluteFile(), msgID);
        if (!mailEncryptUnit.exists()) {
            mailEncryptUnit.mkdir();
        }
        return mailEncryptUnit.getAbsolutePath();
    }

    /**
     * Returns <attachment dir>/MailEncrypt, creating that last level if missing.
     */
    public static String getEncryptRootDirectory() {
        File mailEncrypt = new File(AttachmentUtilities.getCustomAttachmentDirectoryPath(EmailApplication.getInstance()), MailEncryptUtils.MAIL_ENCRYPT);
        if (!mailEncrypt.exists()) {
            mailEncrypt.mkdir();
        }
        return mailEncrypt.getAbsolutePath();
    }

    /**
     * Returns the shared staging folder <attachment dir>/MailEncrypt/SendDir, creating it if
     * missing. Because clearDir deletes SendDir itself, this recreation is what lets writes after
     * a clear succeed.
     */
    public static String getMailEncryptSendDirectory() {
        File mailEncrypt = new File(AttachmentUtilities.getCustomAttachmentDirectoryPath(EmailApplication.getInstance()), MailEncryptUtils.MAIL_ENCRYPT);
        if (!mailEncrypt.exists()) {
            mailEncrypt.mkdir();
        }
        File mailEncryptUnit = new File(mailEncrypt.getAbsoluteFile(), MAIL_ENCRYPT_SEND_DIR);
        if (!mailEncryptUnit.exists()) {
            mailEncryptUnit.mkdir();
        }
        return mailEncryptUnit.getAbsolutePath();
    }

    /**
     * Encrypts each file into SendDir/<attachments>/<same name>; two sources with the same name
     * map to one target, the later overwriting the earlier. An IOException from any file stops the
     * loop and propagates.
     */
    public static void createEncryptAtts(String attachments, ArrayList<File> atts, String secretKey)
            throws IOException {
        String sendDirPath = getMailEncryptSendDirectory();
        File sendDir = new File(sendDirPath, attachments);// 看发送目录下的附件文件夹是否存在，如果不存在，需要先创建
        if (!sendDir.exists()) {
            sendDir.mkdir();
        }

        for (int i = 0; i < atts.size(); i++) {
            File tmpAtt = atts.get(i);
            encryptFile(tmpAtt, sendDir.getAbsolutePath() + File.separator
                    + tmpAtt.getName(), secretKey);
        }
    }

    /**
     * Creates an empty marker named GUID-<guid> in SendDir, reusing one that already exists;
     * nothing is written to it, the guid is carried by the name alone.
     */
    public static File createGuidFile(String messageKey, String guid) throws IOException {
        String filePath = getEncryptFilePath(MAIL_ENCRYPT_GUID + guid);
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Serializes send time, sender, subject and recipients as JSON for the encrypted header; with
     * org.json a null value removes the key, so refixHeader later reads it back as an empty
     * string.
     */
    public static String createMailEncryptHeader(long senderTime, String from, String to,
            String cc, String bcc, String subject) throws JSONException {

        JSONObject jObject = new JSONObject();
        jObject.put(HEADER_TIME, senderTime); // 邮件发送时间
        jObject.put(HEADER_FROM, from); // 发送方
        jObject.put(HEADER_SUBJECT, subject); // 标题
        jObject.put(HEADER_TO, to); // 收件人
        jObject.put(HEADER_CC, cc); // cc:
        jObject.put(HEADER_BCC, bcc); // bcc:

        return jObject.toString();
    }

    /**
     * Joins SendDir with a file name; the call recreates SendDir if it was cleared.
     */
    public static String getEncryptFilePath(String filename) {
        String path = getMailEncryptSendDirectory() + File.separator + filename; // MailEncrypt文件件一定存在
        return path;
    }

    /**
     * Encrypts content in memory with encrypt and writes the whole ciphertext to desPath,
     * replacing any earlier content. Any failure, a bad key included, is thrown to the caller; the
     * empty file may already exist by then.
     */
    public static File createEncryptFile(String desPath, String content, String secretKey)
            throws Exception {
        File retFile = null;
        File file = new File(desPath);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] encryptBody = encrypt(content, secretKey);

            fos = new FileOutputStream(file);
            fos.write(encryptBody);
            fos.flush();
            retFile = file;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retFile;
    }

    /**
     * Encrypts the UTF-8 bytes of content in one doFinal call using an AES key built from the hex
     * password and the provider's default AES mode and padding. The key must decode to 16, 24 or
     * 32 bytes, that is 32, 48 or 64 hex characters; a null or empty password yields a null key,
     * which SecretKeySpec rejects with IllegalArgumentException.
     */
    public static byte[] encrypt(String content, String password) throws Exception {
        // 创建密钥
        SecretKeySpec key = new SecretKeySpec(hexStringToBytes(password), "AES");
        // 创建密码器
        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = content.getBytes("utf-8");
        // 初始化
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(byteContent);
        return result; // 加密
    }

    /**
     * 文件加密函数
     * 
     * @param file 需要加密的文件
     * @param desFile 加密到文件的路径
     * @param sKey 加密的密钥，是字符串
     * @return 返回一个加密文件
     * @throws IOException
     */
    public static File encryptFile(File file, String desFile, String sKey) throws IOException {
        InputStream iStream = null;
        OutputStream oStream = null;
        File ret = null;
        CipherInputStream cipherInputStream = null;
        try {
            iStream = new FileInputStream(file);
            File encrypfile = new File(desFile);
            if (!encrypfile.exists()) {
                if (!encrypfile.getParentFile().exists()) {
                    encrypfile.getParentFile().mkdirs();
                }
                encrypfile.createNewFile();
            }
            oStream = new FileOutputStream(encrypfile);
            Cipher cipher = initAESCipher(sKey, Cipher.ENCRYPT_MODE);
            cipherInputStream = new CipherInputStream(iStream, cipher);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = cipherInputStream.read(cache)) != -1) {
                oStream.write(cache, 0, nRead);
                oStream.flush();
            }
            ret = encrypfile;
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * 文件解密函数
     * 
     * @param file 需要解密的文件
     * @param desFile 解密文件到目录
     * @param sKey 解密的密钥，是字符串
     * @return 解密后的文件
     */
    public static File decryptFile(File file, String desFile, String sKey) {
        File decryptFile = null;
        InputStream is = null;
        OutputStream out = null;
        CipherOutputStream cos = null;
        try {
            decryptFile = new File(desFile);

            if (!decryptFile.exists()) {
                if (!decryptFile.getParentFile().exists()) {
                    decryptFile.getParentFile().mkdirs();
                }
                decryptFile.createNewFile();
            }
            Cipher cipher = initAESCipher(sKey, Cipher.DECRYPT_MODE);
            is = new FileInputStream(file);
            out = new FileOutputStream(decryptFile);
            cos = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024];
            int r;
            while ((r = is.read(buffer)) != -1) {
                cos.write(buffer, 0, r);
                cos.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            decryptFile.delete();
            decryptFile = null;
        } finally {
            // Closing the cipher stream first writes the final block into out before out itself is
            // closed; in the other order the last block could not be written.
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return decryptFile;
    }

    /**
     * 初始化AESIPHER并且返回
     */
    public static Cipher initAESCipher(String sKey, int mode) {
        Cipher cipher = null;
        try {
            // 创建密钥
            SecretKeySpec key = new SecretKeySpec(hexStringToBytes(sKey), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(mode, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * 16进制表示的字符串转换为字节数组
     * 
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character gives the high nibble shifted left by four, ORed with the second
            // as the low nibble; for "A3" this is 10<<4 | 3 = 163, stored as byte -93.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     * 
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // Index of c in the upper-case digit table, so 'C' gives 12; hexStringToBytes upper-cases
        // first so lower-case digits map the same way.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Encrypts an outgoing message whose body is message.mHtml and whose inline and attachment
     * files come as lists. On success the caller's msgAtts is emptied to hold only the package,
     * and message.mHtml holds the placeholder page. On failure the HTML is restored if a key set
     * was obtained, mEncryptFlag becomes 1, mMailboxKey is set to mailbox, and the failure
     * notification points at the drafts box. The message is not saved here; the return value
     * reports success.
     */
    public static boolean dealEncryptMail4Normal(Context context, Message message,
            ArrayList<EmailContent.Attachment> msgAtts, ArrayList<File> inLineList, ArrayList<File> attList,
            Mailbox mailbox) {
        int encryptFailType = ENCRYPT_DEFAULT;
        boolean isEncryptSuccess = true;
        // 修改通知栏消息，弹出加密通知，开始加密
        NotificationController.getInstance(context).updateEncryptProgress(message.mSubject,
                ENCRYPTING_MAIL, message.mId, message.mAccountKey, message.mMailboxKey);
        KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_05");

        EmailContent.Attachment zipAtt = null;
        String dealingBody = null;
        // 获取guid,pressword等秘钥参数
        HashMap<String, String> keyMap = MailEncryptUtils.getEncryptKey(message.mFromAddress,
                context);
        String sendDir = getMailEncryptSendDirectory();
        // A null key set is reported as a network failure and no staging files are written.
        if (keyMap != null) {
            String guid = keyMap.get(MailEncryptUtils.PARAM_GUID);
            String secretKey = keyMap.get(MailEncryptUtils.PARAM_SECRET_KEY);
            String randomPassword = keyMap.get(MailEncryptUtils.PARAM_RANDOM_KEY);

            // 构造邮件正文
            Body body = new Body();
            body.mQuotedTextStartPos = message.mQuotedTextStartPos;
            body.mHtmlContent = message.mHtml;

            // 将引用的图片加入内联图片列表
            dealQuoteInline(body, context, inLineList);

            // 写入云附件
            try {
                // A cloud step failure marks a network failure but packaging still runs;
                // isEncryptSuccess stays false, so the built package is discarded. A later
                // exception overwrites the type with ENCRYPT_FAIL_NORMAL.
                CloudFileEngine.getInstance().writeCloudAttachment(context, msgAtts, body, message);
            } catch (CloudFileException e) {
                e.printStackTrace();
                encryptFailType = ENCRYPT_FAIL_NETWORK_ERROR;
                isEncryptSuccess = false;
            }

            // Read after quote-inline and cloud processing, so it already carries cid: references
            // for quoted images.
            dealingBody = body.mHtmlContent; // 要加密的正文内容

            // set encrypt mail body content
            message.mHtml = getEncryptMailBody(context);
            // update encryptPrem key to message
            if (!TextUtils.isEmpty(randomPassword)) {
                // An empty random password leaves any earlier value on the message.
                message.mRandomPassWord = randomPassword;
            }

            try {
                // 原有的发送文件夹下的文件删除
                File sendDirectory = new File(sendDir);
                // Clearing removes SendDir itself; getEncryptFilePath recreates it on the next
                // call, so files from an earlier run are not packed.
                clearDir(sendDirectory);
                // 开始加密
                // 加密邮件正文 MailEncrypt_Body.txt
                String bodyPath = getEncryptFilePath(MAIL_ENCRYPT_BODY);
                createEncryptFile(bodyPath, dealingBody, secretKey);
                // 加密邮件头部信息 MailEncrypt_Header.txt
                String headerPath = getEncryptFilePath(MAIL_ENCRYPT_HEADER);
                String headerInfo = createMailEncryptHeader(message.mTimeStamp, message.mFrom,
                        message.mTo, message.mCc, message.mBcc, message.mSubject);
                createEncryptFile(headerPath, headerInfo, secretKey);
                // 创建GUID-xxx文件
                createGuidFile(String.valueOf(message.mId), guid);
                // 加密内联图片
                createEncryptAtts(MAIL_ENCRYPT_INLINE, inLineList, secretKey);
                // 加密附件
                createEncryptAtts(MAIL_ENCRYPT_ATTS, attList, secretKey);
                // 加密结束,开始压缩
                String zipPath = CompressUtils.zip(sendDir); // 此处压缩无密码,返回压缩包路径
                // 加上加密后缀
                File destFile = new File(zipPath);
                // 压缩完成后封装附件
                int pos = destFile.getAbsolutePath().lastIndexOf(".");
                // The package name keeps the archive path up to its last dot, then appends the
                // current time in milliseconds and ENCRYPT_ATTACHMENT_SUFFIX; a path ending
                // SendDir.zip at time 1700 becomes one ending SendDir1700 plus the suffix.
                String newZip = destFile.getAbsolutePath().substring(0, pos);
                newZip += System.currentTimeMillis() + ENCRYPT_ATTACHMENT_SUFFIX;
                destFile.renameTo(new File(newZip));
                File newFile = new File(newZip);
                Attachment encryptAtt = AttachmentsViewUtils.generateLocalAttachment(context,
                        Uri.fromFile(newFile));
                // The package file is registered in the attachment cache and converted to a
                // provider attachment for the account; it becomes the only attachment on success.
                String uri = AttachmentUtils.cacheAttachmentUri(context, encryptAtt, null);
                zipAtt = EmailProvider.convertUiAttachmentToAttachment(encryptAtt, uri,
                        message.mAccountKey);
            } catch (Exception e) {
                // Any exception while staging, zipping or wrapping, an invalid key included,
                // counts as a normal failure.
                encryptFailType = ENCRYPT_FAIL_NORMAL;
                e.printStackTrace();
                isEncryptSuccess = false;
            }
        } else {
            encryptFailType = ENCRYPT_FAIL_NETWORK_ERROR;
            isEncryptSuccess = false;
        }
        
        if(isEncryptSuccess) {
            // 修改通知栏消息，弹出加密成功通知
            NotificationController.getInstance(context).updateEncryptProgress(message.mSubject,
                    ENCRYPT_SUCCESS, message.mId, message.mAccountKey, message.mMailboxKey);
            // The caller's list is changed in place.
            msgAtts.clear();
            msgAtts.add(zipAtt); // 设置压缩包为邮件的附件
        } else {
            String notifSubject = message.mSubject;
            if(encryptFailType == ENCRYPT_FAIL_NETWORK_ERROR) {
                notifSubject = context.getString(R.string.encrypt_email_notification_failed_network_error);
            }
            // 修改通知栏消息，弹出加密失败通知
            NotificationController.getInstance(context).updateEncryptProgress(notifSubject,
                    encryptFailType, message.mId, message.mAccountKey,
                    Mailbox.findMailboxOfType(context, message.mAccountKey, Mailbox.TYPE_DRAFTS));
            // 恢复编辑邮件
            if(keyMap != null) {
                // dealingBody is set only inside the key branch; without a key mHtml was never
                // replaced, so nothing needs restoring.
                message.mHtml = dealingBody;
            }
            // Failed messages get encrypt flag 1 and move to the mailbox passed in.
            message.mEncryptFlag = 1;
            message.mMailboxKey = mailbox.mId;
            
            // Removes an archive named SendDir plus .zip in case zipping produced one before the
            // failure.
            deleteZip(sendDir + ".zip");//删除原有压缩包
        }
        
        // 清空发送文件夹
        File sendDirectory = new File(sendDir);
        // Staging is cleared on both outcomes.
        clearDir(sendDirectory);
        return isEncryptSuccess;
    }

    /**
     * 加密时，获取的密钥失败则当做网络中断来处理
     * @param isCloud 为true时，非内联附件不放入加密附件目录
     */
    public static void dealEncryptMail4CloudAtt(Context context, long accountId, Message message,
            EmailContent.Attachment[] atts, boolean isCloud) {
        int encryptFailType = ENCRYPT_DEFAULT;
        boolean isSucceed = true;
        // 修改通知栏消息，弹出加密通知，开始加密
        NotificationController.getInstance(context).updateEncryptProgress(message.mSubject,
                ENCRYPTING_MAIL, message.mId, message.mAccountKey, message.mMailboxKey);
        KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_05");

        // The stored body is edited in place below; its row is updated only on success.
        Body body = Body.restoreBodyWithMessageId(context, message.mId);
        ArrayList<File> inLineList = new ArrayList<File>();
        ArrayList<File> attList = new ArrayList<File>();
        
        ArrayList<EmailContent.Attachment> msgAttachments = new ArrayList<EmailContent.Attachment>();
        ArrayList<EmailContent.Attachment> inLineAttachments = new ArrayList<EmailContent.Attachment>();

        // Every given attachment is detached in the database by setting messageKey to -1,
        // whichever list it joins.
        if (null != atts && atts.length > 0) {
            // 检查所有图片，将需要内联的图片添加到inLineAttachments
            ContentValues values = new ContentValues();
            values.put("messageKey", -1);
            for (EmailContent.Attachment attachment : atts) {
                if(attachment.mContentId != null && attachment.mContentUri != null) {
                    // 检测图片内联
                    inLineList.add(new File(Uri.decode(attachment.mContentUri).replace(MailEncryptUtils.FILE_STORAGE_PREFIX, "")));
                    body.mHtmlContent = body.mHtmlContent.replace(attachment.mContentUri, MailEncryptUtils.INLINE_PREFIX + attachment.mFileName);
                    inLineAttachments.add(attachment);
                } else if (attachment.mContentUri != null && !isCloud) {
                    //如果是按钮发信，并且添加了附件，当做附件放入附件文件夹
                    attList.add(new File(Uri.decode(attachment.mContentUri).replace(MailEncryptUtils.FILE_STORAGE_PREFIX, "")));
                }
                // values holds only messageKey -1, so the update carries just that column.
                attachment.mMessageKey = -1L;
                attachment.update(context, values);
            }
        }

        EmailContent.Attachment zipAtt = null;
        String dealingBody = null;
        // 获取guid,pressword等秘钥参数
        HashMap<String, String> keyMap = MailEncryptUtils.getEncryptKey(message.mFromAddress,
                EmailApplication.getInstance());
        String sendDir = getMailEncryptSendDirectory();
        // A null key set marks a network failure; the attachments above are already detached by
        // then.
        if (keyMap != null) {
            String guid = keyMap.get(MailEncryptUtils.PARAM_GUID);
            String secretKey = keyMap.get(MailEncryptUtils.PARAM_SECRET_KEY);
            String randomPassword = keyMap.get(MailEncryptUtils.PARAM_RANDOM_KEY);

            body.mQuotedTextStartPos = message.mQuotedTextStartPos;
            // Quoted inline images are appended after the directly inline ones.
            dealQuoteInline(body, context, inLineList);// quote inline

            // 写入云附件（不含内联图片）
            try {
                ArrayList<EmailContent.Attachment> uploadAtts = new ArrayList<EmailContent.Attachment>();
                if (atts != null) {
                    uploadAtts.addAll(Arrays.asList(atts));
                }
                // Inline images are left out of the cloud step because they travel inside the
                // package.
                uploadAtts.removeAll(inLineAttachments);
                CloudFileEngine.getInstance().writeCloudAttachment(context, uploadAtts, body, message);
            } catch (CloudFileException e) {
                e.printStackTrace();
                encryptFailType = ENCRYPT_FAIL_NETWORK_ERROR;
                isSucceed = false;
            }

            dealingBody = body.mHtmlContent; // 要加密的正文内容
            // Both the in-memory body and the message get the placeholder; the body row is written
            // only on success.
            body.mHtmlContent = message.mHtml = getEncryptMailBody(context);// set encrypt mail body content

            if (!TextUtils.isEmpty(randomPassword)) {
                message.mRandomPassWord = randomPassword;
            }

            try {
                // 加密开始
                File sendDirectory = new File(sendDir);
                // Clearing removes SendDir; getEncryptFilePath recreates it before the first
                // write.
                clearDir(sendDirectory);
                
                String bodyPath = getEncryptFilePath(MAIL_ENCRYPT_BODY);// 加密邮件正文 MailEncrypt_Body.txt
                createEncryptFile(bodyPath, dealingBody, secretKey);
                
                String headerPath = getEncryptFilePath(MAIL_ENCRYPT_HEADER);// 加密邮件头部信息 MailEncrypt_Header.txt
                String headerInfo = createMailEncryptHeader(message.mTimeStamp, message.mFrom,
                        message.mTo, message.mCc, message.mBcc, message.mSubject);
                createEncryptFile(headerPath, headerInfo, secretKey);

                createGuidFile(String.valueOf(message.mId), guid);// 创建GUID-xxx文件
                createEncryptAtts(MAIL_ENCRYPT_INLINE, inLineList, secretKey);// 加密内联图片
                createEncryptAtts(MAIL_ENCRYPT_ATTS, attList, secretKey);// 加密附件

                // 加密结束,开始压缩
                String zipPath = CompressUtils.zip(sendDir);// 此处压缩无密码,返回压缩包路径
                // 加上加密后缀
                File destFile = new File(zipPath);

                // 压缩完成后封装附件
                int pos = destFile.getAbsolutePath().lastIndexOf(".");
                String newZip = destFile.getAbsolutePath().substring(0, pos);
                newZip += System.currentTimeMillis() + ENCRYPT_ATTACHMENT_SUFFIX;
                destFile.renameTo(new File(newZip));
                File newFile = new File(newZip);
                Attachment encryptAtt = AttachmentsViewUtils.generateLocalAttachment(context, Uri.fromFile(newFile));
                String uri = AttachmentUtils.cacheAttachmentUri(context, encryptAtt, null);
                zipAtt = EmailProvider.convertUiAttachmentToAttachment(encryptAtt, uri, message.mAccountKey);
            } catch (Exception e) {
                encryptFailType = ENCRYPT_FAIL_NORMAL;
                e.printStackTrace();
                isSucceed = false;
            }
        } else {
            encryptFailType = ENCRYPT_FAIL_NETWORK_ERROR;
            isSucceed = false;
        }
        // 保存原来的附件，加密失败时恢复
        ArrayList<EmailContent.Attachment> attachments = message.mAttachments;
        if (isSucceed) {
            // 修改通知栏消息，弹出加密成功通知
            NotificationController.getInstance(context).updateEncryptProgress(message.mSubject,
                    ENCRYPT_SUCCESS, message.mId, message.mAccountKey, message.mMailboxKey);
            // 设置压缩包为邮件的附件
            msgAttachments.clear();
            // mFlagAttachment follows the outline-attachment count of the new list, which holds
            // just the package.
            msgAttachments.add(zipAtt);
            ContentValues values = new ContentValues();
            values.put("htmlContent", body.mHtmlContent);
            // Stores the placeholder HTML in the body row so the saved message and its body agree.
            body.update(context, values);
            message.mAttachments = msgAttachments;
            message.mFlagAttachment = EmailContent.Attachment.getOutlineAttachmentsCount(msgAttachments) > 0;
        } else {
            String notifSubject = message.mSubject;
            if(encryptFailType == ENCRYPT_FAIL_NETWORK_ERROR) {
                notifSubject = context.getString(R.string.encrypt_email_notification_failed_network_error);
            }
            // 修改通知栏消息，弹出加密失败通知
            NotificationController.getInstance(context).updateEncryptProgress(notifSubject,
                    encryptFailType, message.mId, message.mAccountKey,
                    Mailbox.findMailboxOfType(context, message.mAccountKey, Mailbox.TYPE_DRAFTS));
            // 恢复编辑邮件
            if(keyMap != null) {
                message.mHtml = dealingBody;
            }
            message.mEncryptFlag = 1;
            //存入草稿箱
            Mailbox draftsBox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_DRAFTS);
            if (draftsBox == null) {
                draftsBox = Mailbox.newSystemMailbox(context, accountId, Mailbox.TYPE_DRAFTS);
                draftsBox.mLastTouchedTime = 2;
                draftsBox.save(context);
            }
            message.mMailboxKey = draftsBox.mId;
            // Restores the list held before; mFlagAttachment follows only the files gathered for
            // packaging, so it is false whenever isCloud is true.
            message.mAttachments = attachments;
            message.mFlagAttachment = attList.size() > 0;
            
            deleteZip(sendDir + ".zip");//删除原有压缩包
        }

        // 保存message
        message.save(context);
        // 清空发送文件夹
        File sendDirectory = new File(sendDir);
        // Staging is cleared on both outcomes, after the message is saved.
        clearDir(sendDirectory);
    }
    
    /**
     * Builds the placeholder HTML sent instead of the real body: an empty marker div classed
     * ENCRYPT_BODY_IDENTIFY, then localized text with a link to the app download URL and a link to
     * the web decryption URL. Resource strings and URLs are inserted as they are, without HTML
     * escaping.
     */
    public static String getEncryptMailBody(Context context) {
        String headEncryptFlag = ENCRYPT_BODY_IDENTIFY;
        String content1 = context.getString(R.string.encrypt_email_body_conent_head);
        String href = URLMapController.getWpsMailDownloadUrl(context);
        String hrefText = context.getString(R.string.encrypt_email_body_conent_download_herf);
        String content2 = context.getString(R.string.encrypt_email_body_conent_middle);
        String href2 = URLMapController.getWebDecryptUrl(context);
        String hrefText2 = context.getString(R.string.encrypt_email_body_conent_decrypt_herf);
        String content3 = context.getString(R.string.encrypt_email_body_conent_tail);

        String newBody = "<html>\n" + "<body>" + "\n<div class=\"" + headEncryptFlag + "\"></div>"
                + "\n<div>" + content1 + "<a href=\"" + href + "\">" + hrefText + "</a>"
                + content2 + "<a href=\"" + href2 + "\">" + hrefText2 + "</a>" + content3
                + "</div>" + "\n</body>" + "\n</html>";
        return newBody;
    }
    
    /**
     * Bit 4 of the flag marks both halves of a decrypted pair, and encryptId -1 singles out the
     * decrypted copy; flag 4 with id -1 gives true, flag 4 with id 57 gives false.
     */
    public static boolean isDecryptedMail(int encryptFlag, long encryptId) {
        return encryptId == -1L && (encryptFlag & 4) != 0;
    }
    
    /**
     * The counterpart of isDecryptedMail: bit 4 set and a real encryptId, as decryptMail writes on
     * the original; flag 6 with id 57 gives true since 6 & 4 = 4.
     */
    public static boolean isOriginMail(int encryptFlag, long encryptId) {
        return encryptId != -1L && (encryptFlag & 4) != 0;
    }
    

    /**
     * Moves inline images found in the quoted part of the body into new attachment files, adds
     * those files to inLineList, and rewrites their body references to cid:<new file name>. Runs
     * only when the quote start position is positive. Each image is handled on its own; one whose
     * stream cannot be opened or copied is skipped and keeps its original reference.
     */
    private static void dealQuoteInline(Body body, Context context, ArrayList<File> inLineList) {
        if (body.mQuotedTextStartPos > 0) {
            // Only the quoted tail is scanned for images, but the replacements below apply to the
            // whole body.
            String quoteBody = body.mHtmlContent.substring(body.mQuotedTextStartPos);
            if(!TextUtils.isEmpty(quoteBody)) {
                // Keys are image URI strings; each value supplies the file name for the new copy.
                Map<String, EmailContent.Attachment> inLineMap = com.velberia.email.mail.attachment.utils.AttachmentUtils.getInlineImage(quoteBody, context);
                Set<String> keys = inLineMap.keySet();
                for(String inLineUri : keys) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        Uri uri = Uri.parse(inLineUri);
                        inputStream = context.getContentResolver().openInputStream(uri);
                        
                        if (inputStream != null) {
                            AttachmentFileInfo afi = AttachmentUtilities.getNewAttachmentFileInfo(context, inLineMap.get(inLineUri).mFileName);
                            if(afi != null) {
                                outputStream = afi.getOutputStream(context);
                                AttachmentUtilities.copyFile(inputStream, outputStream);
                                Uri contentUri = afi.getContentUri();
                                // 删除压缩缓存中的图片
                                if(uri != null && uri.getPath().contains("WpsPictureCache")) {
                                    BitmapCompressUtils.deleteCachedPressPic(uri);
                                }
                                if(!TextUtils.isEmpty(body.mHtmlContent)) {
                                    // Both the exact URI and its lower-cased form are replaced,
                                    // each within quotes, so a reference written either way points
                                    // at the new content URI.
                                    body.mHtmlContent = body.mHtmlContent.replace("\"" + uri.toString() + "\"", "\"" + contentUri.toString() + "\"");  // 替换JS插入的图片路径
                                    body.mHtmlContent = body.mHtmlContent.replace("\"" + uri.toString().toLowerCase(Locale.US) + "\"", "\"" + contentUri.toString() + "\"");// 替换Html标签内自带的图片
                                }
                                inLineList.add(afi.getmFile()); // 把获取的内联图片存放到文件夹
                                body.mHtmlContent = body.mHtmlContent.replace(contentUri.toString(), MailEncryptUtils.INLINE_PREFIX + afi.getmFile().getName());// 修改body里的图片路径
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The output stream is closed quietly whether or not the copy succeeded.
                        MoreCloseables.closeQuietly(outputStream);
                    }
                }
            }
        }
    }

}
