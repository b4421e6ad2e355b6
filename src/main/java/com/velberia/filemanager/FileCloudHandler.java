/*
 * Wraps a remote file storage service's JSON API and mirrors its file listings into the local
 * content provider. Every call goes through one lazily built shared HttpClient; most requests are
 * signed by makeRequest and have their JSON replies checked by getResponse, which turns HTTP,
 * session and result failures into CloudFileException codes. Uploads follow a fixed order:
 * getUploadUrl asks for a target or finds an identical file already stored, getStoreId streams the
 * bytes while UploadOutputStream reports percent progress, and addUploadedFile registers the
 * stored blob. uploadFileToCloud drives these three steps and sends a final callback. The listing
 * calls insert, update or delete CloudFile rows in batches of at most DB_OPER_BATCH_COUNT.
 */
package com.velberia.filemanager;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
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
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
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


/**File cloud manager, including functions for uploading/downloading cloud files.
 * Upload: get upload url, upload file to kss server and add the file
 * Download: get download url
 */
public class FileCloudHandler {

    private static final String TAG = "FileCloud";

    /**
     * Shared client that getHttpClient builds on first use and every request then reuses; its
     * thread-safe connection manager lets calls from different threads draw on one connection
     * pool.
     */
    private static HttpClient httpClient;

    private static final int SOCKET_BUFFER_SIZE = 8192;
    /**
     * The connect timeout is 2 s and the read timeout is 5 s, both in milliseconds. If a listing
     * or upload reply goes 5 s without data, an IOException is raised, which getResponse reports
     * as code 9.
     */
    private static final int SOCKET_CONNECT_TIMEOUT = 2 * 1000;
    private static final int SOCKET_READ_TIMEOUT = 5 * 1000;

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_CONTENT_MD5 = "Content-Md5";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_DATE = "Date";
    private static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * JSON keys read from server replies. They must match the service's field names exactly,
     * because getString and getLong throw JSONException (reported as code 10) when a key is
     * absent.
     */
    private static final String PARAM_RESULT = "result";
    private static final String PARAM_URL = "url";
    private static final String PARAM_GROUP = "group";
    private static final String PARAM_GROUP_ID = "groupid";
    private static final String PARAM_FILES = "files";
    private static final String PARAM_FILE_ID = "fileid";
    private static final String PARAM_NAME = "fname";
    private static final String PARAM_FILE_TYPE = "ftype";
    private static final String PARAM_MTIME = "mtime";
    private static final String PARAM_CREATE_TIME = "ctime";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_SHA1 = "sha1";
    private static final String PARAM_FILE_SHA1 = "fsha";
    private static final String PARAM_STORE_ID = "i";
    private static final String PARAM_FILE_INFO = "fileinfo";
    private static final String PARAM_FILE_INFOS = "fileinfos";
    private static final String PARAM_FILE_SIZE = "fsize";
    private static final String PARAM_UPLOAD_URL = "upload_url";
    private static final String PARAM_LINK = "lightlink";
    private static final String PARAM_SID = "sid";
    private static final String PARAM_STAT = "stat";

    /**
     * Values of the result field, which are always compared case-insensitively. In getResponse
     * only ok and lightLinkExist let a reply through; nameExist is handled only by getUploadUrl.
     */
    private static final String RESULT_EXIST = "nameExist";
    private static final String RESULT_OK = "ok";
    private static final String RESULT_LINK_EXIST = "lightLinkExist";
    private static final String RESULT_LINK_NOT_EXIST = "lightLinkNotExist";
    private static final String RESULT_INVALID_ACCESS_ID = "InvalidAccessId";

    /**
     * Base for the service's API calls. makeRequest passes the full URL through URLMap.resolve
     * before using it.
     */
    private static final String HOST_QING = "https://qing.wps.cn";

    private static final String URI_GET_GROUP_ID = "/api/groups/private";
    private static final String URI_GET_TMP_GROUP_ID = "/api/groups/temporary";
    private static final String URI_GET_FILE_LIST = "/api/groups/private/files";
    /**
     * Templates filled by String.format. A long id becomes its decimal digits, so group 42 yields
     * /api/groups/42/files.
     */
    private static final String URI_GET_ROAM_FILE_LIST = "/api/groups/%s/files";
    private static final String URI_GET_DOWNLOAD_URL = "/api/files/%s/download";
    private static final String URI_GET_UPLOAD_URL = "/api/files/upload/request";
    private static final String URI_GET_FILE_LINK = "/api/links/%s";
    private static final String URI_GET_LINK_DOWNLOAD_URL = "/api/links/%s/download";
    private static final String URI_LOGOUT = "/api/auth/forcelogout";


    private static final String USER_AGENT = "WPS Mail";

    private static final String FILE_TYPE_FILE = "file";

    /**
     * Method selectors for makeRequest; any other value makes it throw IllegalArgumentException.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_DELETE = 2;

    private static final int DEFAULT_PORT = 80;
    private static final int DEFAULT_SSL_PORT = 443;

    /**
     * Days that getFileLink adds to a link's creation time to compute its expiry.
     */
    private static final int EXPIRE_DAY = 30;

    /**The max count of DB operations in one batch */
    private static final int DB_OPER_BATCH_COUNT = 100;

    /**
     * Selects one user's rows except those whose status equals the value bound by getRoamFileList.
     */
    private static final String GET_ROAM_FILE_LIST_SELECTION = "user_id=? and status!=?";

    /**
     * Builds the shared client once, with plain sockets registered on port 80 and TLS on 443 using
     * the timeouts and buffer size above, and returns the same instance on later calls. httpClient
     * is assigned only as the last step, so a failure while building leaves it null and the next
     * call retries. Any failure here is reported as CloudFileException code 6.
     */
    private static HttpClient getHttpClient() throws CloudFileException {
        if (httpClient == null) {
            try {
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, SOCKET_CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, SOCKET_READ_TIMEOUT);
                HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);

                PlainSocketFactory httpSocketFactory = new PlainSocketFactory();
                SSLSocketFactory sslSocketFactory = new SSLSocketFactory((KeyStore) null);
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", httpSocketFactory, DEFAULT_PORT));
                schemeRegistry.register(new Scheme("https", sslSocketFactory, DEFAULT_SSL_PORT));

                ClientConnectionManager mgr = new ThreadSafeClientConnManager(params, schemeRegistry);
                httpClient = new DefaultHttpClient(mgr, params);
            } catch (GeneralSecurityException e) {
                LogUtils.e(TAG, "initialize SSLSocketFactory error", e);
                throw new CloudFileException(6, e);
            } catch (Exception e) {
                LogUtils.e(TAG, "initialize HttpClient error", e);
                throw new CloudFileException(6, e);
            }
        }

        return httpClient;
    }

    /**
     * Signed variant; identical to the six-argument form with session set to true.
     */
    private static HttpUriRequest makeRequest(String account, String secretKey, String urlString,
            String body, int method) throws CloudFileException {

        return makeRequest(account, secretKey, urlString, body, method, true);
    }

    /**
     * Builds a GET, POST or DELETE for the resolved URL. With session true it adds signature
     * headers: Content-Md5 is the MD5 of the body, or of the URL path when there is no body. The
     * Authorization value joins the account with a SHA1 digest over the secret key, that MD5, the
     * content type and the date. A non-null body is attached by casting to HttpPost, so callers
     * pass a body only with METHOD_POST.
     */
    private static HttpUriRequest makeRequest(String account, String secretKey, String urlString,
            String body, int method, boolean session) throws CloudFileException {
        {
            // Resolve before anything else so the path hashed for Content-Md5 is the path actually
            // requested.
            urlString = URLMap.resolve(urlString);
            HttpUriRequest request;
            switch (method) {
                case METHOD_GET:
                    request = new HttpGet(urlString);
                    break;
                case METHOD_POST:
                    request = new HttpPost(urlString);
                    break;
                case METHOD_DELETE:
                    request = new HttpDelete(urlString);
                    break;
                default:
                    throw new IllegalArgumentException("invalid method id " + method);
            }

            if (session) {
                String contentMd5 = Utility.digest("MD5", (body != null) ? body : Uri.parse(urlString).getPath());
                String contentType = "application/json";

                // Produces an RFC 1123-style date in GMT with an English locale, so day and month
                // names do not follow the device language. The same string is both signed and
                // sent, so both uses must come from this single format call.
                SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss",
                        Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = formatter.format(new Date()) + " GMT";

                String digeste = Utility.digest("SHA1", secretKey, contentMd5, contentType, date);
                String authorization = "WPS-2:" + account + ":" + digeste;

                request.setHeader(HEADER_AUTHORIZATION, authorization);
                request.setHeader(HEADER_CONTENT_MD5, contentMd5);
                request.setHeader(HEADER_CONTENT_TYPE, contentType);
                request.setHeader(HEADER_DATE, date);
                request.setHeader(HEADER_USER_AGENT, USER_AGENT);
            }

            if (body != null) {
                ((HttpPost) request).setEntity(new StringEntity(body, "UTF-8"));
            }

            return request;
        }
    }

    /**
     * Executes the request and reads the whole body as a string before checking anything. A
     * non-200 status becomes code 1 when the body's result is InvalidAccessId and code 11
     * otherwise, including when the body is not JSON. For a 200 reply the result field decides:
     * InvalidAccessId gives 1, ok and lightLinkExist return the parsed object, and anything else
     * gives 12. Transport errors map to 9 and unparseable JSON to 10.
     */
    private static JSONObject getResponse(HttpClient client, HttpUriRequest request)
            throws CloudFileException {
        String uri = request.getURI().toString();
        try {
            HttpResponse response = client.execute(request);
            int httpStatus = response.getStatusLine().getStatusCode();
            // The body is read fully before the status check so that error replies can be logged
            // and inspected for the session result.
            String body = EntityUtils.toString(response.getEntity());

            if (httpStatus != HttpStatus.SC_OK) {
                LogUtils.e(TAG, uri + " http status code " + httpStatus + "," + body);
                boolean expired = false;
                // Parse errors are swallowed here, so a non-JSON error page still ends as an HTTP
                // status failure.
                try {
                    expired = RESULT_INVALID_ACCESS_ID.equalsIgnoreCase((new JSONObject(body)).getString(PARAM_RESULT));
                } catch (Exception e) { }

                if (expired) {
                    LogUtils.e(TAG, uri + " session expired");
                    throw new CloudFileException(1,
                            "session expired");
                } else {
                    throw new CloudFileException(11, "http status: "
                            + httpStatus);
                }
            }

            JSONObject obj = new JSONObject(body);
            // A 200 reply that lacks a result key throws JSONException, which is reported as code
            // 10.
            String result = obj.getString(PARAM_RESULT);
            if (RESULT_INVALID_ACCESS_ID.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " session expired");
                throw new CloudFileException(1,
                        "session expired");
            } else if (RESULT_LINK_EXIST.equalsIgnoreCase(result)) {
                // lightLinkExist is not treated as an error; getFileLink reacts to it by fetching
                // the existing link.
                LogUtils.i(TAG, uri + " light link exists");
            } else if (!RESULT_OK.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " result:" + result);
                throw new CloudFileException(12, "result: "
                        + result);
            }

            return obj;
        } catch (IOException e) {
            LogUtils.e(TAG, uri + " execute request error", e);
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Fetches the private file list and inserts each entry as a new CloudFile row, filling mId
     * from the row URIs the inserts return; existing rows are not checked first. The server's
     * mtime is in seconds and is stored in milliseconds. Every entry gets status 4 and progress
     * 100. JSON failures give code 10 and provider failures give code 7.
     */
    public static List<CloudFile> getFileList(String account, String secretKey)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + URI_GET_FILE_LIST;

        try {
            HttpUriRequest req = makeRequest(account, secretKey, uri, null, METHOD_GET);
            JSONObject obj = getResponse(client, req);

            // Every entry must carry all the keys read below. One malformed entry fails the whole
            // call before anything is written to the database.
            JSONArray fileArray = obj.getJSONArray(PARAM_FILES);
            List<CloudFile> fileList = new ArrayList<CloudFile>();
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject fileObj = fileArray.getJSONObject(i);
                if (fileObj != null) {
                    String type = fileObj.getString(PARAM_FILE_TYPE);
                    // Entries with any other ftype are skipped, so they never reach the database
                    // or the returned list.
                    if (!FILE_TYPE_FILE.equalsIgnoreCase(type)) {
                        continue;
                    }

                    CloudFile file = new CloudFile();
                    file.mName = fileObj.getString(PARAM_NAME);
                    file.mFileId = fileObj.getLong(PARAM_FILE_ID);
                    file.mModifyTime = fileObj.getLong(PARAM_MTIME) * 1000;
                    file.mSize = fileObj.getLong(PARAM_FILE_SIZE);
                    file.mSha1 = fileObj.getString(PARAM_FILE_SHA1);
                    file.mUserId = CloudFileManager.getUserId();
                    file.mStatus = 4;
                    file.mProgress = 100;
                    fileList.add(file);
                }
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < fileList.size(); i++) {
                CloudFile file = fileList.get(i);
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(file.mBaseUri);
                ContentValues cv = file.toContentValues();
                builder.withValues(cv);
                ops.add(builder.build());

                // Flush as soon as DB_OPER_BATCH_COUNT operations are queued, so a single
                // applyBatch never carries more than 100.
                if (ops.size() >= DB_OPER_BATCH_COUNT) {
                    ContentProviderResult[] result = EmailApplication.getInstance()
                            .getApplicationContext().getContentResolver()
                                    .applyBatch(EmailContent.AUTHORITY, ops);

                    // ops maps one-to-one onto the tail of fileList ending at i. After flushing at
                    // i = 99 with 100 ops, result j maps to index 99 - 100 + 1 + j = j.
                    for (int j = 0; j < ops.size(); j++) {
                        CloudFile f = fileList.get(i - ops.size() + 1 + j);
                        // Each insert result's URI ends in the new row id, which becomes the
                        // file's mId.
                        f.mId = Long.parseLong(result[j].uri.getLastPathSegment());
                    }

                    ops.clear();
                }
            }

            // Leftover operations belong to the last ops.size() files. For example, 250 files
            // leave 50 queued, which match indices 200 through 249.
            if (!ops.isEmpty()) {
                ContentProviderResult[] result = EmailApplication.getInstance()
                        .getApplicationContext().getContentResolver()
                                .applyBatch(EmailContent.AUTHORITY, ops);
                for (int j = 0; j < ops.size(); j++) {
                    CloudFile f = fileList.get(fileList.size() - ops.size() + j);
                    f.mId = Long.parseLong(result[j].uri.getLastPathSegment());
                }

                ops.clear();
            }

            return fileList;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error", e);
            throw new CloudFileException(10, e);
        } catch (RemoteException e) {
            LogUtils.e(TAG, uri + " insert to database error", e);
            throw new CloudFileException(7, e);
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, uri + " insert to database error", e);
            throw new CloudFileException(7, e);
        }
    }

    /**
     * Synchronizes the local rows for userId with a group's server listing. Local rows, excluding
     * status 3, are keyed by server file id. Server entries missing from that map are inserted.
     * Matched entries take the local mId and are updated only when the stored SHA1 is null or
     * differs. Every local row still left in the map afterwards is deleted. Unlike getFileList,
     * entries are not filtered by ftype, and the full server list is returned rather than only the
     * changes.
     */
    public static List<CloudFile> getRoamFileList(String account, String secretKey, long groupId, long userId)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + String.format(URI_GET_ROAM_FILE_LIST, groupId);

        try {
            Map<Long, CloudFile> fileMap = new HashMap<Long, CloudFile>();

            ContentResolver cr = EmailApplication.getInstance().getApplicationContext()
                    .getContentResolver();
            Cursor cursor = null;
            try {
                // Two local rows with the same server file id collapse to one map entry, and the
                // row read later replaces the earlier one.
                cursor = cr.query(CloudFile.CONTENT_URI, CloudFile.CONTENT_PROJECTION,
                        GET_ROAM_FILE_LIST_SELECTION, new String[]{String.valueOf(userId),
                                String.valueOf(3)}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CloudFile f = new CloudFile();
                        f.restore(cursor);
                        fileMap.put(f.mFileId, f);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            HttpUriRequest req = makeRequest(account, secretKey, uri, null, METHOD_GET);
            JSONObject obj = getResponse(client, req);

            // The server reply is parsed completely before any database write, so a malformed
            // entry leaves local rows untouched.
            JSONArray fileArray = obj.getJSONArray(PARAM_FILES);
            List<CloudFile> fileList = new ArrayList<CloudFile>();
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject fileObj = fileArray.getJSONObject(i);
                if (fileObj != null) {
                    CloudFile file = new CloudFile();
                    file.mName = fileObj.getString(PARAM_NAME);
                    file.mFileId = fileObj.getLong(PARAM_FILE_ID);
                    file.mModifyTime = fileObj.getLong(PARAM_MTIME) * 1000;
                    file.mSize = fileObj.getLong(PARAM_FILE_SIZE);
                    file.mSha1 = fileObj.getString(PARAM_FILE_SHA1);
                    file.mUserId = CloudFileManager.getUserId();
                    file.mStatus = 4;
                    file.mProgress = 100;
                    fileList.add(file);
                }
            }

            List<CloudFile> newFiles = new ArrayList<CloudFile>();
            List<CloudFile> modifyFiles = new ArrayList<CloudFile>();
            for (CloudFile file : fileList) {
                long fileId = file.mFileId;
                if (fileMap.containsKey(fileId)) {
                    CloudFile existingFile = fileMap.get(fileId);
                    file.mId = existingFile.mId;
                    if (existingFile.mSha1 == null || !existingFile.mSha1.equals(file.mSha1)) {
                        modifyFiles.add(file);
                    }

                    // Removing matched ids leaves fileMap holding only the rows the server no
                    // longer lists; the delete pass below consumes them.
                    fileMap.remove(fileId);
                } else {
                    newFiles.add(file);
                }
            }

            // One ops list is reused for inserts, updates and deletes. All inserts are flushed
            // before any update is queued, because the id mapping from results assumes ops holds
            // only inserts.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < newFiles.size(); i++) {
                CloudFile f = newFiles.get(i);
                ops.add(ContentProviderOperation.newInsert(f.mBaseUri)
                        .withValues(f.toContentValues()).build());

                if (ops.size() >= DB_OPER_BATCH_COUNT) {
                    ContentProviderResult[] result = cr.applyBatch(EmailContent.AUTHORITY, ops);
                    for (int j = 0; j < ops.size(); j++) {
                        // Same index arithmetic as in getFileList, applied to newFiles: flushing
                        // at i = 199 with 100 ops maps result j to index 100 + j.
                        CloudFile file = newFiles.get(i - ops.size() + 1 + j);
                        file.mId = Long.parseLong(result[j].uri.getLastPathSegment());
                    }

                    ops.clear();
                }
            }

            if (!ops.isEmpty()) {
                ContentProviderResult[] result = cr.applyBatch(EmailContent.AUTHORITY, ops);
                for (int j = 0; j < ops.size(); j++) {
                    // The last ops.size() entries of newFiles are the ones still queued, so result
                    // j maps to newFiles.size() - ops.size() + j.
                    CloudFile f = newFiles.get(newFiles.size() - ops.size() + j);
                    f.mId = Long.parseLong(result[j].uri.getLastPathSegment());
                }

                ops.clear();
            }

            // Each update targets the local row by the mId copied during matching. It rewrites
            // name, sha1, size and modify_time and empties path.
            for (CloudFile file : modifyFiles) {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newUpdate(file.mBaseUri);
                builder.withSelection("_id=?",
                        new String[] { Long.toString(file.mId) });
                ContentValues cv = new ContentValues();
                cv.put("name", file.mName);
                cv.put("sha1", file.mSha1);
                cv.put("size", file.mSize);
                cv.put("modify_time", file.mModifyTime);
                cv.put("path", "");
                builder.withValues(cv);
                ops.add(builder.build());

                if (ops.size() >= DB_OPER_BATCH_COUNT) {
                    cr.applyBatch(EmailContent.AUTHORITY, ops);
                    ops.clear();
                }
            }

            // Entries still in the map were absent from the server listing, so their rows are
            // deleted by local id.
            for (CloudFile file : fileMap.values()) {
                ops.add(ContentProviderOperation.newDelete(file.mBaseUri)
                    .withSelection("_id=?", new String[] {Long.toString(file.mId)}).build());

                if (ops.size() >= DB_OPER_BATCH_COUNT) {
                    cr.applyBatch(EmailContent.AUTHORITY, ops);
                    ops.clear();
                }
            }

            // One final batch flushes whatever mix of updates and deletes is still queued; none of
            // these results is read back.
            if (!ops.isEmpty()) {
                cr.applyBatch(EmailContent.AUTHORITY, ops);
            }

            return fileList;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error", e);
            throw new CloudFileException(10, e);
        } catch (RemoteException e) {
            LogUtils.e(TAG, uri + " insert to database error", e);
            throw new CloudFileException(7, e);
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, uri + " insert to database error", e);
            throw new CloudFileException(7, e);
        }
    }

    /**
     * Sends a signed GET to the file's download endpoint and returns fileinfo.url from the reply.
     * A missing key is reported as code 10.
     */
    public static String getDownloadUrl(String account, String secretKey, long fileId)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + String.format(URI_GET_DOWNLOAD_URL, fileId);

        try {
            HttpUriRequest req = makeRequest(account, secretKey, uri, null, METHOD_GET);
            JSONObject fileInfoObj = getResponse(client, req);

            String url = fileInfoObj.getJSONObject(PARAM_FILE_INFO).getString(PARAM_URL);
            return url;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Creates a share link with a POST whose body carries an empty chkcode. If the server answers
     * lightLinkExist, which getResponse lets through, the existing link is fetched with a GET on
     * the same URI instead. The expiry is the link's ctime in seconds, converted to milliseconds,
     * plus EXPIRE_DAY calendar days. For example, ctime 86400 gives 86,400,000 ms, and adding 30
     * days lands about 31 days after the epoch.
     */
    public static CloudFile.FileLink getFileLink(String account, String secretKey, long fileId)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + String.format(URI_GET_FILE_LINK, fileId);

        try {
            String body = "{\"chkcode\":\"\"}";
            HttpUriRequest req = makeRequest(account, secretKey, uri, body, METHOD_POST);
            JSONObject linkInfoObj = getResponse(client, req);

            String result = linkInfoObj.getString(PARAM_RESULT);
            if (RESULT_LINK_EXIST.equalsIgnoreCase(result)) {
                req = makeRequest(account, secretKey, uri, null, METHOD_GET);
                linkInfoObj = getResponse(client, req);
            }

            JSONObject linkObj = linkInfoObj.getJSONObject(PARAM_LINK);
            String fileUrl = linkObj.getString(PARAM_URL);
            String sid = linkObj.getString(PARAM_SID);
            long time = linkObj.getLong(PARAM_CREATE_TIME) * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            cal.add(Calendar.DAY_OF_MONTH, EXPIRE_DAY);
            CloudFile.FileLink fileLink = new CloudFile.FileLink(fileUrl, sid, cal.getTimeInMillis());
            return fileLink;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Resolves a share id to a download URL with an unsigned GET (session false). The account and
     * secret are passed as null, and that path never reads them.
     */
    public static String getFileLinkDownloadUrl(String sid) throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + String.format(URI_GET_LINK_DOWNLOAD_URL, sid);

        try {
            HttpUriRequest req = makeRequest(null, null, uri, null, METHOD_GET, false);
            JSONObject fileInfoObj = getResponse(client, req);

            String url = fileInfoObj.getJSONObject(PARAM_FILE_INFO).getString(PARAM_URL);
            return url;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Fetches the private group id, or the temporary one when temp is true, by reading
     * group.groupid as a string and parsing it to a long. A non-numeric id gives code 2 and bad
     * JSON gives code 10. The outer catches record a failure statistics event for every failure: a
     * CloudFileException is rethrown unchanged, and any other exception is wrapped with code 0.
     */
    public static long getGroupId(String account, String secretKey, boolean temp) throws CloudFileException {
        try {
            HttpClient client = getHttpClient();
            String uri = HOST_QING + (temp ? URI_GET_TMP_GROUP_ID : URI_GET_GROUP_ID);

            try {
                HttpUriRequest req = makeRequest(account, secretKey, uri, null, METHOD_GET);
                JSONObject groupObj = getResponse(client, req);

                String groupIdStr = groupObj.getJSONObject(PARAM_GROUP).getString(PARAM_GROUP_ID);
                long groupId = Long.parseLong(groupIdStr);
                // The success event is recorded only after the id has parsed, so a failed parse
                // never counts as a success.
                KingsoftAgent.onEventHappened("WPSMAIL_CA19");
                return groupId;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, uri + " group id format error", e);
                throw new CloudFileException(2, e);
            } catch (JSONException e) {
                LogUtils.e(TAG, uri + " parse json error.", e);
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
     * @return The upload url or the file id if the file already exists in the cloud
     * @throws CloudFileException
     */
    public static String getUploadUrl(String account, String secretKey, long groupId, CloudFile file)
            throws CloudFileException {
        // Returns null when the local file is missing. Otherwise it posts groupid, name, size and
        // checkname. If the reply is nameExist and the first listed entry's fsha matches the local
        // file's SHA1, ignoring case, it returns that entry's file id as a string instead of a
        // URL. If the SHA1 differs or no entries are listed, it falls through and returns
        // upload_url. Status and result failures map to the same codes as getResponse.
        String uploadUrl = null;
        File f = new File(file.mPath);
        if (f == null || !f.exists()) {
            return uploadUrl;
        }

        HttpClient client = getHttpClient();
        String uri = HOST_QING + URI_GET_UPLOAD_URL;

        try {
            String fileName = f.getName();
            // JSONObject.quote escapes the file name, so quotes or backslashes in it still produce
            // a valid JSON body. The numeric fields are sent as quoted strings.
            String body = "{\"groupid\":\"" + groupId + "\",\"parentid\":\"0\",\"name\":"
                    + JSONObject.quote(fileName) + ",\"size\":\"" + f.length() + "\",\"checkname\":\"true\"}";
            HttpUriRequest req = makeRequest(account, secretKey, uri, body, METHOD_POST);
            // Executed directly rather than through getResponse, because nameExist has to be
            // handled here instead of being rejected as code 12.
            HttpResponse response = client.execute(req);

            int httpStatus = response.getStatusLine().getStatusCode();
            String json = EntityUtils.toString(response.getEntity());
            if (httpStatus != HttpStatus.SC_OK) {
                LogUtils.e(TAG, uri + " http status code " + httpStatus + "," + json);
                boolean expired = false;
                try {
                    expired = RESULT_INVALID_ACCESS_ID.equalsIgnoreCase((new JSONObject(json)).getString(PARAM_RESULT));
                } catch (Exception e) { }

                if (expired) {
                    LogUtils.e(TAG, uri + " session expired");
                    throw new CloudFileException(1,
                            "session expired");
                } else {
                    throw new CloudFileException(11, "http status: "
                            + httpStatus);
                }
            }

            JSONObject uploadObj = new JSONObject(json);
            String result = uploadObj.getString(PARAM_RESULT);
            if (RESULT_INVALID_ACCESS_ID.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " session expired");
                throw new CloudFileException(1,
                        "session expired");
            } else if (RESULT_EXIST.equalsIgnoreCase(result)) {
                JSONArray files = uploadObj.getJSONArray(PARAM_FILE_INFOS);
                if (files.length() > 0) {
                    JSONObject fileObj = (JSONObject)files.get(0);
                    String sha1 = fileObj.getString(PARAM_FILE_SHA1);
                    // The whole local file is hashed, but only when the server reports a name
                    // clash.
                    String fileSha1 = Utility.digest("SHA1", f);
                    if (sha1.equalsIgnoreCase(fileSha1)) {
                        uploadUrl = fileObj.getString(PARAM_FILE_ID);

                        Log.i(TAG, "file already exists, " + fileName);
                        return uploadUrl;

                    } else {
                        Log.i(TAG, "file already exists with different sha1, " + fileName);
                    }
                }
            } else if (!RESULT_OK.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " result:" + result);
                throw new CloudFileException(12, "result: "
                        + result);
            }

            // After a nameExist reply with a different SHA1, the reply must still carry
            // upload_url; if it does not, getString throws and the call fails with code 10.
            uploadUrl = uploadObj.getString(PARAM_UPLOAD_URL);
        } catch (IOException e) {
            LogUtils.e(TAG, uri + " execute request error", e);
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }

        return uploadUrl;
    }

    /**
     * Uploads the file bytes as a multipart part named kssfile to the URL obtained from
     * getUploadUrl, with no signature headers and no URLMap resolution. The reply must pass
     * getResponse. Its size and sha1 overwrite file.mSize and file.mSha1, which addUploadedFile
     * then sends, so this call must run first. Returns the store id, or null when the file no
     * longer exists.
     */
    private static String getStoreId(final CloudFile file, String url,
                                     final CloudFileManager.UploadProgressCallback callback)
            throws CloudFileException {
        HttpClient client = getHttpClient();
        final File f = new File(file.mPath);
        if (!f.exists()) {
            return null;
        }

        try {
            // Overriding writeTo routes the part's bytes through UploadOutputStream, so progress
            // is counted as they are written to the connection.
            FileBody bin = new FileBody(f) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    // Wrap the stream to report upload progress
                    UploadOutputStream uos = new UploadOutputStream(out, f.length(),
                            callback, file.mPath);
                    super.writeTo(uos);
                }
            };

            MultipartEntity content = new MultipartEntity();
            content.addPart("kssfile", bin);

            HttpPost request = new HttpPost(url);
            request.setEntity(content);

            JSONObject obj = getResponse(client, request);
            file.mSize = obj.getLong(PARAM_SIZE);
            file.mSha1 = obj.getString(PARAM_SHA1);
            return obj.getString(PARAM_STORE_ID);
        } catch (JSONException e) {
            LogUtils.e(TAG, "upload parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Registers the uploaded blob under the group's root folder (parentid 0), using the name, size
     * and SHA1 on file plus the store id from getStoreId. Returns fileinfo.fileid from the reply.
     */
    private static long addUploadedFile(String account, String secretKey, long groupId, CloudFile file,
            String storeId) throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + "/api/groups/" + groupId + "/files";

        try {
            String body = "{\"parentid\":\"0\",\"name\":" + JSONObject.quote(file.mName) + ",\"size\":\""
                    + file.mSize + "\",\"sha1\":\"" + file.mSha1 + "\",\"storid\":\"" + storeId
                    + "\"}";
            HttpUriRequest request = makeRequest(account, secretKey, uri, body, METHOD_POST);
            JSONObject obj = getResponse(client, request);

            long fileId = obj.getJSONObject(PARAM_FILE_INFO).getLong(PARAM_FILE_ID);
            return fileId;
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Runs the upload steps and reports the outcome once through callback with progress 100.
     * status stays -1 on success. It is set to 3 when getUploadUrl returned null, 5 when
     * getStoreId returned null, and 4 when a file id could not be parsed or came back as -1.
     * Exceptions from any step propagate and skip the final callback.
     */
    public static void uploadFileToCloud(String account, String secretKey, long groupId, String path,
            CloudFileManager.UploadProgressCallback callback) throws CloudFileException {
        int status = -1;
        long fileId = -1;

        CloudFile file = new CloudFile(path);
        String str = getUploadUrl(account, secretKey, groupId, file);
        if (str == null) {
            // Any reply not starting with http is taken as the id of an identical file already
            // stored, so no bytes are sent.
            status = 3;
        } else if (!str.startsWith("http")) {
            // The file already exists in the cloud, the returned value is its file id
            try {
                // Parsing confirms the string is a numeric id; when it succeeds, status stays -1.
                fileId = Long.parseLong(str);
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "file id format error");
                status = 4;
            }
        } else {
            String storeId = getStoreId(file, str, callback);
            if (storeId == null) {
                status = 5;
            } else {
                fileId = addUploadedFile(account, secretKey, groupId, file, storeId);
                if (fileId == -1) {
                    status = 4;
                }
            }
        }

        // Without a callback the outcome is not reported at all, and the method still returns
        // normally when status is 3, 4 or 5.
        if (callback != null) {
            callback.onUploadProgress(100, path, fileId, status);
        }
    }

    /**
     * Sends a signed DELETE to the force-logout endpoint. A session that has already expired
     * counts as done: an InvalidAccessId result returns normally whether it arrives with a non-200
     * status or in a 200 body. Other non-200 statuses give code 11, other results give 12,
     * transport errors give 9 and bad JSON gives 10.
     */
    public static void logout(String account, String secretKey) throws CloudFileException {
        HttpClient client = getHttpClient();
        String uri = HOST_QING + URI_LOGOUT;

        try {
            HttpUriRequest req = makeRequest(account, secretKey, uri, null, METHOD_DELETE);
            HttpResponse response = client.execute(req);
            int httpStatus = response.getStatusLine().getStatusCode();
            String body = EntityUtils.toString(response.getEntity());

            if (httpStatus != HttpStatus.SC_OK) {
                LogUtils.e(TAG, uri + " http status code " + httpStatus + "," + body);

                try {
                    if (RESULT_INVALID_ACCESS_ID.equalsIgnoreCase((new JSONObject(body)).getString(PARAM_RESULT))) {
                        LogUtils.e(TAG, uri + " session already expired");
                        return;
                    }
                } catch (Exception e) { }

                throw new CloudFileException(11, "http status: "
                        + httpStatus);
            }

            JSONObject obj = new JSONObject(body);
            String result = obj.getString(PARAM_RESULT);
            if (RESULT_INVALID_ACCESS_ID.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " session already expired");
            } else if (!RESULT_OK.equalsIgnoreCase(result)) {
                LogUtils.e(TAG, uri + " result:" + result);
                throw new CloudFileException(12, "result: "
                        + result);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, uri + " execute request error", e);
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, uri + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Pass-through stream that counts bytes and reports whole-percent progress. Only write(int) is
     * overridden, so OutputStream's default bulk writes reach it one byte at a time, and each byte
     * is written to the wrapped stream individually.
     */
    private static class UploadOutputStream extends OutputStream {
        private OutputStream os;
        private CloudFileManager.UploadProgressCallback callback;
        private String path;
        private long length;
        /**
         * Bytes written so far; this only advances while reporting is active.
         */
        private long count;
        /**
         * Last percent reported. It starts at 0, so the first callback is at 1.
         */
        private int percent;

        UploadOutputStream(OutputStream os, long length,
                CloudFileManager.UploadProgressCallback callback, String path) {
            this.os = os;
            this.length = length;
            this.callback = callback;
            this.path = path;
            this.count = 0;
            this.percent = 0;
        }

        @Override
        public void write(int oneByte) throws IOException {
            os.write(oneByte);
            report();
        }

        /**
         * Counts one byte and computes percent as count*100/length, capped at 100, calling back
         * only when the value rises. With length 200, the first report of 1 comes after 2 bytes,
         * so an upload produces at most 100 callbacks. fileId and status are -1 in these
         * intermediate calls; uploadFileToCloud sends the final one. When length is zero or there
         * is no callback, counting is skipped.
         */
        private void report() {
            if (this.length > 0 && callback != null) {
                count++;
                int p = (int)((count * 100.0) / length);
                p = Math.min(p, 100);
                if (p > percent) {
                    percent = p;
                    callback.onUploadProgress(p, path, -1, -1);
                }
            }
        }
    }

}
