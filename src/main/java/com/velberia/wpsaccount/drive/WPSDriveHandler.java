/*
 * Talks to a remote drive service over HTTP to keep archived mail files there: it creates the
 * archive app folder, lists, uploads, deletes and renames archives, and fetches download links.
 * Every request uses one shared client from getHttpClient and goes through getResponse, which
 * parses the JSON body and turns a non-200 reply into a CloudFileException whose code depends on
 * the body's "result". getArchiveList merges the remote listing into the local CloudFile table by
 * file id, inserting new rows and deleting local rows that are gone remotely. An upload takes up
 * to three calls in order: getArchiveUploadUrl returns either an upload URL or the id of an
 * identical remote file, getArchiveStoreId posts the bytes while reporting progress, and
 * addUploadedArchive registers the stored content to get a file id. uploadArchiveToCloud runs
 * these calls and writes the result back to the local row and the callback.
 */
package com.velberia.wpsaccount.drive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.qing.WPSQingHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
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

public class WPSDriveHandler {
    private static final String TAG = "WPSDriveHandler";
    /**
     * Shared by every request and built on the first getHttpClient call. Nothing in this class
     * sets it again, so the timeouts chosen at creation hold for the life of the process.
     */
    private static HttpClient httpClient;

    /**
     * The four placeholders are filled by getLocalArchiveMap in this order: user id, a status to
     * exclude (8), type 1 and is_dir 0. Only non-directory rows of type 1 whose status is not 8
     * match.
     */
    private static final String GET_ROAM_FILE_LIST_SELECTION = "user_id=? and status!=? and type=? and is_dir=?";

    /**
     * The null check runs inside the class lock, so concurrent first callers all get the same
     * instance. If construction throws, the field stays null, the error is rethrown as code 6, and
     * the next call tries again.
     */
    public static synchronized HttpClient getHttpClient() throws CloudFileException {
        if (httpClient == null) {
            try {
                // Create and initialize HTTP parameters
                HttpParams params = new BasicHttpParams();
                // Connect timeout of 10 s, read timeout of 20 s, and an 8 KB socket buffer.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 20000);
                HttpConnectionParams.setSocketBufferSize(params, 8192);

                // Create and initialize scheme registry
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only http and https are registered, so a URL with any other scheme fails when it
                // is executed.
                schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
                schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
                // Create an HttpClient with the ThreadSafeClientConnManager. This connection manager
                // must be used if more than one thread will be using the HttpClient.
                ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                httpClient = new DefaultHttpClient(cm, params);
            } catch (Exception e) {
                Log.e(TAG, "initialize HttpClient error",e);
                throw new CloudFileException(6,e );
            }
        }
        return httpClient;
    }

    /**
     * The whole body is read and parsed as JSON before the status is checked. A non-JSON body
     * therefore fails as code 10 even on an error status, and a transport failure fails as code 9.
     */
    private static JSONObject getResponse(HttpClient client, HttpUriRequest request) throws CloudFileException {
        String url = request.getURI().toString();
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String response_str = EntityUtils.toString(response.getEntity());
            JSONObject response_json = new JSONObject(response_str);

            // A body without "result" counts as "ok". A 200 reply is never rejected here, whatever
            // its result, so callers check the result themselves.
            String returnResult = "ok";
            if (response_json.has("result")) {
                returnResult = response_json.getString("result");
            }

            // Only non-200 replies are mapped from their result. For example, 403 with "SpaceFull"
            // gives code 17, "nameExist" returns the JSON as if it had succeeded, "foo" gives 12,
            // and "ok", "exist" or "lightLinkExist" fall through to 11.
            if (status != 200) {
                LogUtils.e(TAG, url + " http status code " + status + "," +
                        response_str);
                if ("InvalidAccessId".equalsIgnoreCase(returnResult)) {
                    LogUtils.e(TAG, url + " session expired");
                    throw new CloudFileException(18,
                            response_str);
                } else if ("lightLinkExist".equalsIgnoreCase(returnResult)) {
                    // This branch only logs, then drops to the code 11 throw after the chain.
                    LogUtils.i(TAG, url + " light link exists");
                } else if ("SpaceFull".equalsIgnoreCase(returnResult)) {
                    LogUtils.e(TAG, url + " full space");
                    throw new CloudFileException(17,
                            response_str);
                    // nameExist here needs to be returned to caller for processing
                } else if ("nameExist".equalsIgnoreCase(returnResult)) {
                    // getArchiveUploadUrl reads "fileinfos" from this JSON to compare checksums.
                    return response_json;
                } else if (!"ok".equalsIgnoreCase(returnResult) &&
                        !"exist".equalsIgnoreCase(returnResult)) {
                    LogUtils.e(TAG, url + " result:" + returnResult);
                    throw new CloudFileException(12,
                            response_str);
                }
                throw new CloudFileException(11,
                        response_str);
            }
            return response_json;
        } catch (IOException e) {
            LogUtils.e(TAG, url + " execute request error", e);
            throw new CloudFileException(9, e);
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Returns false when a 200 reply carries a result other than "ok". A reply with no "result"
     * key raises JSONException here, which is rethrown as code 10.
     */
    public static boolean createArchiveCloudFolder(String accessId, String secretKey)
            throws CloudFileException {
        String url = WPSUrlMapController.driveHost() + "/api/v3/apps/wpsmail";
        HttpClient client = getHttpClient();
        boolean success = true;
        try {
            HttpUriRequest request = WPSQingHandler.makeRequest(accessId, secretKey, url, null,
                    0);
            JSONObject json = getResponse(client, request);
            String result = json.getString("result");
            if (!TextUtils.equals(result, "ok")) {
                success = false;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return success;
    }

    /**
     * The query string is built by hand. With parentId 42 and filter "a=b" the URL ends in
     * "?parentid=42&&a=b". With parentId 0 only a non-empty filter is added. JSON errors propagate
     * to the caller, and getArchiveList wraps them.
     */
    public static List<CloudFile> getRemoteArchiveList
            (String accessId, String secretKey, String filter, long parentId)
            throws CloudFileException, JSONException {
        String url = WPSUrlMapController.archivesUrl();

        if (parentId > 0) {
            url += "?parentid=" + parentId + "&&" + filter;
        } else if (!TextUtils.isEmpty(filter)) {
            url += "?" + filter;
        }
        HttpClient client = getHttpClient();
        HttpUriRequest request = WPSQingHandler.makeRequest(accessId, secretKey, url, null,
                0);
        JSONObject json = getResponse(client, request);

        JSONArray files = json.getJSONArray("files");
        List<CloudFile> remoteCloudFileList = new ArrayList<CloudFile>();

        // Null entries are skipped. A missing "ftype", "fname", "mtime" or "fsize" key throws and
        // aborts the whole list.
        for (int i = 0; i < files.length(); ++i) {
            JSONObject data = files.getJSONObject(i);

            if (data != null) {
                CloudFile cloudFile = new CloudFile();
                String type = data.getString("ftype");
                // Only "folder", in any case, marks a directory. Any other ftype is a plain file.
                if (type.equalsIgnoreCase("folder"))
                    cloudFile.mIsDir = true;
                else
                    cloudFile.mIsDir = false;
                cloudFile.mName = data.getString("fname");

                // "fileid" is preferred over "id". If neither key is present, mFileId keeps the
                // value that new CloudFile() gives it.
                if (data.has("fileid")) {
                    cloudFile.mFileId = data.getLong("fileid");
                } else if (data.has("id")) {
                    cloudFile.mFileId = data.getLong("id");
                }

                // mtime is in seconds and is stored in milliseconds, so 1500 becomes 1500000.
                cloudFile.mModifyTime = data.getLong("mtime") * 1000;
                cloudFile.mSize = data.getLong("fsize");

                if (data.has("fsha")) {
                    cloudFile.mSha1 = data.getString("fsha");
                }

                // The user id comes from the current account rather than the userId passed to
                // getArchiveList. A null account throws NullPointerException here.
                cloudFile.mUserId = AccountManager2.getInstance().account.userId;
                // Fixed values of type 1, status 0 and progress 0. Type 1 is the same type that
                // the local selection filters on, so these rows can be matched later.
                cloudFile.mType = 1;
                cloudFile.mStatus = 0;
                cloudFile.mProgress = 0;
                cloudFile.mClientType = Client.WPS.ordinal();

                remoteCloudFileList.add(cloudFile);
            }
        }
        return remoteCloudFileList;
    }

    /**
     * Builds a map from file id to local row. When several rows share a file id, the first one
     * read is kept and each later one is deleted from the provider while the cursor is still being
     * read. If the query returns a null cursor, the map is empty.
     */
    public static Map<Long, CloudFile> getLocalArchiveMap(long userId) {
        Map<Long, CloudFile> localCloudFileMap = new HashMap<Long, CloudFile>();
        ContentResolver resolver = EmailApplication.getInstance()
                .getApplicationContext().getContentResolver();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {
                    String.valueOf(userId), String.valueOf(8),
                    String.valueOf(1), String.valueOf(0)
            };
            cursor = resolver.query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION,
                    GET_ROAM_FILE_LIST_SELECTION, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CloudFile cloudFile = new CloudFile();
                    cloudFile.restore(cursor);
                    if (localCloudFileMap.containsKey(cloudFile.mFileId)) {
                        resolver.delete(CloudFile.CONTENT_URI,
                                "_id=?",
                                new String[] {String.valueOf(cloudFile.mId)});
                    } else {
                        localCloudFileMap.put(cloudFile.mFileId, cloudFile);
                    }
                }
            }
        } finally {
            // The cursor is closed even when restore or delete throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return localCloudFileMap;
    }

    /**
     * The local map is read before the remote fetch. If the fetch fails, duplicate local rows have
     * already been removed but nothing else has changed. Returns the remote list, where each entry
     * carries the local row id it matched or was inserted as.
     */
    public static List<CloudFile> getArchiveList(String accessId, String secretKey,
            long userId, String filter, long parentId)
            throws CloudFileException {
        try {
            Map<Long, CloudFile> localArchiveMap = getLocalArchiveMap(userId);
            ContentResolver resolver = EmailApplication.getInstance()
                    .getApplicationContext().getContentResolver();
            List<CloudFile> remoteArchiveList = getRemoteArchiveList(
                    accessId, secretKey, filter, parentId);
            List<CloudFile> insertList = new ArrayList<CloudFile>();
            for (CloudFile cloudFile : remoteArchiveList) {
                long id = cloudFile.mFileId;
                // A matched remote file takes over the local row id, and that local row is left as
                // is. Removing the entry from the map leaves only local rows that have no remote
                // match, which are deleted below.
                if (localArchiveMap.containsKey(id)) {
                    CloudFile localCloudFile = localArchiveMap.get(id);
                    cloudFile.mId = localCloudFile.mId;
                    localArchiveMap.remove(id);
                } else {
                    insertList.add(cloudFile);
                }
            }

            // Inserts and deletes are sent in batches of at most 100 operations to bound the size
            // of each applyBatch.
            final int MAX_QUANTITY_IN_BATCH = 100;
            final ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < insertList.size(); i++) {
                CloudFile cloudFile = insertList.get(i);
                opList.add(ContentProviderOperation
                        .newInsert(cloudFile.mBaseUri)
                        .withValues(cloudFile.toContentValues()).build());

                if (opList.size() >= MAX_QUANTITY_IN_BATCH) {
                    final ContentProviderResult[] results = resolver
                            .applyBatch(EmailContent.AUTHORITY, opList);
                    for (int j = 0; j < opList.size(); j++) {
                        // When a batch fills at index i, its operations belong to
                        // insertList[i-99..i]. For example, i=99 covers 0..99 and i=199 covers
                        // 100..199. Each new row id is the last path segment of the returned URI.
                        insertList.get(i - opList.size() + 1 + j).mId = Long
                                .parseLong(results[j].uri.getLastPathSegment());
                    }
                    opList.clear();
                }
            }
            if (!opList.isEmpty()) {
                final ContentProviderResult[] results = resolver.applyBatch(
                        EmailContent.AUTHORITY, opList);
                for (int j = 0; j < opList.size(); j++) {
                    // The leftover batch belongs to the tail of insertList. With 250 inserts, two
                    // full batches cover 0..199 and the remaining 50 map to indices 200..249.
                    insertList.get(insertList.size() - opList.size() + j).mId = Long
                            .parseLong(results[j].uri.getLastPathSegment());
                }
                opList.clear();
            }

            for (CloudFile cloudFile : localArchiveMap.values()) {
                // Rows whose status is 8 are never deleted by this pass.
                if (cloudFile.mStatus != 8) {
                    opList.add(ContentProviderOperation
                            .newDelete(cloudFile.mBaseUri)
                            .withSelection("_id=?",
                                    new String[] {
                                            Long.toString(cloudFile.mId)
                                    }).build());

                    if (opList.size() >= MAX_QUANTITY_IN_BATCH) {
                        resolver.applyBatch(EmailContent.AUTHORITY, opList);
                        opList.clear();
                    }
                }
            }

            if (!opList.isEmpty()) {
                resolver.applyBatch(EmailContent.AUTHORITY, opList);
            }

            return remoteArchiveList;
        } catch (JSONException e) {
            // JSON problems are reported as code 10. Provider and batch failures are both reported
            // as code 7.
            LogUtils.e(TAG, filter + " parse json error", e);
            throw new CloudFileException(10, e);
        } catch (RemoteException e) {
            LogUtils.e(TAG, filter + " insert to database error",
                    e);
            throw new CloudFileException(
                    7, e);
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, filter + " insert to database error",
                    e);
            throw new CloudFileException(
                    7, e);
        }
    }

    /**
     * Returns without a callback when the file or its path is null. The local error stays -1 while
     * no step has failed. Otherwise 3 means no upload URL, 4 means the file id could not be
     * obtained or parsed, and 5 means the bytes were not stored.
     */
    public static void uploadArchiveToCloud(String accessId, String secretKey,long parentId,
            CloudFile cloudFile, CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        if (cloudFile == null || cloudFile.mPath == null) {
            return;
        }
        // mFileId is reset first, so a later failure never leaves an earlier id in place.
        cloudFile.mFileId = -1;
        int error = -1;
        String uploadUrl = getArchiveUploadUrl(accessId, secretKey, cloudFile,parentId);

        // getArchiveUploadUrl returns null when the local file does not exist.
        if (uploadUrl == null) {
            error = 3;
        } else if (!uploadUrl.startsWith("http")) {
            try {
                long fileId = Long.parseLong(uploadUrl);
                cloudFile.mFileId = fileId;
                cloudFile.mStatus = 4;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG,"file id format error");
                error = 4;
            }
        } else {
            String storeId = getArchiveStoreId(cloudFile, uploadUrl,callback);
            if (storeId == null) {
                error = 5;
            } else if (storeId.contains("fileid=")) {
                String[] keys = storeId.split("=");
                String fileid = keys[1];
                if (!TextUtils.isEmpty(fileid)) {
                    try {
                        long fileId = Long.parseLong(fileid);
                        cloudFile.mFileId = fileId;
                        cloudFile.mStatus = 4;
                    } catch (NumberFormatException e) {
                        error = 4;
                        cloudFile.mStatus = 5;
                    }
                }
            } else {
                // Registering the stored content yields the file id. A result of -1 marks the
                // upload as failed with status 5.
                cloudFile.mFileId = addUploadedArchive(accessId, secretKey,
                        parentId, cloudFile, storeId);
                if (cloudFile.mFileId == -1) {
                    error = 4;
                    cloudFile.mStatus = 5;
                } else {
                    cloudFile.mStatus = 4;

                }
            }
        }
        // On success the row gets file_id, status, path and progress 100 before the callback runs,
        // so the row is already updated even if the download-link lookup below throws.
        if (error == -1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("file_id", cloudFile.mFileId);
            contentValues.put("status", cloudFile.mStatus);
            contentValues.put("path", cloudFile.mPath);
            contentValues.put("progress", 100);
            cloudFile.update(EmailApplication.getInstance()
                    .getApplicationContext(), contentValues);
            if (callback != null) {
                String remoteFileUrl = "";
                try {
                    // The download link is fetched only when there is a callback to receive it. A
                    // failure is rethrown after logging.
                    remoteFileUrl = WPSDriveManager.getInstance()
                            .getArchiveDownloadUrl(cloudFile.mFileId);
                } catch (CloudFileException e) {
                    LogUtils.w(TAG, "Get WPS cloud file failed and exception: " + e.toString());
                    throw e;
                }

                // Progress 101 marks completion, as distinct from the 0 to 100 percentages that
                // UploadOutputStream reports.
                callback.onUploadProgress(101, cloudFile.mSize,
                        cloudFile, error, remoteFileUrl);  // Complete.
            }

            // archive succeeded
            if (cloudFile.mStatus == 4) {
                Utility.showToast(EmailApplication.getInstance()
                        .getApplicationContext(), R.string.toast_archived_success);
            }
        } else {
            if (callback != null) {
                // On failure the callback gets progress 0, and uploadUrl is passed where the
                // success path passes a download link. That value may be null or a file id string.
                callback.onUploadProgress(0, 0, cloudFile, error, uploadUrl);
            }
        }
    }

    /**
     * Returns null when the local file is missing. Otherwise it returns either an upload URL or,
     * when the name is taken by identical content, that file's id as a string.
     */
    public static String getArchiveUploadUrl(String accessId, String secretKey,
            CloudFile cloudFile, long parentId)
            throws CloudFileException {
        String uploadUrl = null;
        File uploadFile = new File(cloudFile.mPath);
        if (!uploadFile.exists()) {
            return uploadUrl;
        }
        HttpClient client = getHttpClient();

        String fileName = uploadFile.getName();
        // The query joins parentid, size and the cleaned file name with "&&". For example,
        // parentId 5 and size 2048 for a.txt give "?parentid=5&&size=2048&&name=" followed by the
        // cleaned "a.txt".
        String url = WPSUrlMapController.uploadArchiveUrl() + "?"
                + "parentid" + "=" + parentId + "&&"
                + "size" + "=" + cloudFile.mSize + "&&"
                + "name" + "=" + WPSUtils.cleanUrl(fileName);
        try {
            HttpUriRequest request = WPSQingHandler.makeRequest(accessId, secretKey, url, null,
                    0);
            JSONObject json = getResponse(client, request);

            String result = "ok";
            if (json.has("result")) {
                result = json.getString("result");
            }

            // getResponse passes "nameExist" through even on a non-200 status. Only the first
            // entry in fileinfos is compared, by SHA-1 and ignoring case.
            if ("nameExist".equalsIgnoreCase(result)) {
                JSONArray fileInfos = json.getJSONArray("fileinfos");
                if (fileInfos.length() > 0) {
                    JSONObject fileInfo = (JSONObject) fileInfos.get(0);
                    String sha = fileInfo.getString("fsha");
                    String sha1 = Utility.digest("SHA1", uploadFile);
                    if (sha.equalsIgnoreCase(sha1)) {
                        uploadUrl = fileInfo.getString("fileid");
                        Log.i(TAG, "file already exists, " + fileName);
                        return uploadUrl;
                    } else {
                        // When the checksums differ, execution continues to read "upload_url". If
                        // the reply lacks that key, it fails as code 10.
                        Log.i(TAG, "file already exists with different sha1, " + fileName);
                    }
                }
            }
            uploadUrl = json.getString("upload_url");
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return uploadUrl;
    }

    /**
     * Wraps the request's output stream to count bytes and report upload percent. OutputStream's
     * default bulk writes call write(int) once per byte, so overriding only write(int) still sees
     * every byte.
     */
    private static class UploadOutputStream extends OutputStream {
        private OutputStream stream;
        private long length;
        private long count;
        private CloudFileEngine.UploadProgressCallback callback;
        private CloudFile cloudFile;
        private int percent;

        UploadOutputStream(OutputStream stream, long length,
                CloudFileEngine.UploadProgressCallback callback, CloudFile cloudFile) {
            this.stream = stream;
            this.length = length;
            this.callback = callback;
            this.cloudFile = cloudFile;
            this.count = 0;
            this.percent = 0;
        }

        @Override
        public void write(int oneByte) throws IOException {
            this.stream.write(oneByte);
            this.count += 1;
            report();
        }

        /**
         * Reports only when the integer percent rises, so there are at most 100 calls. A length of
         * 0 or a null callback means no reports at all.
         */
        private void report() {
            if (this.length > 0 && this.callback != null) {
                // The percent is truncated and capped, so a length of 2000 with 1010 bytes written
                // reports 50.
                int percent = Math.min((int)(100.0 * this.count / length), 100);
                if (percent > this.percent) {
                    this.percent = percent;
                    // An error of -1 and a null URL mark an in-progress report, as distinct from
                    // the final report sent by uploadArchiveToCloud.
                    this.callback.onUploadProgress(percent, this.count,
                            this.cloudFile, -1, null);
                }
            }
        }

    }

    /**
     * Returns null when the local file is missing. Otherwise it posts the file as the multipart
     * part "kssfile" to the upload URL and returns the store id, or "fileid=<id>" when the service
     * already holds the content.
     */
    private static String getArchiveStoreId(final CloudFile cloudFile, String uploadUrl,
            final CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        HttpClient client = getHttpClient();
        final File uploadFile = new File(cloudFile.mPath);
        String  storeId = null;
        if (!uploadFile.exists()) {
            return storeId;
        }

        try {
            // Overriding writeTo routes the body through UploadOutputStream, so progress is
            // reported while the entity is being sent.
            FileBody fileBody = new FileBody(uploadFile) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    super.writeTo(new UploadOutputStream(out, uploadFile.length(), callback,
                            cloudFile));
                }
            };
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("kssfile", fileBody);
            HttpPost httpPost = new HttpPost(uploadUrl);
            httpPost.setEntity(reqEntity);
            JSONObject json = getResponse(client, httpPost);
            // An "exist" result means the content is already stored. The prefixed id tells
            // uploadArchiveToCloud to skip registration.
            if (json.has("result") && "exist".equalsIgnoreCase(json.getString("result"))) {
                long fileId = json.getJSONObject("fileinfo").getLong("fileid");
                storeId = "fileid=" + fileId;
            } else {
                // The size and SHA-1 from the reply overwrite the local values and are sent on by
                // addUploadedArchive.
                cloudFile.mSize = json.getLong("size");
                cloudFile.mSha1 = json.getString("sha1");
                storeId = json.getString("i");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "upload parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return storeId;
    }

    /**
     * Depends on mSize and mSha1 having been set by getArchiveStoreId. Returns "fileid" or "id"
     * from the reply, or -1 when neither key is present.
     */
    private static long addUploadedArchive(String accessId, String secretKey,long parentId,
            CloudFile cloudFile, String storeId) throws CloudFileException {
        HttpClient client = getHttpClient();
        String url = WPSUrlMapController.archivesUrl();
        try {
            JSONObject json = new JSONObject();
            json.put("parentid", parentId);
            json.put("size", cloudFile.mSize);
            json.put("name", cloudFile.mName);
            json.put("sha1", cloudFile.mSha1);
            // The service key is "storid", spelled as it stands here.
            json.put("storid", storeId);

            HttpUriRequest request = WPSQingHandler.makeRequest(accessId, secretKey, url,
                    json.toString(), 1);
            JSONObject response = getResponse(client, request);

            long fileid = -1;
            if (response.has("fileid")) {
                fileid = response.getLong("fileid");
            } else if (response.has("id")) {
                fileid = response.getLong("id");
            }
            return fileid;
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
    }

    /**
     * Returns false without any request when the file is null or its id is 0. Otherwise the id is
     * appended to the archives URL, and the method succeeds only if the result is "ok".
     */
    public static boolean deleteArchiveFromCloud(String accessId, String secretKey,
            CloudFile cloudFile) throws CloudFileException {
        boolean success = true;
        if (cloudFile == null || cloudFile.mFileId == 0) {
            success = false;
        } else {
            String url = WPSUrlMapController.archivesUrl() + "/"
                    + cloudFile.mFileId;
            HttpClient client = getHttpClient();
            try {
                HttpUriRequest request = WPSQingHandler
                        .makeRequest(accessId, secretKey, url, null,
                                2);
                JSONObject response = getResponse(client, request);
                String result = response.getString("result");
                if (!TextUtils.equals(result, "ok")) {
                    success = false;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, url + " parse json error.", e);
                throw new CloudFileException(
                        10, e);
            }
        }
        return success;
    }

    /**
     * fileId is the only format argument for the URL template. A reply without fileinfo.url fails
     * as code 10.
     */
    public static String getArchiveDownloadUrl(String accessId, String secretKey, long fileId)
            throws CloudFileException {
        String downloadUrl;
        HttpClient client = getHttpClient();
        String url = String.format(WPSUrlMapController.downloadArchiveUrl(), fileId);
        try {
            HttpUriRequest request = WPSQingHandler.makeRequest(accessId, secretKey, url, null,
                    0);
            JSONObject json = getResponse(client, request);
            downloadUrl = json.getJSONObject("fileinfo").getString("url");
        } catch (JSONException e) {
            LogUtils.e(TAG, url + " parse json error.", e);
            throw new CloudFileException(10, e);
        }
        return downloadUrl;
    }

    /**
     * Uses the same guard as deletion, a null file or id 0. The body is {"name": newName}, and the
     * rename counts only when the result is "ok".
     */
    public static boolean renameArchive(String accessId, String secretKey, CloudFile cloudFile,
            String newName) throws CloudFileException {
        boolean success;
        if (cloudFile == null || cloudFile.mFileId == 0) {
            success = false;
        } else {

            HttpClient client = getHttpClient();
            String url = WPSUrlMapController.archivesUrl() + "/"
                    + cloudFile.mFileId;
            try {
                JSONObject request_content = new JSONObject();
                request_content.put("name", newName);
                HttpUriRequest request = WPSQingHandler.makeRequest(accessId,secretKey, url,
                        request_content.toString(), 3);
                JSONObject response = getResponse(client, request);
                String result = response.getString("result");
                success = TextUtils.equals(result, "ok");
            } catch (JSONException e) {
                LogUtils.e(TAG, url + " parse json error.", e);
                throw new CloudFileException(10, e);
            }
            return success;
        }
        return success;

    }

}
