/*
 * Talks to a WPS cloud drive over signed HTTP requests and mirrors its file listings into the
 * local CloudFile content provider. Each server call gets the shared client from getHttpClient,
 * builds a request with makeRequest, which adds the content digest, date and signature headers,
 * and passes it to getResponse. getResponse parses the JSON body and turns server result codes
 * into numbered CloudFileException errors. Listing calls merge remote files with local rows keyed
 * by file id and batch-insert the new ones. Uploading runs in a fixed order: getUploadUrl, then
 * getStoreId posts the file with progress reporting, then addUploadedFile registers the stored
 * data and returns its cloud file id.
 */
package com.velberia.wpsaccount.qing;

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
import android.util.Log;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.HttpDeleteRequest;
import com.velberia.wpsaccount.WPSUtils;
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
 * All members are static, so the class is used without creating instances.
 */
public class WPSQingHandler {
    private static final String TAG = "WPSQingHandler";
    /**
     * Takes two arguments in order: user id, then type.
     */
    private static final String CLOUD_GET_ROAM_FILE_LIST_SELECTION = "user_id=? and type=?";
    /**
     * Takes four arguments in order: user id, an excluded status, type, and the is_dir flag.
     */
    private static final String GET_ROAM_FILE_LIST_SELECTION = "user_id=? and status!=? and type=? and is_dir=?";
    /**
     * Created lazily and shared by every request method; access goes through the synchronized
     * getHttpClient.
     */
    private static HttpClient httpClient;

    /**
     * Return an HttpClient
     *
     * @return HttpClient
     */
    public static synchronized HttpClient getHttpClient() throws CloudFileException {
        // The client is built once and later calls return the same instance. If construction
        // throws, the field stays null, so the next call tries again.
        if (httpClient == null) {
            try {
                HttpParams params = new BasicHttpParams();
                // Connect timeout is 10 s, socket read timeout 20 s, and the socket buffer 8 KB.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 20000);
                HttpConnectionParams.setSocketBufferSize(params, 8192);
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", plainSocketFactory, 80));
                registry.register(new Scheme("https", sslSocketFactory, 443));
                // The thread-safe connection manager lets the single shared client serve
                // concurrent requests from different threads.
                ClientConnectionManager manager =
                        new ThreadSafeClientConnManager(params, registry);
                httpClient = new DefaultHttpClient(manager, params);
            } catch (Exception e) {
                Log.e(TAG, "initialize HttpClient error", e);
                // Wrapped as error code 6 so callers only deal with CloudFileException.
                throw new CloudFileException(6, e);
            }
        }
        return httpClient;
    }

    /**
     * Create an HTTP Request with digest info for WPS server.
     *
     * @param accessId access id
     * @param accessKey access key
     * @param url URL string
     * @param content HTTP request content string
     * @param method HTTP request method id
     * @return HttpUriRequest
     * @throws CloudFileException
     */
    public static HttpUriRequest makeRequest(String accessId, String accessKey, String url,
            String content, int method)
            throws CloudFileException {
        // Delegates with needLogin set to true.
        return makeRequest(accessId, accessKey, url, content, method, true);
    }

    public static HttpUriRequest makeRequest(String accessId, String accessKey, String url,
            String content, int method, boolean needLogin) throws CloudFileException {
            HttpUriRequest request;
            // Method ids are 0 GET, 1 POST, 2 DELETE and 3 PUT; any other id throws
            // IllegalArgumentException rather than CloudFileException.
            switch (method) {
                case 0:
                    request = new HttpGet(url);
                    break;
                case 1:
                    request = new HttpPost(url);
                    break;
                case 2:
                    request = new HttpDeleteRequest(url);
                    break;
                case 3:
                    request = new HttpPut(url);
                    break;
                default:
                    throw new IllegalArgumentException("invalid method id " + method);
            }
            // A body is attached only to POST, PUT and DELETE; a GET never carries one, even if
            // content is passed.
            if (content != null) {
                if (request instanceof HttpPut) {
                    ((HttpPut) request).setEntity(new StringEntity(content, "UTF-8"));
                }
                if (request instanceof HttpPost) {
                    ((HttpPost) request).setEntity(new StringEntity(content, "UTF-8"));
                }
                if (request instanceof HttpDeleteRequest) {
                    ((HttpDeleteRequest) request).setEntity(
                            new StringEntity(content, "UTF-8"));
                }
            }

            String digest = Utility.digest("MD5", content != null ? content
                    : Uri.parse(url).getPath());
            String type = "application/json";
            // Locale.US and the GMT zone keep day names, month names and the hour independent of
            // device settings. The literal " GMT" is appended because the pattern has no zone
            // field.
            SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String httpDate = format.format(new Date()) + " GMT";
            // The signature is a SHA1 digest over the access key, the content digest, the content
            // type and the date, in that order. Each of those headers must therefore be sent
            // exactly as digested here.
            String signature = Utility.digest("SHA1", accessKey, digest, type, httpDate);
            // The Authorization header has the form "WPS-2:<accessId>:<signature>".
            String auth = "WPS-2:" + accessId + ":" + signature;
            request.setHeader("Authorization", auth);
            request.setHeader("Content-Md5", digest);
            request.setHeader("Content-Type", type);
            request.setHeader("Date", httpDate);
            request.setHeader("User-Agent", "WPS Mail");
            return request;
    }

    /**
     * Execute an HTTP Request and parse the HTTP response.
     *
     * @param client HttpClient
     * @param request HttpUriRequest
     * @return JSONObject
     * @throws CloudFileException
     */
    private static JSONObject getResponse(HttpClient client, HttpUriRequest request)
            throws CloudFileException {
        // Kept for log messages and exception text.
        String url = request.getURI().toString();
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is always parsed as JSON, even for error statuses. A non-JSON error page
            // therefore surfaces as code 10 rather than as an HTTP status error.
            String responseString = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(responseString);
            // A body without a "result" field is treated as "ok".
            String result = "ok";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            // With status 200 the object is returned whatever its result, so callers such as
            // getFileLink inspect the result themselves.
            if (status != 200) {
                LogUtils.e(TAG, url + " http status code " + status + "," + responseString);
                // Non-200 statuses map as follows: InvalidAccessId gives 18, SpaceFull gives 17,
                // and nameExist returns the object as if the call succeeded. Any result other than
                // ok or exist gives 12, and the remaining cases (ok, exist, lightLinkExist) fall
                // through to code 11. For example, status 500 with result "ok" throws code 11.
                if ("InvalidAccessId".equalsIgnoreCase(result)) {
                    LogUtils.e(TAG, url + " session expired");
                    throw new CloudFileException(18,
                            responseString);
                } else if ("lightLinkExist".equalsIgnoreCase(result)) {
                    // Only logged; control continues to the code 11 throw below.
                    LogUtils.i(TAG, url + " light link exists");
                } else if ("SpaceFull".equalsIgnoreCase(result)) {

                    LogUtils.e(TAG, url + " full space");
                    throw new CloudFileException(17,
                            responseString);
                } else if ("nameExist".equalsIgnoreCase(result)) {
                    return jsonObject;
                } else if (!"ok".equalsIgnoreCase(result)
                        && !"exist".equalsIgnoreCase(result)) {
                    LogUtils.e(TAG, url + " result:" + result);
                    throw new CloudFileException(12,
                            responseString);
                }
                throw new CloudFileException(11,
                        responseString);
            }
            return jsonObject;
        } catch (IOException e) {
            LogUtils.e(TAG, url + " execute request error", e);
            // Network and entity-reading failures become code 9; JSON parse failures become code
            // 10.
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Get the remote file list from URL
     */
    public static List<CloudFile> getRemoteFileList(String accessId, String accessKey, String url,
           int type) throws JSONException, CloudFileException {
        // Issues a GET with no body, so its Content-Md5 is taken from the URL path.
        HttpClient client = getHttpClient();
        HttpUriRequest request = makeRequest(accessId, accessKey, url, null, 0);
        JSONObject jsonObject = getResponse(client, request);
        // A response without a "files" array throws JSONException, which the caller maps to an
        // error code.
        JSONArray jsonArray = jsonObject.getJSONArray("files");
        List<CloudFile> remoteCloudFileList = new ArrayList<CloudFile>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            if (object != null) {
                CloudFile cloudFile = new CloudFile();
                // Folders are recognised by ftype "folder", matched case-insensitively; any other
                // ftype is treated as a file.
                if (object.getString("ftype").equalsIgnoreCase("folder")) {
                    cloudFile.mIsDir = true;
                } else {
                    cloudFile.mIsDir = false;
                }
                cloudFile.mName = object.getString("fname");
                cloudFile.mFileId = object.getLong("fileid");
                // The server sends mtime in seconds; multiplying by 1000 gives milliseconds, so
                // 1700000000 becomes 1700000000000.
                cloudFile.mModifyTime = object.getLong("mtime") * 1000;
                cloudFile.mSize = object.getLong("fsize");
                cloudFile.mSha1 = object.getString("fsha");
                // The user id comes from the current account singleton, not from an argument, so a
                // signed-in account must be present.
                cloudFile.mUserId = AccountManager2.getInstance().account.userId;
                // Any type other than 1 is stored as 0, the same normalisation getCloudFiles uses
                // when it picks local rows to merge with.
                if (type == 1) {
                    cloudFile.mType = 1;
                } else {
                    cloudFile.mType = 0;
                }
                // New entries start with status and progress 0; getCloudFiles replaces these with
                // local values for files it already knows.
                cloudFile.mStatus = 0;
                cloudFile.mProgress = 0;
                cloudFile.mClientType = Client.WPS.ordinal();
                remoteCloudFileList.add(cloudFile);
            }
        }
        return remoteCloudFileList;
    }

    /**
     * Get a map of local files that user has uploaded. Each key in the map
     * is a file id of a WPS cloud file, and its value is the CloudFile object.
     */
    public static Map<Long, CloudFile> getLocalCloudFiles(long userId) {
        // The public form always reads rows of type 0.
        return getLocalCloudFiles(userId, 0);
    }

    /**
     * Reads one user's local rows of one type into a map keyed by cloud file id, closing the
     * cursor in all cases.
     */
    private static Map<Long, CloudFile> getLocalCloudFiles(long userId, int type) {
        Map<Long, CloudFile> localCloudFileMap = new HashMap<Long, CloudFile>();
        Context context = EmailApplication.getInstance().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Matches rows of this user with the given type only. If two rows share a file id, the
            // later one wins in the map. A null cursor yields an empty map.
            String[] selectionArgs = { String.valueOf(userId),
                    String.valueOf(type) };
            cursor = resolver.query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, CLOUD_GET_ROAM_FILE_LIST_SELECTION, selectionArgs,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CloudFile cloudFile = new CloudFile();
                    cloudFile.restore(cursor);
                    localCloudFileMap.put(cloudFile.mFileId, cloudFile);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localCloudFileMap;
    }

    /**
     * Works like getLocalCloudFiles, but selects this user's type 1 entries that are not
     * directories and whose status is not 8, keyed by file id.
     */
    public static Map<Long, CloudFile> getLocalArchives(long userId) {
        Map<Long, CloudFile> localCloudFileMap = new HashMap<Long, CloudFile>();
        Context context = EmailApplication.getInstance().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The order must match the four placeholders of GET_ROAM_FILE_LIST_SELECTION.
            String[] selectionArgs = { String.valueOf(userId),
                    String.valueOf(8), String.valueOf(1),
                    String.valueOf(0) };

            cursor = resolver.query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, GET_ROAM_FILE_LIST_SELECTION, selectionArgs,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CloudFile cloudFile = new CloudFile();
                    cloudFile.restore(cursor);
                    localCloudFileMap.put(cloudFile.mFileId, cloudFile);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localCloudFileMap;
    }

    /**
     * Get the latest CloudFile information from server, and insert the
     * new records to database.
     *
     * @throws CloudFileException
     */
    public static List<CloudFile> getCloudFiles(String accessId, String accessKey,
            long groupId, long userId, String selectStr, long fileid, int type) throws CloudFileException {
        String url = null;
        // A positive fileid lists that one item through /api/files/<id>, with selectStr as the
        // query. Otherwise the roam list URL is formatted with the group id, and "?selectStr" is
        // added only when selectStr is non-empty.
        if (fileid > 0) {
            url = WPSUrlMapController.driveHost() + "/api/files/" + fileid + "?" + selectStr;
        } else {
            if (!TextUtils.isEmpty(selectStr)) {
                url = String.format(WPSUrlMapController.roamFileListUrl(), groupId)
                        + "?" + selectStr;
            } else {
                url = String.format(WPSUrlMapController.roamFileListUrl(), groupId);
            }
        }
        try {
            List<CloudFile> remoteCloudFileList = getRemoteFileList(accessId, accessKey, url, type);
            // Local rows are read with the same 0-or-1 type normalisation the remote entries
            // received, so file ids are compared within one type.
            Map<Long, CloudFile> localCloudFileMap = getLocalCloudFiles(userId, type == 1 ? 1 : 0);
            List<CloudFile> insertList = new ArrayList<CloudFile>();
            for (CloudFile remoteCloudFile : remoteCloudFileList) {
                long fileId = remoteCloudFile.mFileId;
                // A remote file already known locally takes over the local row id, path, remote
                // path, progress and status, so the returned objects keep their download state.
                // These rows are not rewritten in the database here.
                if (localCloudFileMap.containsKey(fileId)) {
                    CloudFile localCloudFile = localCloudFileMap.get(fileId);
                    remoteCloudFile.mId = localCloudFile.mId;
                    remoteCloudFile.mRemotePath = localCloudFile.mRemotePath;
                    remoteCloudFile.mProgress = localCloudFile.mProgress;
                    remoteCloudFile.mStatus = localCloudFile.mStatus;
                    remoteCloudFile.mPath = localCloudFile.mPath;
                } else {
                    insertList.add(remoteCloudFile);
                }
            }
            Context context = EmailApplication.getInstance().getApplicationContext();
            ContentResolver resolver = context.getContentResolver();
            // Inserts are flushed every 100 operations to keep each applyBatch call bounded.
            final int MAX_BATCH_NUMBER = 100;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentProviderResult[] results;
            for (int i = 0; i < insertList.size(); ++i) {
                CloudFile cloudFile = insertList.get(i);
                ops.add(ContentProviderOperation.newInsert(cloudFile.mBaseUri)
                        .withValues(cloudFile.toContentValues())
                        .build());
                if (ops.size() >= MAX_BATCH_NUMBER) {
                    results = resolver.applyBatch(EmailContent.AUTHORITY, ops);
                    // After item i is added, the batch holds the last ops.size() items ending at
                    // i, with indices i - size + 1 through i. With i = 99 and 100 ops, that is 0
                    // through 99. The last segment of each result URI is the new row id.
                    for (int batch = 0; batch < ops.size(); ++batch) {
                        insertList.get(i - ops.size() + 1 + batch).mId =
                                Long.parseLong(results[batch].uri.getLastPathSegment());
                    }
                    ops.clear();
                }
            }
            // Flushes the remainder, which is always the tail of insertList. With 250 inserts, the
            // last 50 map to indices 200 through 249.
            if (!ops.isEmpty()) {
                results = resolver.applyBatch(EmailContent.AUTHORITY, ops);
                for (int batch = 0; batch < ops.size(); ++batch) {
                    insertList.get(insertList.size() - ops.size() + batch).mId =
                            Long.parseLong(results[batch].uri.getLastPathSegment());
                }
                ops.clear();
            }
            if (!ops.isEmpty()) {
                resolver.applyBatch(EmailContent.AUTHORITY, ops);
            }
            // The returned list holds every remote entry: the merged ones, and the newly inserted
            // ones carrying their new row ids.
            return remoteCloudFileList;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error", e);
            throw new CloudFileException(10, e);
        } catch (RemoteException e) {
            LogUtils.e(TAG, url + " insert to database error", e);
            throw new CloudFileException(7, e);
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, url + " insert to database error", e);
            throw new CloudFileException(7, e);
        }
    }

    /**
     * Ask WPS server for an HTTP download URL for a cloud file.
     *
     * @throws CloudFileException
     */
    public static String getDownloadUrl(String accessId, String accessKey, long fileId)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        // The URL template is formatted with the file id, and the link is read from fileinfo.url
        // of the JSON reply.
        String url = String.format(WPSUrlMapController.downloadUrl(), fileId);
        try {
            HttpUriRequest request =
                    makeRequest(accessId, accessKey, url, null, 0);
            JSONObject jsonObject = getResponse(client, request);
            String downloadUrl = jsonObject.getJSONObject("fileinfo").getString("url");
            return downloadUrl;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Ask WPS server for file's link info.
     *
     * @throws CloudFileException
     */
    public static CloudFile.FileLink getFileLink(String accessId, String accessKey, long fileId)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        String url = String.format(WPSUrlMapController.fileLinkUrl(), fileId);
        try {
            // A POST with an empty chkcode asks the server to create a link for the file.
            String content = "{\"chkcode\":\"\"}";
            HttpUriRequest request =
                    makeRequest(accessId, accessKey, url, content, 1);
            JSONObject jsonObject = getResponse(client, request);
            String result = jsonObject.getString("result");
            // When a link already exists, the POST reply carries lightLinkExist, so the existing
            // link is fetched with a GET to the same URL. This branch is reached only on status
            // 200, because getResponse throws code 11 for lightLinkExist with any other status.
            if ("lightLinkExist".equalsIgnoreCase(result)) {
                request = makeRequest(accessId, accessKey, url, null, 0);
                jsonObject = getResponse(client, request);
            }
            JSONObject lighlinkObj = jsonObject.getJSONObject("lightlink");
            String linkurl = lighlinkObj.getString("url");
            String sid = lighlinkObj.getString("sid");
            // ctime arrives in seconds. The expiry stored in the FileLink is 30 calendar days
            // after creation, so a ctime of 1700000000 gives an expiry 30 days after 1700000000000
            // ms.
            long createTime = lighlinkObj.getLong("ctime") * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime);
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            CloudFile.FileLink fileLink =
                    new CloudFile.FileLink(linkurl, sid, null, calendar.getTimeInMillis());
            return fileLink;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Ask WPS server for an HTTP download URL for a file link.
     *
     * @throws CloudFileException
     */
    public static String getFileLinkDownloadUrl(String sid) throws CloudFileException {
        HttpClient client = getHttpClient();
        String url = String.format(WPSUrlMapController.linkDownloadUrl(), sid);
        try {
            // No credentials are passed; the request is built from the link sid alone, with
            // needLogin set to false.
            HttpUriRequest request = makeRequest(null, null, url, null, 0, false);
            JSONObject jsonObject = getResponse(client, request);
            String downloadUrl = jsonObject.getJSONObject("fileinfo").getString("url");
            return downloadUrl;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Get WPS server group id.
     *
     * @return group id
     * @throws CloudFileException
     */
    public static long getGroupId(String accessId, String accessKey, boolean tmp)
            throws CloudFileException {
        try {
            HttpClient client = getHttpClient();
            String url = null;
            // The tmp flag chooses between the temporary group URL and the regular group URL.
            if (tmp) {
                url = WPSUrlMapController.tmpGroupIdUrl();
            } else {
                url = WPSUrlMapController.groupIdUrl();
            }

            try {
                HttpUriRequest request =
                        makeRequest(accessId, accessKey, url, null, 0);
                JSONObject jsonObject = getResponse(client, request);
                // The group id arrives as a string and is parsed; a non-numeric value becomes code
                // 2.
                String groupIdString = jsonObject.getJSONObject("group")
                        .getString("groupid");
                long groupId = Long.parseLong(groupIdString);
                KingsoftAgent.onEventHappened("WPSMAIL_CA19");
                return groupId;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, url + " group id format error", e);
                throw new CloudFileException(2, e);
            } catch (JSONException e) {
                LogUtils.e(TAG, url + " parse json error.", e);
                throw new CloudFileException(10, e);
            }
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1A");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1A");
            throw new CloudFileException(0, e);
        }
    }

    /**
     * Get WPS server URL for uploading file. If a file with the same name and
     * sha1 already exists on server, its file id is returned instead.
     *
     * @throws CloudFileException
     */
    public static String getUploadUrl(String accessId, String accessKey,
            long groupId, CloudFile cloudFile, long parentid) throws CloudFileException {
       // Returns null when the local file is missing, which uploadFileToCloud reports as code 3.
       File file = new File(cloudFile.mPath);
       if(file != null && file.exists()){
           HttpClient client = getHttpClient();
           String name = file.getName();
           // checkname=true asks the server to report an existing file with the same name in the
           // parent folder.
           String url = WPSUrlMapController.uploadUrl() + "?groupid=" + groupId
                   + "&&parentid=" + parentid
                   + "&&size=" + file.length()
                   + "&&name=" + WPSUtils.cleanUrl(name)
                   + "&&checkname=true";
           try {
               HttpUriRequest request = makeRequest(accessId, accessKey, url, null, 0);
               JSONObject object = getResponse(client, request);
               String result = "ok";
               if(object.has("result")){
                   result = object .getString("result");
               }
               // On nameExist, the SHA1 of the first match is compared with a SHA1 of the local
               // file. If they are equal, that file's id is returned instead of a URL, and
               // uploadFileToCloud tells the two apart by the "http" prefix.
               if("nameExist".equalsIgnoreCase(result)){
                   JSONArray infosJSONArray = object.getJSONArray("fileinfos");
                   if(infosJSONArray.length() > 0){
                       JSONObject infosObject = (JSONObject) infosJSONArray.get(0);
                       String fsha = infosObject.getString("fsha");
                       String sha1 = Utility.digest("SHA1", file);
                       if (fsha.equalsIgnoreCase(sha1)) {
                           String fileid = infosObject.getString("fileid");
                           Log.i(TAG, "file already exists, " + name);
                           return fileid;
                       } else {
                           Log.i(TAG, "file already exists with different sha1, " + name);
                       }
                   }
               }
               // Reached when there was no name clash or when the contents differ. A response
               // without upload_url throws JSONException, which maps to code 10.
               String upload_url = object.getString("upload_url");
               return upload_url;
           } catch (JSONException e) {
               LogUtils.e(TAG, url + " parse json error.", e);
               throw new CloudFileException(10, e);
           }
       }
       return null;
    }

    /**
     * Wraps the multipart output stream to count bytes written and report the upload percentage
     * through the callback. OutputStream's default array writes go through write(int), so every
     * byte is counted here.
     */
    private static class UploadOutputStream extends OutputStream {
        private OutputStream stream;
        private long length;
        private CloudFileEngine.UploadProgressCallback callback;
        private long count;
        private int percent;
        private CloudFile cloudFile;
        UploadOutputStream(OutputStream stream, long length,
                CloudFileEngine.UploadProgressCallback callback, CloudFile file) {
            this.stream = stream;
            this.length = length;
            this.callback = callback;
            cloudFile = file;
            count = 0;
            percent = 0;
        }

        @Override
        public void write(int oneByte) throws IOException {
            stream.write(oneByte);
            count += 1;
            report();
        }

        private void report() {
            if (length > 0 && callback != null) {
                // The percentage is truncated and capped at 100, and a callback fires only when it
                // rises, so there are at most 100 progress callbacks. With length 1000, bytes 1
                // through 9 report nothing and byte 10 reports 1.
                int percentProgress = (int) ((count * 100.0) / length);
                percentProgress = Math.min(percentProgress, 100);
                if (percentProgress > percent) {
                    percent = percentProgress;
                    // Passes -1 as the error id and no URL, which marks this as an in-progress
                    // report.
                    callback
                            .onUploadProgress(percentProgress, count, cloudFile, -1, null);
                }
            }
        }
    }

    /**
     * Ask WPS server for a unique store id for uploading a specific file. This
     * id can be used for obtaining a file id, which is the WPS cloud file id.
     *
     * @throws CloudFileException
     */
    private static String getStoreId(CloudFile cloudFile, String uploadUrl,
                                     final CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        HttpClient client = getHttpClient();
        // A missing file returns null, which uploadFileToCloud reports as code 5.
        final File file = new File(cloudFile.mPath);
        if (!file.exists()) {
            return null;
        }
        try {
            // Overriding writeTo routes the file bytes through UploadOutputStream, so the callback
            // sees progress while the entity is sent.
            FileBody fileBody = new FileBody(file) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    super.writeTo(new UploadOutputStream(out, file.length(), callback, cloudFile));
                }
            };
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("kssfile", fileBody);
            // The upload URL is posted directly, without the signing headers that makeRequest
            // would add.
            HttpPost request = new HttpPost(uploadUrl);
            request.setEntity(multipartEntity);
            JSONObject jsonObject = getResponse(client, request);
            // A reply of "exist" means the server already holds this content. Its file id is
            // returned behind a "fileid=" prefix so the caller can tell it apart from a store id.
            if (jsonObject.has("result")
                    && "exist".equalsIgnoreCase(jsonObject.getString("result"))) {
                return "fileid=" + jsonObject.getJSONObject("fileinfo").getLong("fileid");
            } else {
                // Otherwise the server's size and sha1 are copied onto cloudFile, because
                // addUploadedFile sends them next, and the store id from field "i" is returned.
                cloudFile.mSize = jsonObject.getLong("size");
                cloudFile.mSha1 = jsonObject.getString("sha1");
                return jsonObject.getString("i");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "upload parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Ask WPS server for a file id in cloud in order to show and manage the
     * uploaded file.
     *
     * @param storeId Store id of the uploaded file.
     * @throws CloudFileException
     */
    private static long addUploadedFile(String accessId, String accessKey,
                                        long groupId, long parentId, CloudFile cloudFile, String storeId) throws CloudFileException {
        HttpClient client = getHttpClient();
        // Registers the stored upload in folder parentId of the group, using the name plus the
        // size and sha1 that getStoreId wrote onto cloudFile. It must therefore run after
        // getStoreId.
        String url = WPSUrlMapController.driveHost()
                + "/api/groups/" + groupId + "/files";
        try {
            JSONObject content = new JSONObject();
            content.put("parentid", parentId);
            content.put("name", cloudFile.mName);
            content.put("size", cloudFile.mSize);
            content.put("sha1", cloudFile.mSha1);
            content.put("storid", storeId);
            HttpUriRequest request = makeRequest(accessId, accessKey, url,
                    content.toString(), 1);
            JSONObject jsonObject = getResponse(client, request);
            long fileId = jsonObject.getJSONObject("fileinfo").getLong("fileid");
            return fileId;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Creates a folder under parentid in the group and returns it as a type 0 directory CloudFile
     * built from the reply's fileinfo. Nothing is written to the local database.
     */
    public static CloudFile createMailFolder(String accessId, String accessKey,
            long groupId, String foldername, long parentid) throws CloudFileException {
        String url = WPSUrlMapController.driveHost()
                + "/api/groups/" + groupId + "/folders";
        JSONObject content = new JSONObject();
        try {
            content.put("parentid", parentid);
            content.put("name", foldername);
            HttpUriRequest request = makeRequest(accessId, accessKey, url,
                    content.toString(), 1);
            HttpClient client = getHttpClient();
            JSONObject jsonObject = getResponse(client, request);
            JSONObject object = jsonObject.getJSONObject("fileinfo");
            CloudFile cloudFile = new CloudFile();
            cloudFile.mIsDir = true;
            cloudFile.mType = 0;
            cloudFile.mName = object.getString("fname");
            cloudFile.mFileId = object.getLong("fileid");
            cloudFile.mModifyTime = object.getLong("mtime") * 1000;
            cloudFile.mSize = object.getLong("fsize");
            cloudFile.mSha1 = object.getString("fsha");
            // As in getRemoteFileList, the owner is taken from the current account.
            cloudFile.mUserId = AccountManager2.getInstance().account.userId;
            cloudFile.mStatus = 0;
            cloudFile.mProgress = 0;
            return cloudFile;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Upload file to WPS cloud.
     *
     * @throws CloudFileException
     */
    public static void uploadFileToCloud(String accessId, String accessKey,
                                         long groupId, CloudFile cloudFile, long parentId, CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        // A null file or a null path returns quietly without calling the callback.
        if (cloudFile == null || cloudFile.mPath == null) {
            return;
        }
        // Stays -1 on success. Otherwise 3 means no upload URL because the local file is missing,
        // 4 means a file id that could not be parsed or registered, and 5 means no store id.
        int exceptionId = -1;

        // Reset so that a stale id from an earlier attempt cannot survive a failed one.
        cloudFile.mFileId = -1;
        String uploadUrl = getUploadUrl(accessId, accessKey, groupId,
                cloudFile, parentId);
        // Handles the three outcomes of getUploadUrl: null, an existing file's id with no "http"
        // prefix, or an upload URL that triggers the actual upload.
        if (uploadUrl == null) {
            exceptionId = 3;
        } else if (!uploadUrl.startsWith("http")) {
            // The same file already exists on server, and the returned
            // string is its file id.
            try {
                cloudFile.mFileId = Long.parseLong(uploadUrl);
            } catch (NumberFormatException e) {
                exceptionId = 4;
                LogUtils.e(TAG, "file id format error");
            }
        } else {
            String storeId = getStoreId(cloudFile, uploadUrl, callback);
            if (storeId == null) {
                exceptionId = 5;
            } else if (storeId.contains("fileid=")) {
                // Splits "fileid=123" on "=" and takes "123".
                String fileIdString = storeId.split("=")[1];
                if (!TextUtils.isEmpty(fileIdString)) {
                    try {
                        cloudFile.mFileId = Long.parseLong(fileIdString);
                    } catch (NumberFormatException e) {
                        exceptionId = 4;
                        cloudFile.mStatus = 5;
                    }
                }
            } else {
                cloudFile.mFileId = addUploadedFile(accessId, accessKey,
                        groupId, parentId, cloudFile, storeId);
                // Status 5 marks a failure and status 4 marks a completed upload, as set by this
                // method.
                if (cloudFile.mFileId == -1) {
                    exceptionId = 4;
                    cloudFile.mStatus = 5;
                } else {
                    cloudFile.mStatus = 4;
                }
            }
        }

        if(exceptionId == -1){
            // For a positive parent id, the local row is updated to point at the cloud file under
            // that parent, with status and progress reset and path cleared. The local copy is then
            // deleted because the cloud holds it.
            if(isMailFolder(parentId)){
                ContentValues values = new ContentValues();
                values.put("file_id", cloudFile.mFileId);
                values.put("status", 0);
                values.put("progress", 0);
                values.put("path", "");
                values.put("parent_path", String.valueOf(parentId));
                cloudFile.update(EmailApplication.getInstance().getApplicationContext(), values);
                if(cloudFile.mPath != null){
                    File localFile = new File(cloudFile.mPath);
                    if(localFile.exists()){
                        localFile.delete();
                    }
                }
            }

            if(callback != null){
                String fileDownLoad = null;
                try {
                    // A failure fetching the download URL is rethrown, so the callback gets no
                    // completion report in that case.
                    fileDownLoad = WPSQingManager.getInstance().getDownloadUrl(cloudFile.mFileId);
                } catch (CloudFileException e) {
                    LogUtils.w(TAG, "Get WPS cloud file failed and exception: " + e.toString());
                    throw e;
                }
                // Progress 101 signals completion, carrying the file size and the download URL
                // with error id -1.
                callback.onUploadProgress(101, cloudFile.mSize, cloudFile, exceptionId, fileDownLoad);
            }
        } else {

             if (callback != null) {
                 // On failure the callback gets progress 0, the error code and whatever
                 // getUploadUrl returned, which may be null or a file id.
                 callback.onUploadProgress(0, 0, cloudFile, exceptionId, uploadUrl);
            }
        }
    }

    private static boolean isMailFolder(long parentid){
        // Only positive ids count as a mail folder parent.
        return  parentid > 0;
    }

    /**
     * Delete the uploaded wps cloud file from server.
     *
     * @throws CloudFileException
     */
    public static boolean deleteFileFromCloud(String accessId, String accessKey,
                                              long groupId, CloudFile cloudFile) throws CloudFileException {
        boolean result = false;
        // For a null file or a file id of 0, nothing is sent and false is returned.
        if (cloudFile != null && cloudFile.mFileId != 0) {
            HttpClient client = getHttpClient();
            String url = WPSUrlMapController.driveHost()
                    + "/api/folders/%s?groupid=%s&sourceid=%s";
            // Fills in the file id, the group id and a source id of 0 for the DELETE.
            url = String.format(url, cloudFile.mFileId, groupId, 0);
            try {
                HttpUriRequest request = makeRequest(accessId, accessKey, url,
                        null, 2);
                JSONObject jsonObject = getResponse(client, request);
                String deleteResultOK = "ok";
                String deleteResult = jsonObject.getString("result");
                // Returns true only for a result of exactly "ok"; unlike getResponse, this
                // comparison is case-sensitive. A reply without a result throws JSONException,
                // which maps to code 10.
                result = TextUtils.equals(deleteResult, deleteResultOK);
            } catch (JSONException e) {
                LogUtils.e(TAG, url + " parse json error.", e);
                throw new CloudFileException(10, e);
            }
        }
        return result;
    }
}
