/*
 * Uploads mail attachments to cloud storage on a shared network thread pool, by one of two task
 * types chosen in uploadAttachment. One task hands a local file path to the cloud manager and
 * turns its progress callbacks into attachment status reports. The other signs and PUTs the file
 * to an object store itself, stores a time-limited signed GET link as the attachment location,
 * then posts the file's metadata to a registration URL. Both report through IEmailServiceCallback
 * keyed by the attachment's messageKey and id, and on failure both set uiState 1 on the attachment
 * row and report status 3. The only shared state is the singleton's executor; each task owns its
 * context, attachment, callback and, for the signed upload, its own HTTP client.
 */
package com.velberia.cloudfile.wps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Used through the static uploadAttachment; the private constructor and eagerly built sInstance
 * give one instance whose executor runs every upload task.
 */
public class WPSCloudFileUploadManager {
    static final String TAG = "WPSCloudFileUploadManager";
    /**
     * Seconds, not milliseconds: 30*24*60*60 = 2,592,000. It is added to the current epoch second
     * to give the Expires value of the signed download link.
     */
    private static final long ATTACHMENT_TIMEOUT = 30 * 24 * 60 *60L;//30天
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    private static final String HTTP_HEADER_DATE = "Date";
    private static final String HTTP_HEADER_SIGNATURE = "Signature";
    public static final String HTTP_HEADER_EXPIRES = "Expires";
    private static final String HTTP_HEADER_AUTHORIZATION = "Authorization";
    private static final String HTTP_HEADER_KSSACCESSKEY_ID = "KSSAccessKeyId";
    private static final String HTTP_HEADER_X_KSS_ACL = "x-kss-acl";
    private static final String HTTP_HEADER_X_KSS_ACL_TYPE = "private";
    private static final String HTTP_HEADER_X_KSS_META_CREATE_TIME = "x-kss-meta-create-time";
    private static final String HTTP_HEADER_X_KSS_META_MODIFY_TIME = "x-kss-meta-modify-time";
    private static final String HTTP_HEADER_X_KSS_META_SIZE = "x-kss-meta-size";
    private static final String HTTP_HEADER_E_TAG = "ETag";
    private static final String HTTP_HEADER_CONTENT_MD5 = "Content-MD5";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final int DEFAULT_PORT = 80;
    private static final String DOWNLOAD_HOST = "https://kss.ksyun.com";
    private static final int DEFAULT_SSL_PORT = 443;
    /**
     * UploadOutputStream checks progress every 10,240 bytes written, plus at the final byte.
     */
    private static final int REPORT_CHUNK_SIZE = 1024 * 10;
    /**
     * Connect and read timeouts are applied to each CloudFileUploadTask's own client parameters in
     * its constructor.
     */
    private static final int SOCKET_CONNECT_TIMEOUT = 2000; //ms
    private static final int SOCKET_READ_TIMEOUT = 5000; //ms
    private static final int SOCKET_BUFFER_SIZE = 8192;

    /**
     * The PUT target carries the bucket in the host name and the object path is appended as is;
     * the download link instead uses DOWNLOAD_HOST with the bucket as the first path segment.
     */
    private static final String UPLOAD_HOST = "https://wpsmail-attachment.kss.ksyun.com";
    private static final String RESULT_CODE = "code";
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final String PARAM_CONTENT_MD5 = "contentMD5";
    private static final String PARAM_CONTENT_TYPE = "contentType";
    private static final String PARAM_FILE_URI = "uriFile";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_FILE_NAME = "oriFileName";
    private static final String PARAM_CREATE_TIME = "createTime";
    private static final String PARAM_MODIRY_TIME = "modifyTime";

    private BlockingQueue<Runnable> mDecodeWorkQueue;

    // Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 10;// 10s

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    // Sets the initial threadpool size to 3
    private static final int POOL_SIZE = 3;

    // Sets the maximum threadpool size to 3
    private static final int MAX_POOL_SIZE = 3;
    /**
     * thread pool use {@link ThreadPoolUtil}
     */
    private ThreadPoolExecutor mThreadPool;
    /**
     * Built when the class loads, so uploadAttachment never sees it null.
     */
    private static WPSCloudFileUploadManager sInstance = new WPSCloudFileUploadManager();

    /**
     * The executor comes from ThreadPoolUtil rather than being built here, and this class never
     * shuts it down.
     */
    private WPSCloudFileUploadManager() {
        mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        mThreadPool = ThreadPoolUtil.getNetWorkThreadPool();
    }

    /**
     * Uploads a local file with a signed PUT, stores a signed download link as the attachment
     * location, then registers the file with the URL from URLMap.
     */
    static class CloudFileUploadTask implements Runnable {
        private Context mContext;
        private EmailContent.Attachment mAttachment;
        private IEmailServiceCallback mCallback;
        /**
         * Built in the constructor with its own connection manager; run shuts that manager down in
         * finally, so each task instance is meant for one run.
         */
        private HttpClient mClient;

        /**
         * Builds a client with the socket timeouts and buffer size above and a registry mapping
         * http to port 80 and https to 443, pooled by a ThreadSafeClientConnManager. mClient is
         * only assigned if the SSL factory is created without one of the caught exceptions.
         */
        public CloudFileUploadTask(Context ctx,
                EmailContent.Attachment attachment, IEmailServiceCallback cb) {
            this.mContext = ctx;
            this.mAttachment = attachment;
            this.mCallback = cb;
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params,
                    SOCKET_CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_READ_TIMEOUT);
            HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);

            PlainSocketFactory plainSocketFactory = new PlainSocketFactory();
            SSLSocketFactory sslSocketFactory = null;
            try {
                sslSocketFactory = new SSLSocketFactory((KeyStore) null);
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme(SCHEME_HTTP, plainSocketFactory,
                        DEFAULT_PORT));
                registry.register(new Scheme(SCHEME_HTTPS, sslSocketFactory, DEFAULT_SSL_PORT));
                ClientConnectionManager cxMgr = new ThreadSafeClientConnManager(
                        params, registry);
                mClient = new DefaultHttpClient(cxMgr, params);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            }
        }

        /**
         * Failure path: records a statistics event, writes uiState 1 straight to the attachment
         * row by id through the content resolver, reports status 3 with 0 bytes, then releases the
         * client's connections. A RemoteException from the callback is only printed, so the row
         * update still stands.
         */
        private void handleException() {
            KingsoftAgent.onEventHappened("WPSMAIL_CA25");
            Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI,
                    this.mAttachment.mId);
            ContentValues cv = new ContentValues();
            cv.put("uiState", 1);
            mContext.getContentResolver().update(uri, cv, null, null);
            // save attachments not successful
            try {
                this.mCallback.loadAttachmentStatus(
                        this.mAttachment.messageKey, this.mAttachment.mId,
                        3, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mClient.getConnectionManager().shutdown();
        }

        @Override
        public void run() {
            // Flow of run: resolve a local path, sign and PUT the file, on success store the
            // signed download link and report completion, then register the upload with the
            // server.
            String filePath = "";
            if (mAttachment == null || mCallback == null || mContext == null
                    || mAttachment.contentUri == null
                    || mAttachment.contentUri.length() <= 7) {
                return;
            }
            if (mAttachment.contentUri.startsWith("file://")) {
                try {
                    filePath = URLDecoder.decode(mAttachment.contentUri,
                            "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                filePath = filePath.substring(7);
            } else {
                // Any other scheme, such as a content URI, is resolved to a file path through
                // ImageUtils; an empty result is caught just below.
                filePath = ImageUtils.getRealPathFromUri(mContext,
                        Uri.parse(mAttachment.contentUri));
            }
            if (TextUtils.isEmpty(filePath)) {
                // Returns before the try block, so no failure status is reported and the finally
                // shutdown does not run.
                Utility.showToast(mContext, R.string.wrong_uploading_url);
                return;
            }
            final File file = new File(filePath);
            try {

                String ACCESSKEY = "YOUR_ACCESS_KEY_ID"; // AccessKeyID
                String SECRETKEY = "YOUR_SECRET_KEY"; // SecretKey
                String method = "PUT"; // HTTP Method

                // Locale.US keeps day and month names in English whatever the device locale. The
                // pattern has no zone field, so " GMT" is appended by hand. The same string goes
                // into both the Date header and the string to sign and must match exactly.
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "E, dd MMM yyyy HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                final String dateTime = sdf.format(new Date()) + " GMT";

                // If no account exists for accountKey, nothing is uploaded and no status is
                // reported; only the finally block runs.
                Account account = Account.restoreAccountWithId(mContext, mAttachment.accountKey);
                if(null != account) {
                    String emailAddr = account.getEmailAddress();
                    String bucketName = "wpsmail-attachment"; // Bucket
                    // The object key is built as email/appId/key/encodedName, with appId fixed to
                    // "sent".
                    String objectName = emailAddr + "/";//email
                    String appId = "sent";
                    objectName += appId + "/";
                    String fileNameExt = file.getName();
                    // Joins secret, email, appId, file name, current milliseconds and 8 random
                    // digits with '|'. Hashing this gives a key segment that differs on every
                    // upload, even for the same file name.
                    String uuid = SECRETKEY
                            + "|"
                            + emailAddr
                            + "|"
                            + appId
                            + "|"
                            + fileNameExt
                            + "|"
                            + System.currentTimeMillis()
                            + "|"
                            + RandomStringUtils.random(8, false, true);
                    String nameKey = Utility.digest("MD5", uuid);
                    objectName += nameKey + "/"
                            + URLEncoder.encode(fileNameExt, "UTF-8"); // Object
                    // realPath keeps the key without a leading slash for the download URL.
                    // objectName gains the slash for the PUT URL, the canonical resource and the
                    // later uriFile parameter.
                    String realPath = objectName;
                    objectName = "/" + objectName;
                    String canonicalizedResource = "/" + bucketName + objectName;

                    // Create time and modify time are both the file's lastModified value, so the
                    // two meta headers always carry the same number.
                    long lastModifiedTime = file.lastModified();
                    String createTime = String.valueOf(lastModifiedTime);

                    // The MD5 is computed over the whole file before upload. It is sent as a
                    // header and also signed, so header and signature must use the same value.
                    String contentMD5 = Utility.digestToBase64("MD5", file);
                    // Lines in order: method, MD5, content type, date, then the x-kss headers as
                    // name:value in sorted name order, then the resource. Each value must equal
                    // the header actually set on the request below, or the signature will not
                    // match what is sent.
                    String stringToSign = method + "\n" + contentMD5 + "\n"
                            + DEFAULT_CONTENT_TYPE + "\n" + dateTime + "\n"
                            + HTTP_HEADER_X_KSS_ACL + ":"
                            + "public-read" + "\n"
                            + HTTP_HEADER_X_KSS_META_CREATE_TIME + ":"
                            + createTime + "\n" + HTTP_HEADER_X_KSS_META_MODIFY_TIME
                            + ":" + lastModifiedTime + "\n"
                            + HTTP_HEADER_X_KSS_META_SIZE + ":"
                            + String.valueOf(file.length()) + "\n"
                            + canonicalizedResource;

                    // HMAC-SHA1 of the string to sign with the secret key, sent as "KSS
                    // <accessKey>:<signature>".
                    String signatureStr = Utility.hmac("HmacSHA1", SECRETKEY,
                            stringToSign);
                    String authorization = "KSS" + " " + ACCESSKEY + ":"
                            + signatureStr;
                    // Epoch seconds: a current time of 1,000,000,000 s gives Expires
                    // 1,002,592,000.
                    long expiresTime = (System.currentTimeMillis() / 1000) + ATTACHMENT_TIMEOUT;
                    String expiresTimeStr = String.valueOf(expiresTime);
                    // The GET signature leaves the MD5 and content-type lines empty and puts the
                    // expiry where the date would go. It is computed now, but the link is only
                    // stored if the PUT succeeds.
                    String signatureToSign = "GET\n"+ "\n"+"\n"+expiresTimeStr+"\n"+ canonicalizedResource;
                    String signature = Utility.hmac("HmacSHA1", SECRETKEY,
                            signatureToSign);
                    // Produces
                    // DOWNLOAD_HOST/bucket/realPath?KSSAccessKeyId=…&Signature=…&Expires=…;
                    // appendQueryParameter percent-encodes each value.
                    Uri.Builder builder = Uri.parse(DOWNLOAD_HOST + "/" + bucketName + "/"
                            + realPath)
                            .buildUpon();
                    builder.appendQueryParameter(HTTP_HEADER_KSSACCESSKEY_ID, ACCESSKEY);
                    builder.appendQueryParameter(HTTP_HEADER_SIGNATURE, signature);
                    builder.appendQueryParameter(HTTP_HEADER_EXPIRES, expiresTimeStr);
                    final HttpPut request = new HttpPut(UPLOAD_HOST + objectName);

                    request.setHeader(HTTP_HEADER_AUTHORIZATION, authorization);
                    request.setHeader(HTTP_HEADER_DATE, dateTime);
                    request.setHeader(HTTP_HEADER_CONTENT_MD5, contentMD5);
                    request.setHeader(HTTP_HEADER_X_KSS_ACL,
                            "public-read");
                    request.setHeader(HTTP_HEADER_X_KSS_META_CREATE_TIME, createTime);
                    request.setHeader(HTTP_HEADER_X_KSS_META_MODIFY_TIME, String.valueOf(lastModifiedTime));
                    request.setHeader(HTTP_HEADER_X_KSS_META_SIZE,
                            String.valueOf(file.length()));
                    // FileEntity is subclassed so the outgoing bytes pass through
                    // UploadOutputStream. That class overrides only write(int), and OutputStream's
                    // default array writes call it once per byte, so every byte is counted.
                    FileEntity entity = new FileEntity(file,
                            DEFAULT_CONTENT_TYPE) {
                        @Override
                        public void writeTo(final OutputStream out)
                                throws IOException {
                            // this.file is FileEntity's own file field; its length is the total
                            // used for percentages.
                            UploadOutputStream uploadOut = new UploadOutputStream(
                                    out, this.file.length(), mAttachment, mCallback);
                            super.writeTo(uploadOut);
                        }
                    };

                    request.setEntity(entity);
                    // Blocks this pool thread until the server answers; network errors are thrown
                    // into the catch blocks below and reach handleException.
                    HttpResponse response = mClient.execute(request);
                    int result = response.getStatusLine().getStatusCode();
                    // Only 200, 201 and 204 count as success. Any other status takes the
                    // failure path in handleException; the client is still shut down in finally.
                    if (result == 200 || result == 201 || result == 204) {
                        // successful,save attachments locationUrl
                        ContentValues cv = new ContentValues();
                        // Only now, after a success status, is the signed GET link stored as the
                        // attachment location.
                        cv.put("location",
                                builder.toString());
                        cv.put("uiState", 9);
                        mAttachment.saveOrUpdate(mContext, cv);
                        KingsoftAgent.onEventHappened("WPSMAIL_CA24");
                        // Completion is reported before server registration, so a later
                        // registration failure does not change the reported result.
                        this.mCallback.loadAttachmentStatus(
                                this.mAttachment.messageKey,
                                this.mAttachment.mId,
                                0,
                                (int) (file.length()));

                        // Every registration failure, whether thrown here or by the server reply
                        // checks, is logged and counted as a statistics event but does not undo
                        // the saved location or the status already sent.
                        try {
                            String url = URLMap
                                    .getUploadAttachmentUrl(mContext);
                            // An empty registration URL is turned into an exception so the shared
                            // catch below handles it.
                            if (TextUtils.isEmpty(url)) {
                                throw new RuntimeException(
                                        "WPSCloudFileUploadManagerurl fetch error");
                            }
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair(
                                    PARAM_EMAIL, emailAddr));
                            // Drops everything before "/sent/", so the example sends
                            // "sent/<md5>/my+file.pdf". indexOf finds the first occurrence of that
                            // segment.
                            nameValuePairs
                                    .add(new BasicNameValuePair(
                                            PARAM_FILE_URI,
                                            objectName.substring(objectName
                                                    .indexOf("/" + appId + "/") + 1)));
                            nameValuePairs.add(new BasicNameValuePair(
                                    PARAM_FILE_NAME, file.getName()));
                            nameValuePairs.add(new BasicNameValuePair(
                                    PARAM_SIZE, Long.toString(file.length())));
                            // URLConnection guesses the content type from the file URL. The
                            // connection opens the file, so its input stream is closed straight
                            // away and any error from closing is ignored.
                            URLConnection fileConnection = file.toURL().openConnection();
                            String fileContentType = fileConnection.getContentType();
                            try {
                                fileConnection.getInputStream().close();
                            } catch (IOException ignored) {
                            }
                            nameValuePairs.add(new BasicNameValuePair(
                                    PARAM_CONTENT_TYPE, fileContentType));
                            nameValuePairs.add(new BasicNameValuePair(PARAM_CREATE_TIME, createTime));
                            nameValuePairs.add(new BasicNameValuePair(PARAM_MODIRY_TIME, String.valueOf(lastModifiedTime)));
                            // The ETag from the PUT response is sent as contentMD5, or an empty
                            // string if the header is missing.
                            Header tag = response.getFirstHeader(HTTP_HEADER_E_TAG);
                            nameValuePairs.add(new BasicNameValuePair(PARAM_CONTENT_MD5, tag==null?"":tag.getValue()));

                            // Posts the pairs as a form; the reply must pass isErrorResult and
                            // then parse as JSON with code 0.
                            String responseEntity = KingsoftHttpUtils
                                    .getInstance(mContext)
                                    .sentHttpPostRequestV2(url, nameValuePairs);
                            if (KingsoftHttpUtils.isErrorResult(responseEntity)) {
                                throw new RuntimeException(
                                        "server returned error "
                                                + responseEntity);
                            }
                            JSONObject json = new JSONObject(responseEntity);
                            int code = json.getInt(RESULT_CODE);

                            if (code != RESULT_CODE_SUCCESS) {
                                throw new RuntimeException(
                                        "server returned error code " + code);
                            }

                        } catch (Exception e) {
                            LogUtils.e(TAG, "add attachment to server error", e);
                            KingsoftAgent
                                    .onEventHappened("WPSMAIL_CA29");
                        }

                    } else {
                        // Non-success HTTP status; handleException releases connections and the
                        // finally block shuts the manager down again.
                        handleException();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException and ClientProtocolException are subclasses of
                // IOException, so they must be caught before it. The final catch(Exception) also
                // routes runtime errors such as a JSON or callback failure outside the
                // registration block to handleException.
                e.printStackTrace();
                handleException();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                handleException();
            } catch (IOException e) {
                e.printStackTrace();
                handleException();
            } catch (Exception e) {
                e.printStackTrace();
                handleException();
            } finally {
                // Runs on every path that enters the try, including a missing account, so the
                // per-task client is always released.
                mClient.getConnectionManager().shutdown();
            }
        }

        /**
         * Wraps the request stream, counts bytes and reports progress to the callback as status 4
         * with the byte count.
         */
        private class UploadOutputStream extends OutputStream {
            private OutputStream mStream;
            /**
             * mCount is bytes written so far, mLength the file length, and mPercent the last
             * percentage reported.
             */
            private long mCount;
            private long mLength;
            private IEmailServiceCallback mCallback;
            private EmailContent.Attachment mAttachment;
            private int mPercent;

            UploadOutputStream(OutputStream out, long length,
                    EmailContent.Attachment attachment, IEmailServiceCallback callback) {
                this.mStream = out;
                this.mLength = length;
                this.mCallback = callback;
                this.mCount = 0;
                this.mPercent = 0;
                this.mAttachment = attachment;
            }

            @Override
            public void write(int oneByte) throws IOException {
                this.mStream.write(oneByte);
                this.mCount++;
                // Example with length 25,000: checks at 10,240 (40%), 20,480 (81%) and 25,000
                // (100%), because integer truncation turns 40.96 into 40.
                if ((this.mCount % REPORT_CHUNK_SIZE == 0) || this.mCount >= this.mLength) {
                    try {
                        this.report();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * A zero length sends no progress at all, which also avoids dividing by zero. A report
             * is only sent when the percentage rises, so repeat checks at the same percentage stay
             * silent.
             */
            private void report() throws RemoteException {
                if (this.mCallback != null) {
                    if (this.mLength > 0) {
                        int percent = Math.min(
                                (int) (this.mCount * 100.0 / this.mLength),
                                100);
                        if (percent > this.mPercent) {
                            this.mPercent = percent;
                            this.mCallback.loadAttachmentStatus(
                                    this.mAttachment.messageKey,
                                    this.mAttachment.mId,
                                    4, (int)this.mCount);
                        }
                    }
                }
            }
        }

    }

    /**
     * Uploads through the shared cloud manager instead of signing requests itself. The manager's
     * progress callback drives the status reports, and CloudFileException codes choose what the
     * user is shown.
     */
    private static class WPSCloudUplodTask implements Runnable {
        private Context mContext;
        private EmailContent.Attachment mAttachment;
        private IEmailServiceCallback mCallback;

        public WPSCloudUplodTask(Context ctx,
                EmailContent.Attachment attachment, IEmailServiceCallback cb) {
            this.mAttachment = attachment;
            this.mCallback = cb;
            this.mContext = ctx;
        }

        /**
         * Same failure reporting as CloudFileUploadTask.handleException, without a client to shut
         * down.
         */
        private void handleException() {
            KingsoftAgent.onEventHappened("WPSMAIL_CA25");
            Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI,
                    this.mAttachment.mId);
            ContentValues cv = new ContentValues();
            cv.put("uiState", 1);
            mContext.getContentResolver().update(uri, cv, null, null);
            // save attachments not successful
            try {
                this.mCallback.loadAttachmentStatus(
                        this.mAttachment.messageKey, this.mAttachment.mId,
                        3, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            final String path = filePath();
            if (!TextUtils.isEmpty(path)) {
                CloudFile cloudFile = new CloudFile(path, 8);
                // The cloud file is tagged with the user id of the account currently held by
                // AccountManager2.
                cloudFile.mUserId = AccountManager2.getInstance().account.userId;
                try {
                    WPSQingManager.getInstance().uploadFileToCloud(cloudFile, new CloudFileEngine.UploadProgressCallback() {

                        // Last total acted on, kept per upload inside this anonymous callback.
                        private int mPercent = 0;

                        @Override
                        public void onUploadProgress(int total, long percent,
                                CloudFile cloudFile, int error, String downloadUrl) {
                            // Only a rising total gets through, and errors pass through the same
                            // gate, so an error sent with a total not above the last one is
                            // ignored. mPercent only advances while a callback is present.
                            if (total > mPercent) {
                                if (mCallback != null) {
                                    mPercent = total;
                                    try {
                                        // Any error value other than -1 goes to the failure path.
                                        if (error != -1) {
                                            handleException();
                                        } else {
                                            // Turns the percentage into bytes: size 2,000 and
                                            // total 50 report 1,000. A total of 101 reports 2,020,
                                            // slightly above the size.
                                            mCallback.loadAttachmentStatus(mAttachment.messageKey,
                                                    mAttachment.mId,
                                                    4,
                                                    (int) (mAttachment.size * total / 100));

                                            // 101 marks the finished upload
                                            if (total == 101) {
                                                // On completion the final byte count comes from
                                                // cloudFile.mSize, not from the attachment's size.
                                                mCallback.loadAttachmentStatus(
                                                        mAttachment.messageKey,
                                                        mAttachment.mId,
                                                        0,
                                                        (int) (cloudFile.mSize));
                                                Utility.showToast(mContext,
                                                        R.string.upload_wps_file_success);
                                                ContentValues cv = new ContentValues();
                                                cv.put("uiState",
                                                        9);
                                                mAttachment.saveOrUpdate(mContext, cv);
                                                KingsoftAgent
                                                        .onEventHappened("WPSMAIL_CA24");
                                            }
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                    });
                } catch (CloudFileException e) {
                    // The failure status is reported first, then code 1 starts the login flow,
                    // code 17 logs and shows the space-full toast, and any other code is only
                    // logged.
                    handleException();
                    switch (e.getErrorCode()) {
                        case 1:
                            CloudFileUtils.startWPSLogin(mContext);
                            break;
                        case 17:
                            LogUtils.e(TAG,
                                    "upload file failed: " + e.toString());
                            Utility.showToast(mContext, R.string.wps_cloud_space_full);
                            break;
                        default:
                            LogUtils.e(TAG,
                                    "upload file failed: " + e.toString());
                            break;
                    }
                }
            }
        }

        private String filePath() {
            String attPath = null;
            if (mAttachment == null || mAttachment.contentUri == null
                    || mAttachment.contentUri.length() <= 7) {
                return attPath;
            }
            String filePath = "";
            if (mAttachment.contentUri.startsWith("file://")) {
                try {
                    // Decodes before stripping the 7-character prefix, the same way
                    // CloudFileUploadTask.run does.
                    filePath = URLDecoder.decode(
                            mAttachment.contentUri, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                filePath = filePath.substring(7);
                attPath = filePath;
            }
            return attPath;
        }
    }

    /**
     * A null attachment is ignored. The 0x20000 flag (isFlag131072) chooses the task, and both tasks run on
     * the shared network pool from ThreadPoolUtil.
     */
    public static void uploadAttachment(Context context, EmailContent.Attachment attachment,
            IEmailServiceCallback callback) {
        if (attachment != null) {
            if(attachment.isFlag131072()) {
                sInstance.mThreadPool.execute(new WPSCloudUplodTask(context, attachment, callback));
            }else {
                sInstance.mThreadPool.execute(new CloudFileUploadTask(context, attachment, callback));
            }
        }
    }

}
