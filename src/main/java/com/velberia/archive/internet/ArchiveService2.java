/*
 * Wraps ArchiveApi with argument checks and authorization, giving the app one shared client for
 * the cloud archive. Call-returning methods build the authorization at once, leave execution to
 * the caller, and return null when it or a required argument is missing or when creating the call
 * throws. Observable-returning methods defer all of this to subscription: requireAuthStrings or
 * requireAuthObjects emits a fresh authorization or an error, then flatMap makes the matching
 * ArchiveApi request. Endpoint URLs are read from URLMapController on every call.
 */
package com.velberia.archive.internet;

import android.text.TextUtils;

import com.velberia.archive.data.BatchRequest;
import com.velberia.archive.data.BatchResponse;
import com.velberia.archive.data.CloudSettings;
import com.velberia.archive.data.FileDownloadUrl;
import com.velberia.archive.data.FileList;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.data.MigrationResponse;
import com.velberia.archive.data.Profile;
import com.velberia.archive.data.Quota;
import com.velberia.archive.data.Result;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.utils.URLMapController;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.QueryMap;

/**
 * Inherits from BaseService its client builder and its two authorization gates; the type argument
 * makes ArchiveApi the service interface.
 */
public class ArchiveService2 extends BaseService<ArchiveApi> {
    /**
     * Created once in the constructor and shared by every method of the singleton.
     */
    private final ArchiveApi api;

    private static class InstanceHolder {
        /**
         * Holder-class idiom: the JVM initializes this class on the first getInstance call, so the
         * instance is built lazily and exactly once without locking. The base URL is read from
         * URLMapController at that moment only.
         */
        private static ArchiveService2 instance = new ArchiveService2(URLMapController.cloudCollectionUrlBase());
    }

    /**
     * Private so that getInstance is the only way to obtain the service; the client gets the
     * shared 30-second connect and read timeouts and no interceptors.
     */
    private ArchiveService2(String baseUrl) {
        OkHttpClient.Builder builder = newClientBuilder();
        OkHttpClient client = builder.build();
        api = createService(client, baseUrl, ArchiveApi.class);
    }

    public static ArchiveService2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取消息信息
     *
     * @param id 邮件id
     */
    public Observable<Result<MessageProperties>> getMessageProperties(final String id) {
        // The id check and the authorization run at subscribe time, so every subscription gets a
        // new timestamp and signature; an empty id ends in onError before any request is sent.
        return requireAuthStrings(id).flatMap(
                new Function<String, ObservableSource<Result<MessageProperties>>>() {
                    @Override
                    public ObservableSource<Result<MessageProperties>> apply(String t) {
                        return api.getMessageProperties(URLMapController.messagesPropertiesUrl(), t, id);
                    }
                });
    }

    /**
     * Unlike the other Call methods, this one checks neither the authorization nor params and
     * always goes on to queryFileObjects, using filesUploadUrl.
     */
    public Call<Result<FileObject>> searchFileObjects(@QueryMap Map<String, Object> params) {
        String auth = AuthorizationBuilder.buildAuthorization();
        return api.queryFileObjects(URLMapController.filesUploadUrl(), auth, params);
    }


    /**
     * version is sent as the sysMessageId query parameter and may be null, because only the
     * authorization and fileMeta are checked.
     */
    public Call<Result<FileObject>> createFile(String version, FileObject fileMeta) {
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<FileObject>> call = null;
        // Returns null instead of throwing when the authorization is empty or fileMeta is null, so
        // callers must check the result before executing it.
        if (!TextUtils.isEmpty(auth) && fileMeta != null) {
            try {
                // Creating a Call only prepares the request, so anything thrown here comes from
                // Retrofit's argument handling, not from the network; it is logged and null is
                // returned.
                call = api.createMessageFile(URLMapController.filesCreateUrl(), auth, version, fileMeta);
            } catch (Exception e) {
                LogUtils.e("HttpService", "createFile error: " + e.getMessage());
            }
        } else {
            LogUtils.e("HttpService", "create file parameter is invalid");
        }
        return call;
    }

    /**
     * ticket is sent as the id query parameter to messageCommitUrl; an empty ticket or
     * authorization yields null.
     */
    public Call<Result<String>> commitFile(String ticket) {
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<String>> call = null;
        if (!TextUtils.isEmpty(auth) && !TextUtils.isEmpty(ticket)) {
            try {
                call = api.commitFile(URLMapController.messageCommitUrl(), auth, ticket);
            } catch (Exception e) {
                LogUtils.e("HttpService", "createFile error: " + e.getMessage());
            }
        } else {
            LogUtils.e("HttpService", "commit file parameter is invalid");
        }
        return call;
    }

    /**
     * Fetches a download address through filesPublicUrl; getDownloadLink makes the same checks but
     * uses filesDownloadUrl.
     */
    public Observable<Result<FileDownloadUrl>> getDownloadUrl(final String fileId) {
        return requireAuthStrings(fileId).flatMap(new Function<String, ObservableSource<Result<FileDownloadUrl>>>() {
            @Override
            public ObservableSource<Result<FileDownloadUrl>> apply(String t) {
                return api.getDownloadUrl(URLMapController.filesPublicUrl(), t, fileId);
            }
        });
    }

    /**
     * Builds no authorization: uri must be the full upload address and params supply every header,
     * so null comes back only for an empty uri, a null body or a thrown exception.
     */
    public Call<Void> uploadFile(String uri, Map<String, Object> params, RequestBody body) {
        Call<Void> call = null;
        if (TextUtils.isEmpty(uri)) {
            LogUtils.e("HttpService", "uploadFile url is empty");
        } else if (body == null) {
            LogUtils.e("HttpService", "uploadFile requst body is invalid");
        } else {
            try {
                call = api.uploadFile(uri, params, body);
            } catch (Exception e) {
                LogUtils.e("HttpService", "upload file error: " + e.getMessage());
            }
        }
        return call;
    }

    /**
     * The authorization is checked before the body, so when both are missing only the
     * authorization error is logged.
     */
    public Call<Result<FileMeta>> archiveMessage(FileMeta fileMeta) {
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<FileMeta>> call = null;
        if (TextUtils.isEmpty(auth)) {
            LogUtils.e("HttpService", "archiveMessage authorization is empty");
        } else if (fileMeta == null) {
            LogUtils.e("HttpService", "archiveMessage request body is invalid");
        } else {
            try {
                call = api.archiveMessage(URLMapController.messageCreateUrl(), auth, fileMeta);
            } catch (Exception e) {
                LogUtils.e("HttpService", "archiveMessage error: " + e.getMessage());
            }
        }
        return call;
    }

    /**
     * Only the authorization is gated; the request map is forwarded to the query string without
     * checks.
     */
    public Observable<Result<FileList>> listFiles(final Map<String, Object> request) {
        return requireAuthStrings().flatMap(new Function<String, ObservableSource<Result<FileList>>>() {
            @Override
            public ObservableSource<Result<FileList>> apply(String t) {
                return api.listFiles(URLMapController.filesUrl(), t, request);
            }
        });
    }

    /**
     * 获取网盘容量信息
     *
     * @return Result<Quota>
     */
    public Call<Result<Quota>> getQuota() {
        // The authorization is built here, so the Call carries this moment's timestamp even if it
        // is executed later; observeQuota builds it at subscription instead.
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<Quota>> call = null;
        if (TextUtils.isEmpty(auth)) {
            LogUtils.e("HttpService", "getQuota authorization is empty");
        } else {
            try {
                call = api.getQuota(URLMapController.userQuotaUrl(), auth);
            } catch (Exception e) {
                LogUtils.e("HttpService", "getQuota error: " + e.getMessage());
            }
        }
        return call;
    }

    /**
     * 订阅网盘容量信息
     *
     * @return Result<Quota>
     */
    public Observable<Result<Quota>> observeQuota() {
        // Calls requireAuthStrings with no arguments, so the varargs array is empty and only the
        // authorization is checked.
        return requireAuthStrings().flatMap(new Function<String, ObservableSource<Result<Quota>>>() {
            @Override
            public ObservableSource<Result<Quota>> apply(String t) {
                return api.observeQuota(URLMapController.userQuotaUrl(), t);
            }
        });
    }

    /**
     * get user profile
     */
    public Call<Result<Profile>> getUserProfile() {
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<Profile>> call = null;
        if (TextUtils.isEmpty(auth)) {
            LogUtils.e("HttpService", "getUserProfile authorization is empty");
        } else {
            try {
                call = api.getUserProfile(URLMapController.userProfileUrl(), auth);
            } catch (Exception e) {
                LogUtils.e("HttpService", "getUserProfile error: " + e.getMessage());
            }
        }
        return call;
    }

    /**
     * Checks the authorization first and then the settings object; if either check fails, null is
     * returned and no request is made.
     */
    public Call<Result<CloudSettings>> postUserSettings(CloudSettings cloudSettings) {
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<CloudSettings>> call = null;
        if (TextUtils.isEmpty(auth)) {
            LogUtils.e("HttpService", "postUserSettings authorization is empty");
        } else if (cloudSettings == null) {
            LogUtils.e("HttpService", "postUserSettings request body is invalid");
        } else {
            try {
                call = api.postUserSettings(URLMapController.cloudSettingsUrl(), auth, cloudSettings);
            } catch (Exception e) {
                LogUtils.e("HttpService", "postUserSettings error: " + e.getMessage());
            }
        }
        return call;
    }


    /**
     * Makes the same checks as getDownloadUrl but calls the getDownloadLink endpoint at
     * filesDownloadUrl.
     */
    public Observable<Result<FileDownloadUrl>> getDownloadLink(final String fileId) {
        return requireAuthStrings(fileId).flatMap(new Function<String, ObservableSource<Result<FileDownloadUrl>>>() {
            @Override
            public ObservableSource<Result<FileDownloadUrl>> apply(String t) {
                return api.getDownloadLink(URLMapController.filesDownloadUrl(), t, fileId);
            }
        });
    }

    /**
     * 下载文件流
     *
     * @param url
     */
    public Call<ResponseBody> streamDownload(String url) {
        Call<ResponseBody> call = null;
        // Returns null for a null or empty url; otherwise the Call is created with the
        // authorization as built, without checking it.
        if (url != null && !"".equals(url)) {
            call = api.downloadStream(url, AuthorizationBuilder.buildAuthorization());
        }
        return call;
    }


    /**
     * 下载文件流
     */
    public Observable<ResponseBody> streamFile(final String tag) {
        // tag is both the checked argument and the full request URL. The streamed request sends no
        // Authorization header, so the gate only requires that one can be built.
        return requireAuthStrings(tag).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String t) {
                return api.streamFile(tag);
            }
        });
    }


    /**
     * 重命名
     *
     * @param fileId
     * @param version
     */
    public Observable<Result<String>> renameFile(final String fileId, final String name, final long version) {
        // requireAuthObjects tests only for null, so an empty fileId or name passes. version is
        // boxed to a Long, which is never null, so it never fails the check.
        return requireAuthObjects(fileId, name, version).flatMap(new Function<String, ObservableSource<Result<String>>>() {
            @Override
            public ObservableSource<Result<String>> apply(String t) {
                return api.renameFile(URLMapController.filesRenameUrl(), t, fileId, name, version);
            }
        });
    }

    /**
     * 置顶
     *
     * @param fileId
     * @param version
     */
    public Observable<Result<String>> setFileTop(final String fileId, final boolean isTop, long version) {
        // Only fileId can fail the null check here; isTop is not passed to the gate.
        return requireAuthObjects(fileId, version).flatMap(new Function<String, ObservableSource<Result<String>>>() {
            @Override
            public ObservableSource<Result<String>> apply(String t) {
                return api.setFileTop(URLMapController.filesTopUrl(), t, fileId, isTop, version);
            }
        });
    }

    /**
     * 监测邮件是否被归档
     */
    public Call<Result<FileMeta>> checkMessage(final Map<String, Object> params) {
        // params become the query string of messageCheckUrl; null params yield null, and an empty
        // map sends no query parameters.
        String auth = AuthorizationBuilder.buildAuthorization();
        Call<Result<FileMeta>> resultCall = null;
        if (TextUtils.isEmpty(auth)) {
            LogUtils.e("HttpService", "top authorization is empty");
        } else if (params == null) {
            LogUtils.e("HttpService", "checkMessage parameter is invalid");
        } else {
            try {
                resultCall = api.checkMessage(URLMapController.messageCheckUrl(), auth, params);
            } catch (Exception e) {
                LogUtils.e("HttpService", "checkMessage error: " + e.getMessage());
            }
        }
        return resultCall;
    }

    /**
     * Reactive counterpart of createFile: it posts to the same filesCreateUrl but without the
     * sysMessageId parameter, and a null file ends in onError.
     */
    public Observable<Result<FileObject>> createFileObservable(final FileObject file) {
        return requireAuthObjects(file).flatMap(new Function<String, ObservableSource<Result<FileObject>>>() {
            @Override
            public ObservableSource<Result<FileObject>> apply(String t) {
                return api.createFile(URLMapController.filesCreateUrl(), t, file);
            }
        });
    }


    /**
     * Emits the BatchResponse as returned, not wrapped in Result like the other endpoints.
     */
    public Observable<BatchResponse> batchOperate(final BatchRequest request) {
        return requireAuthObjects(request).flatMap(new Function<String, ObservableSource<BatchResponse>>() {
            @Override
            public ObservableSource<BatchResponse> apply(String t) {
                return api.batchOperate(URLMapController.bulkUrl(), t, request);
            }
        });
    }

    /**
     * Both values must be non-empty strings; they are then sent as the accessId and secretKey
     * query parameters to userSyncUrl.
     */
    public Observable<Result<MigrationResponse>> migrateAccount(final String sid, final String secretKey) {
        return requireAuthStrings(sid, secretKey).flatMap(new Function<String, ObservableSource<Result<MigrationResponse>>>() {
            @Override
            public ObservableSource<Result<MigrationResponse>> apply(String t) {
                return api.migrateAccount(URLMapController.userSyncUrl(), t, sid, secretKey);
            }
        });
    }


    /**
     * 获取文件属性
     *
     * @param fileId
     */
    public Observable<Result<FileObject>> getFile(final String fileId) {
        // Requests the file's object from filesPropertiesUrl; an empty fileId ends in onError at
        // subscription.
        return requireAuthStrings(fileId).flatMap(new Function<String, ObservableSource<Result<FileObject>>>() {
            @Override
            public ObservableSource<Result<FileObject>> apply(String t) {
                return api.getFile(URLMapController.filesPropertiesUrl(), t, fileId);
            }
        });
    }
}
