/*
 * Talks to a cloud drive's HTTP JSON API: it signs requests, sends them over one shared
 * HttpClient, and turns the JSON replies into CloudFile objects or plain values. Every remote call
 * goes through createRequest, which builds and signs the request, and then executeRequest, which
 * maps HTTP status and the "result" field to CloudFileException codes before the caller reads its
 * own fields. syncFiles merges a remote listing with rows in the local content provider and
 * inserts rows for files not seen before. Uploads run in a fixed order under uploadFile:
 * prepareUpload, then uploadToUrl, then createFileRecord, with progress reported through
 * ProgressOutputStream.
 */
package com.velberia.wpsaccount.cloud;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.Base64Util;
import com.velberia.wpsaccount.HttpDeleteRequest;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPS网盘文件操作客户端
 *
 */
public class WpsCloudClient {

    private static final String TAG = "WPSQingHandler";
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String DIGEST_ALGORITHM_MD5 = "MD5";
    private static final String DIGEST_ALGORITHM_SHA1 = "SHA1";
    /**
     * Prefix of the Authorization header value; the full value is this prefix, the accessId, a
     * colon, then the SHA1 signature built in createRequest.
     */
    private static final String AUTHORIZATION_SPLIT_MARK = "WPS-2:";
    private static final String CONTENT_TYPE_VALUE = "application/json";
    private static final String REQUEST_AUTHORIZATION_KEY = "Authorization";
    private static final String REQUEST_CONTENT_MD5_KEY = "Content-Md5";
    private static final String REQUEST_CONTENT_TYPE_KEY = "Content-Type";
    private static final String REQUEST_DATE_KEY = "Date";
    private static final String REQUEST_USER_AGENT_KEY = "User-Agent";
    private static final String USER_AGENT_VALUE = "WPS Mail";

    /**
     * Created lazily by getHttpClient and then reused by every request; the synchronized static
     * getter is the only place it is assigned.
     */
    private static HttpClient httpClient = null;

    /**
     * Wraps the stream a FileBody writes the upload into, counts the bytes that pass through, and
     * tells the listener the percentage only when it rises.
     */
    private static class ProgressOutputStream extends OutputStream {
        private OutputStream out;
        private long written;
        private long totalSize;
        private int lastPercent;
        private CloudFileEngine.UploadProgressCallback listener;
        private CloudFile file;

        ProgressOutputStream(OutputStream out, long totalSize, CloudFileEngine.UploadProgressCallback listener, CloudFile file) {
            this.out = out;
            this.totalSize = totalSize;
            this.listener = listener;
            this.file = file;
            this.written = 0;
            this.lastPercent = 0;
        }

        @Override
        public void write(int b) throws IOException {
            // Only the single-byte write is overridden, so OutputStream's inherited bulk writes
            // reach this method once per byte; every byte is counted and forwarded one at a time.
            out.write(b);
            written++;
            reportProgress();
        }

        private void reportProgress() {
            // With no known size the ratio means nothing, and with no listener there is no one to
            // tell, so no progress is sent in either case.
            if (totalSize <= 0 || listener == null)
                return;
            // Example: 512 bytes written of 2048 gives 512 * 100 / 2048 = 25; the cap keeps the
            // value at 100 or below even if more bytes are written than the size given.
            int percent = Math.min((int) (written * 100d / totalSize), 100);
            // Sending only when the percentage goes up limits a whole upload to at most 100
            // callbacks, however many bytes it has.
            if (percent > lastPercent) {
                lastPercent = percent;
                // In-flight updates pass -1 and null for the last two arguments; uploadFile later
                // sends a final call with 101, the result code and a download URL.
                listener.onUploadProgress(percent, written, file, -1, null);
            }
        }
    }

    /**
     * 获取 HttpClient
     *
     * @return 共享的 HttpClient
     */
    synchronized public static HttpClient getHttpClient() throws CloudFileException {
        // The method is synchronized, so two threads arriving at once cannot build two clients;
        // after a failed build the field stays null and the next call tries again.
        if (httpClient == null) {
            try {
                HttpParams httpParams = new BasicHttpParams();
                // A 10 second connect timeout and a 20 second socket read timeout; a request that
                // runs past either fails with an IOException, which executeRequest reports as code
                // 9.
                HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
                SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
                PlainSocketFactory plainFactory = PlainSocketFactory.getSocketFactory();
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme(HTTP_SCHEME, plainFactory, 80));
                schemeRegistry.register(new Scheme(HTTPS_SCHEME, sslFactory, 443));
                // A thread-safe connection manager lets the one shared client serve requests from
                // several threads at the same time.
                ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
            } catch (Exception e) {
                LogUtils.e(TAG, "initialize HttpClient error", e);
                // Any setup failure is logged and wrapped as code 6.
                throw new CloudFileException(6, e);
            }
        }
        return httpClient;
    }

    /**
     * 创建http请求
     *
     * @param accessId     accessId
     * @param accessKey    accessKey
     * @param url          url
     * @param content      要post或者put的字段串
     * @param method       请求方法
     * @return httpUriRequest 返回创建成功的请求方法
     * @throws CloudFileException 如果生成摘要时出现异常抛出该异常 ,错误码：8
     */
    public static HttpUriRequest createRequest(String accessId, String accessKey, String url, String content, int method) throws CloudFileException {
        return createRequest(accessId, accessKey, url, content, method, true);
    }

    /**
     * 创建http请求
     *
     * @param accessId     accessId
     * @param accessKey    accessKey
     * @param url          url
     * @param content      要post或者put的字段串
     * @param method       请求方法
     * @param addJsonField 未使用
     * @return httpUriRequest 返回创建成功的请求方法
     * @throws CloudFileException 如果生成摘要时出现异常抛出该异常 ,错误码：8
     */
    public static HttpUriRequest createRequest(String accessId, String accessKey, String url, String content, int method, boolean addJsonField)
            throws CloudFileException {
            HttpUriRequest queryString;
            // Method ids: 0 is GET, 1 is POST, 2 is DELETE through HttpDeleteRequest, 3 is PUT.
            // Any other id throws IllegalArgumentException, which is not a CloudFileException.
            switch (method) {
                case 0:
                    queryString = new HttpGet(url);
                    break;
                case 1:
                    queryString = new HttpPost(url);
                    break;
                case 2:
                    queryString = new HttpDeleteRequest(url);
                    break;
                case 3:
                    queryString = new HttpPut(url);
                    break;
                default:
                    throw new IllegalArgumentException("invalid method id " + method);
            }

            // A body is attached only to PUT, POST and DELETE; content passed with a GET is not
            // sent, but it still goes into the digest below.
            if (null != content) {
                if (queryString instanceof HttpPut) {
                    ((HttpPut) queryString).setEntity(new StringEntity(content, "UTF-8"));
                }
                if (queryString instanceof HttpPost) {
                    ((HttpPost) queryString).setEntity(new StringEntity(content, "UTF-8"));
                }
                if (queryString instanceof HttpDeleteRequest) {
                    ((HttpDeleteRequest) queryString).setEntity(new StringEntity(content, "UTF-8"));
                }
            }

            final String realContent = content == null ? Uri.parse(url).getPath() : content;
            final String MD5 = ToastUtils.digestStrings(DIGEST_ALGORITHM_MD5, realContent);
            final StringBuilder sb = new StringBuilder();
            // Locale.US keeps day and month names in English whatever the device language is, and
            // the GMT zone plus the appended " GMT" give a fixed-zone date string.
            final SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            sb.append(sdf.format(new Date())).append(" GMT");
            final String dateStr = sb.toString();
            final StringBuilder builder = new StringBuilder();
            // The signature is a SHA1 digest over accessKey, the content MD5, the content type and
            // the date string, in that order. The same MD5 and date are also sent as headers
            // below, so a request must use the values it was signed with.
            builder.append(AUTHORIZATION_SPLIT_MARK).append(accessId).append(":").append(ToastUtils.digestStrings(DIGEST_ALGORITHM_SHA1, accessKey, MD5, CONTENT_TYPE_VALUE, dateStr));

            queryString.setHeader(REQUEST_AUTHORIZATION_KEY, builder.toString());
            queryString.setHeader(REQUEST_CONTENT_MD5_KEY, MD5);
            queryString.setHeader(REQUEST_CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
            queryString.setHeader(REQUEST_DATE_KEY, dateStr);
            queryString.setHeader(REQUEST_USER_AGENT_KEY, USER_AGENT_VALUE);
            return queryString;
    }

    /**
     * 执行http请求
     *
     * @param request http请求
     * @return 返回结果为json
     * @throws CloudFileException 请求、解析失败或返回错误结果时抛出该异常
     */
    private static JSONObject executeRequest(HttpClient client, HttpUriRequest request) throws CloudFileException {
        // The URL is kept only for log messages.
        String url = request.getURI().toString();
        try {
            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // The whole body is read and parsed as JSON before the status is checked, so a reply
            // that is not JSON fails with code 10 whatever its status.
            String content = EntityUtils.toString(response.getEntity());
            JSONObject result = new JSONObject(content);
            // A reply with no "result" field counts as "ok".
            String ret = "ok";
            if (result.has("result"))
                ret = result.getString("result");
            // On HTTP 200 the JSON is returned whatever "result" says; callers check values such
            // as lightLinkExist, nameExist and exist themselves.
            if (statusCode == HttpStatus.SC_OK) {
                // success
            } else {
                LogUtils.e(TAG, url + " http status code " + statusCode + "," + content);
                // For a status other than 200 the "result" value is compared without regard to
                // case: InvalidAccessId gives 18, SpaceFull gives 17, nameExist is returned as if
                // it succeeded, and values other than ok or exist give 12. lightLinkExist,
                // lightlinkCreateFail with a msg, ok and exist all end at code 11 below.
                if ("InvalidAccessId".equalsIgnoreCase(ret)) {
                    LogUtils.e(TAG, url + " session expired");
                    throw new CloudFileException(18, content);
                } else if ("lightLinkExist".equalsIgnoreCase(ret)) {
                    LogUtils.i(TAG, url + " light link exists");
                } else if ("lightlinkCreateFail".equalsIgnoreCase(ret) && result.has("msg")) {
                    // Shows the server's msg text to the user before the request fails with code
                    // 11.
                    ToastUtils.showToast(EmailApplication.getInstance(), result.getString("msg"));
                    LogUtils.i(TAG, url + " link create fail");
                } else if ("SpaceFull".equalsIgnoreCase(ret)) {
                    LogUtils.e(TAG, url + " full space");
                    throw new CloudFileException(17, content);
                } else if ("nameExist".equalsIgnoreCase(ret)) {
                    // Returned without an exception so prepareUpload can compare the file that
                    // already has this name.
                    return result;
                } else if (!"ok".equalsIgnoreCase(ret) && !"exist".equalsIgnoreCase(ret)) {
                    LogUtils.e(TAG, url + " result:" + ret);
                    throw new CloudFileException(12, content);
                }
                throw new CloudFileException(11, content);
            }
            return result;
        } catch (IOException e) {
            LogUtils.e(TAG, url + " execute request error", e);
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * 获取指自定url的文件列表
     *
     * @param accessId  accessId
     * @param accessKey accessKey
     * @param url       url
     * @return 指定url下的文件列表
     */
    public static List<CloudFile> listFiles(String accessId, String accessKey, String url) throws CloudFileException, JSONException {
        HttpClient client = getHttpClient();
        HttpUriRequest request = createRequest(accessId, accessKey, url, null, 0);
        JSONObject result = executeRequest(client, request);
        // The "files" array must be present; if it is missing, a JSONException reaches the caller,
        // which syncFiles turns into code 10.
        JSONArray files = result.getJSONArray("files");
        List<CloudFile> cloudFiles = new ArrayList<CloudFile>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            if (file != null) {
                CloudFile cloudFile = new CloudFile();
                // An ftype of "folder", in any case, marks a directory; every other ftype is
                // treated as a file.
                if (file.getString("ftype").equalsIgnoreCase("folder")) {
                    cloudFile.mIsDir = true;
                } else {
                    cloudFile.mIsDir = false;
                }
                cloudFile.mName = file.getString("fname");
                cloudFile.mFileId = file.getLong("fileid");
                // The server gives mtime in seconds; multiplying by 1000 gives milliseconds, so 60
                // becomes 60000.
                cloudFile.mModifyTime = file.getLong("mtime") * 1000L;
                cloudFile.mSize = file.getLong("fsize");
                cloudFile.mSha1 = file.getString("fsha");
                // Every listed file is tagged with the user id of AccountManager2's current
                // account.
                cloudFile.mUserId = AccountManager2.getInstance().account.userId;
                // Transfer state starts at zero here; syncFiles copies the stored state over it
                // for files it already knows.
                cloudFile.mStatus = 0;
                cloudFile.mProgress = 0;
                cloudFile.mClientType = CloudClientType.WPS.ordinal();
                cloudFiles.add(cloudFile);
            }
        }
        return cloudFiles;
    }

    /**
     * 从数据库查询 user_id 等于指定值的文件
     *
     * @param parentId 作为 user_id 的查询条件
     * @return 以文件id为键的文件表
     */
    public static Map<Long, CloudFile> queryLocalFiles(long parentId) {
        // Rows are keyed by mFileId; if two rows share a file id, the one read last replaces the
        // earlier one.
        Map<Long, CloudFile> localCloudFiles = new HashMap<Long, CloudFile>();
        ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
        Cursor c = null;
        try {
            String selection = "user_id=?";
            String[] selectionArgs = {String.valueOf(parentId)};
            // Although the parameter is named parentId, it is matched against the user_id column.
            c = resolver.query(CloudFile.CONTENT_URI, CloudFile.CONTENT_PROJECTION, selection, selectionArgs, null);
            // A null cursor leaves the map empty, so every remote file is then treated as new.
            if (c != null) {
                while (c.moveToNext()) {
                    CloudFile file = new CloudFile();
                    file.restore(c);
                    localCloudFiles.put(file.mFileId, file);
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if restore throws partway
            // through.
            if(c != null)
                c.close();
        }
        return localCloudFiles;
    }

    /**
     * 同步文件列表
     *
     * @param accessId  accessId
     * @param accessKey accessKey
     * @param groupId   groupId
     * @param parentId  用于查询本地文件的 user_id
     * @param token     附加的查询参数
     * @param dirId     文件夹的id，大于0时按文件夹查询，否则按群组查询。
     * @return 云端获取的文件列表
     */
    public static List<CloudFile> syncFiles(String accessId, String accessKey, long groupId, long parentId, String token, long dirId) throws CloudFileException {
        String url = null;
        // A positive dirId lists that folder on the drive host and always appends the token.
        // Otherwise the group listing URL is filled in with groupId, and the token is added only
        // when it is not empty.
        if (dirId > 0) {
            url = WPSUrlMapController.driveHost() + "/api/files/" + dirId + "?" + token;
        } else if (!TextUtils.isEmpty(token)) {
            url = String.format(WPSUrlMapController.roamFileListUrl(), groupId) + "?" + token;
        } else {
            url = String.format(WPSUrlMapController.roamFileListUrl(), groupId);
        }
        try {
            List<CloudFile> cloudFiles = listFiles(accessId, accessKey, url);
            // Stored rows are looked up by parentId as user_id, and matched to remote files by
            // file id.
            Map<Long, CloudFile> localCloudFiles = queryLocalFiles(parentId);
            // compare local cloud files with network files; known files take over the local state.
            List<CloudFile> newCloudFiles = new ArrayList<CloudFile>();
            for (CloudFile cloudFile : cloudFiles) {
                long fileId = cloudFile.mFileId;
                // A remote file that already has a row takes over that row's id, remote path,
                // progress, status and local path, so the list returned reflects local transfer
                // state. Rows with no remote match are neither changed nor deleted.
                if (localCloudFiles.containsKey(fileId)) {
                    final CloudFile local = localCloudFiles.get(fileId);
                    cloudFile.mId = local.mId;
                    cloudFile.mRemotePath = local.mRemotePath;
                    cloudFile.mProgress = local.mProgress;
                    cloudFile.mStatus = local.mStatus;
                    cloudFile.mPath = local.mPath;
                } else {
                    newCloudFiles.add(cloudFile);
                }
            }
            // save new item to database
            // insert files in batch mode
            final Context context = EmailApplication.getInstance().getApplicationContext();
            final ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
            // New rows are inserted in batches of 100, and each file gets its row id from the last
            // path segment of its insert result URI. Example with 250 new files: the batch at i=99
            // fills entries 0 to 99, the batch at i=199 fills 100 to 199, and the 50 left over are
            // applied below as entries 200 to 249.
            for (int i = 0; i < newCloudFiles.size(); i++) {
                CloudFile cloudFile = newCloudFiles.get(i);
                opList.add(ContentProviderOperation.newInsert(cloudFile.mBaseUri).withValues(cloudFile.toContentValues()).build());
                if (opList.size() >= 100) {
                    ContentProviderResult[] contentProviderResults = resolver.applyBatch(EmailContent.AUTHORITY, opList);
                    for (int j = 0; j < opList.size(); j++) {
                        // i - size + 1 is the index of the first file in this batch; at i=199 with
                        // 100 operations that is 199 - 100 + 1 = 100.
                        newCloudFiles.get(i - opList.size() + 1 + j).mId = Long.parseLong(contentProviderResults[j].uri.getLastPathSegment());
                    }
                    opList.clear();
                }
            }

            if (!opList.isEmpty()) {
                ContentProviderResult[] contentProviderResults = resolver.applyBatch(EmailContent.AUTHORITY, opList);
                for (int j = 0; j < opList.size(); j++) {
                    // The last partial batch is always the tail of the list, so its first index is
                    // total minus batch size, for example 250 - 50 = 200.
                    newCloudFiles.get(newCloudFiles.size() - opList.size() + j).mId = Long.parseLong(contentProviderResults[j].uri.getLastPathSegment());
                }
                opList.clear();
            }

            if (!opList.isEmpty()) {
                resolver.applyBatch(EmailContent.AUTHORITY, opList);
            }

            // Returns the full remote list: known files carry their stored state and new files
            // carry their new row ids. A CloudFileException from listFiles reaches the caller
            // unchanged.
            return cloudFiles;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error", e);
            throw new CloudFileException(10, e);
        } catch (RemoteException e) {
            // Provider failures from applyBatch are reported as code 7; rows from batches already
            // applied stay in the database.
            LogUtils.e(TAG, url + " insert to database error", e);
            throw new CloudFileException(7, e);
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, url + " insert to database error", e);
            throw new CloudFileException(7, e);
        }
    }

    /**
     * 获取下载链接
     *
     * @param accessId  accessId
     * @param accessKey accessKey
     * @param fileId    fileId
     * @return 返回下载 url
     */
    public static String getDownloadUrl(String accessId, String accessKey, long fileId) throws CloudFileException {
        HttpClient client = getHttpClient();
        // The file id is formatted into the download URL template.
        String url = String.format(WPSUrlMapController.downloadUrl(), fileId);
        String downloadUrl = null;
        try {
            HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, null, 0);
            JSONObject result = WpsCloudClient.executeRequest(client, request);
            // The link is read from fileinfo.url; if either is missing, the failure is code 10.
            JSONObject fileInfo = result.getJSONObject("fileinfo");
            downloadUrl = fileInfo.getString("url");
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return downloadUrl;
    }

    /**
     * 分享
     *
     * @param accessId
     * @param accessKey
     * @param fileId
     * @return 分享链接信息，有效期为创建时间后30天
     * @throws CloudFileException
     */
    public static CloudFile.TransferInfo getLightLink(String accessId, String accessKey, long fileId) throws CloudFileException {
        HttpClient client = getHttpClient();
        String url = String.format(WPSUrlMapController.fileLinkUrl(), fileId);
        try {
            // The POST body sends chkcode as an empty string.
            String content = "{\"chkcode\":\"\"}";
            HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, content, 1);
            JSONObject result = WpsCloudClient.executeRequest(client, request);
            // Only a 200 reply can reach this check, because a lightLinkExist reply with another
            // status has already failed with code 11. In that case the same URL is requested again
            // with GET to fetch the existing link, and its reply replaces the result.
            if ("lightLinkExist".equalsIgnoreCase(result.getString("result"))) {
                // get the previous created light link
                HttpUriRequest request2 = WpsCloudClient.createRequest(accessId, accessKey, url, null, 0);
                result = WpsCloudClient.executeRequest(client, request2);
            }
            JSONObject lightlink = result.getJSONObject("lightlink");
            String lightUrl = lightlink.getString("url");
            String sid = lightlink.getString("sid");
            // ctime comes in seconds and is turned into milliseconds before the expiry is worked
            // out.
            long time = lightlink.getLong("ctime") * 1000L;

            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // The expiry is 30 calendar days after creation, counted in the device's default time
            // zone.
            calendar.add(Calendar.DATE, 30);

            CloudFile.TransferInfo transInfo = new CloudFile.TransferInfo(lightUrl, sid, null, calendar.getTimeInMillis());
            return transInfo;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * 获取群组ID
     *
     * @param accessId  accessId
     * @param accessKey accessKey
     * @param temporary 是否为临时文件夹
     * @return 群组 id
     */
    public static long getGroupId(String accessId, String accessKey, boolean temporary) throws CloudFileException {
        try {
            HttpClient client = getHttpClient();
            String url = null;
            // The temporary flag picks the temporary group URL over the regular one.
            if (temporary) {
                url = WPSUrlMapController.tmpGroupIdUrl();
            } else {
                url = WPSUrlMapController.groupIdUrl();
            }
            try {
                HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, null, 0);
                JSONObject result = WpsCloudClient.executeRequest(client, request);
                JSONObject group = result.getJSONObject("group");
                // groupid is read as a string and then parsed; a non-numeric value fails with code
                // 2.
                long groupId = Long.parseLong(group.getString("groupid"));
                // A success event is logged only after the id has been parsed.
                MailStatistics.logEvent("WPSMAIL_CA19");
                return groupId;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, url + " group id format error", e);
                throw new CloudFileException(2, e);
            } catch (JSONException e) {
                LogUtils.e(TAG, url + " parse json error.", e);
                throw new CloudFileException(10, e);
            }
        } catch (CloudFileException e) {
            MailStatistics.logEvent("WPSMAIL_CA1A");
            throw e;
        } catch (Exception e) {
            MailStatistics.logEvent("WPSMAIL_CA1A");
            throw new CloudFileException(0, e);
        }
    }

    /**
     * 为上传做准备工作
     *
     * @param accessId  accessId
     * @param accessKey accessKey
     * @param groupId   groupId
     * @param file      file
     * @param parentId  父目录 id
     * @return 上传的url；云端已有同名同内容文件时为该文件的id；本地文件不存在时为null
     * @throws CloudFileException 请求、生成文件摘要或解析结果出错时抛出该异常
     */
    public static String prepareUpload(String accessId, String accessKey, long groupId, CloudFile file, long parentId) throws CloudFileException {
        String uploadUrl = null;
        // file.mPath must not be null here; uploadFile checks this before calling. A missing local
        // file returns null, which uploadFile treats as code 3.
        File localFile = new File(file.mPath);
        if (localFile == null || !localFile.exists()) {
            return null;
        }
        String url = null;
        HttpClient client = getHttpClient();
        String name = localFile.getName();
        // The query gives the target group and parent folder, the local size in bytes, the file
        // name in Base64 UTF-8, and asks the server to check for a name clash.
        url = WPSUrlMapController.uploadUrl() + "?" + "groupid=" + groupId + "&&" + "parentid=" + parentId + "&&" + "size=" + localFile.length()
                + "&&" + "name=" + Base64Util.encodeUtf8ToBase64(name) + "&&" + "checkname=true";
        try {
            HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, null, 0);
            JSONObject result = executeRequest(client, request);
            String ret = "ok";
            if (result.has("result"))
                ret = result.getString("result"); // nameExist/ok
            // When the name already exists, only the first entry in fileinfos is compared, by SHA1
            // and without regard to case. On a match, the server's file id is returned in place of
            // an upload URL.
            if ("nameExist".equalsIgnoreCase(ret)) {
                // check the existing file whether is the same one
                final JSONArray fileinfos = result.getJSONArray("fileinfos");
                boolean hasSame = false;
                // An empty fileinfos array leaves hasSame false, so the upload URL is used.
                if (fileinfos.length() > 0) {
                    JSONObject fileinfo = (JSONObject) fileinfos.get(0);
                    String sha1 = fileinfo.getString("fsha");
                    // The whole local file is read to hash it.
                    String localSha = ToastUtils.digestFile(DIGEST_ALGORITHM_SHA1, localFile);
                    if (sha1.equalsIgnoreCase(localSha)) {
                        uploadUrl = fileinfo.getString("fileid"); // the same file id
                        hasSame = true;

                        LogUtils.i(TAG, "file already exists, " + name);
                    } else {
                        LogUtils.i(TAG, "file already exists with different sha1, " + name);
                    }
                }
                // A name clash whose content differs still returns the upload URL.
                if (!hasSame)
                    uploadUrl = result.getString("upload_url");
            } else {
                uploadUrl = result.getString("upload_url");
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return uploadUrl;
    }

    /**
     * 上传文件
     *
     * @param file     file
     * @param url      url
     * @param listener listener
     * @return 存储id；文件已存在时为"fileid=..."；本地文件不存在时为null
     */
    private static String uploadToUrl(CloudFile file, String url, CloudFileEngine.UploadProgressCallback listener) throws CloudFileException {
        String destinationId = null;
        HttpClient client = getHttpClient();
        final File localFile = new File(file.mPath);
        // A local file that has disappeared returns null, which uploadFile reports as code 5.
        if (!localFile.exists()) {
            return null;
        }
        try {
            // The anonymous FileBody sends its bytes through a ProgressOutputStream sized by the
            // local file length; each writeTo call makes a new counter starting at zero.
            final FileBody fileBody = new FileBody(localFile) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    ProgressOutputStream progressOutStream = new ProgressOutputStream(out, localFile.length(), listener, file);
                    super.writeTo(progressOutStream);
                }
            };
            final MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("kssfile", fileBody);
            // The POST is built directly rather than through createRequest, so it carries no
            // Authorization, Content-Md5 or Date headers.
            HttpPost post = new HttpPost(url);
            post.setEntity(reqEntity);
            JSONObject jsonResult = executeRequest(client, post);
            // An "exist" reply is encoded as "fileid=<id>" so uploadFile can tell it apart from a
            // storage id.
            if (jsonResult.has("result") && "exist".equalsIgnoreCase(jsonResult.getString("result"))) {
                JSONObject fileInfo = jsonResult.getJSONObject("fileinfo");
                destinationId = "fileid=" + fileInfo.getLong("fileid");
            } else {
                // Size and SHA1 are taken from the reply and stored on the file, because
                // createFileRecord sends them next. The returned storage id is the reply's "i"
                // field.
                file.mSize = jsonResult.getLong("size");
                file.mSha1 = jsonResult.getString("sha1");
                destinationId = jsonResult.getString("i");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "upload parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return destinationId;
    }

    /**
     * Registers stored content as a file in the group under parentId with a signed JSON POST, and
     * returns the new file id from fileinfo.fileid. It must run after uploadToUrl, which fills in
     * mSize and mSha1.
     */
    private static long createFileRecord(String accessId, String accessKey, long groupId, long parentId,
                                         CloudFile file, String storageId) throws CloudFileException {
        HttpClient client = getHttpClient();
        String url = WPSUrlMapController.driveHost() + "/api/groups/" + groupId + "/files";
        try {
            JSONObject json = new JSONObject();
            json.put("parentid", parentId);
            json.put("name", file.mName);
            json.put("size", file.mSize);
            json.put("sha1", file.mSha1);
            json.put("storid", storageId);
            String content = json.toString();
            HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, content, 1);
            JSONObject result = WpsCloudClient.executeRequest(client, request);
            JSONObject fileinfo = result.getJSONObject("fileinfo");
            return fileinfo.getLong("fileid");
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * 上传文件，结果通过 listener 回调
     *
     * @param accessId
     * @param accessKey
     * @param groupId
     * @param file
     * @param parentId
     * @param listener
     */
    public static void uploadFile(String accessId, String accessKey, long groupId, CloudFile file, long parentId,
                                  CloudFileEngine.UploadProgressCallback listener) throws CloudFileException {
        // A null file or path returns at once and the listener is never called.
        if (file == null || file.mPath == null)
            return;

        // mFileId starts at -1 so any path that does not set it leaves -1 behind.
        file.mFileId = -1L;
        final String destinationId = prepareUpload(accessId, accessKey, groupId, file, parentId);
        // -1 means success; the other codes (3, 4, 5) are handed to the listener as they stand.
        int result = -1;
        if (destinationId == null) {
            // failed to get upload url
            result = 3;
        } else if (destinationId.startsWith("http")) {
            String fileInfo = uploadToUrl(file, destinationId, listener);
            if (fileInfo == null) {
                result = 5;
            } else if (fileInfo.contains("fileid=")) {
                // file already exists
                String[] parts = fileInfo.split("=");
                fileInfo = parts[1];
                if (!TextUtils.isEmpty(fileInfo)) {
                    try {
                        file.mFileId = Long.parseLong(fileInfo);
                        result = -1;
                    } catch (NumberFormatException e) {
                        // A file id that is not a number gives code 4 and status 5.
                        result = 4;
                        file.mStatus = 5;
                    }
                } else {
                    result = -1;
                }
            } else {
                // After a real upload, the storage id is turned into a file record; success sets
                // status 4.
                file.mFileId = createFileRecord(accessId, accessKey, groupId, parentId, file, fileInfo);
                if (file.mFileId == -1) {
                    file.mStatus = 5;
                    result = 4;
                } else {
                    file.mStatus = 4;
                    result = -1;
                }
            }
        } else {
            try {
                file.mFileId = Long.parseLong(destinationId);
                result = -1;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "file id format error");
                result = 4;
            }
        }

        if (result == -1) {
            // change path and delete local file.
            if (hasParent(parentId)) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("file_id", file.mFileId);
                updateValues.put("status", 0);
                updateValues.put("progress", 0);
                updateValues.put("path", "");
                updateValues.put("parent_path", String.valueOf(parentId));
                file.update(EmailApplication.getInstance().getApplicationContext(), updateValues);
                if (file.mPath != null) {
                    File file1 = new File(file.mPath);
                    if (file1.exists())
                        file1.delete();
                }
            }
            // On success the listener gets 101, a value outside the 0 to 100 range
            // ProgressOutputStream sends, with the size, -1 and a download URL. If the URL cannot
            // be fetched, the exception is logged and rethrown, and the listener is not called.
            if (listener != null) {
                String downloadUlr = null;
                try {
                    downloadUlr = CloudFileManager.getInstance().getDownloadUrl(file.mFileId);
                } catch (CloudFileException e) {
                    LogUtils.w(TAG, "Get WPS cloud file failed and exception: " + e.toString());
                    throw e;
                }
                listener.onUploadProgress(101, file.mSize,
                        file, result, downloadUlr);
            }
        } else if (listener != null) {
            // On failure the listener gets percent 0 and the code, plus destinationId, which can
            // be null, an upload URL or a file id string.
            listener.onUploadProgress(0, 0L, file, result, destinationId);
        }
    }

    private static boolean hasParent(long parentId) {
        // A zero or negative parentId counts as having no parent folder.
        return parentId > 0;
    }

    /**
     * 删除文件夹
     *
     * @param accessId
     * @param accessKey
     * @param groupId
     * @param file
     * @return 删除成功返回true
     * @throws CloudFileException
     */
    public static boolean deleteFolder(String accessId, String accessKey, long groupId, CloudFile file) throws CloudFileException {
        // A null file or a file id of 0 returns false without sending any request.
        if (file == null || file.mFileId == 0)
            return false;
        HttpClient client = getHttpClient();
        // Each %s is filled by string formatting: the folder's file id, the group id and a source
        // id of 0.
        String url = String.format(WPSUrlMapController.driveHost() + "/api/folders/%s?groupid=%s&sourceid=%s",
                file.mFileId, groupId, 0);
        String result = "";
        try {
            // Method 2 sends a DELETE with no body, so createRequest signs the MD5 of the URL
            // path.
            HttpUriRequest request = WpsCloudClient.createRequest(accessId, accessKey, url, null, 2);
            JSONObject jsonResult = WpsCloudClient.executeRequest(client, request);
            // A reply without "result" throws JSONException, which becomes code 10.
            result = jsonResult.getString("result");
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        // TextUtils.equals is case-sensitive, so only an exact "ok" counts as deleted, unlike the
        // case-insensitive checks in executeRequest.
        return TextUtils.equals(result, "ok");
    }
}
