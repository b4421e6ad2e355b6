/*
 * Declares the Retrofit endpoints for the cloud archive service. Each method takes its full
 * request URL through @Url, so one base URL serves every endpoint. Most methods also take an
 * Authorization header value, which ArchiveService2 builds with AuthorizationBuilder and pairs
 * with a URL from URLMapController. Methods returning Call send nothing until the caller executes
 * or enqueues them. Through the RxJava2 adapter, the Observable methods send their request each
 * time they are subscribed.
 */
package com.velberia.archive.internet;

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

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ArchiveApi {

    /**
     * Uses the same endpoint and header as getQuota and differs only in return type, so a caller
     * can choose a reactive or a Call-based style.
     */
    @GET
    Observable<Result<Quota>> observeQuota(@Url String url, @Header("Authorization") String authorization);

    @GET
    Call<Result<Quota>> getQuota(@Url String url, @Header("Authorization") String authorization);

    @GET
    Observable<Result<FileDownloadUrl>> getDownloadLink(@Url String url, @Header("Authorization") String authorization,
                                                        @Query("fileId") String id);

    @GET
    Call<ResponseBody> downloadStream(@Url String url, @Header("Authorization") String authorization);

    @GET
    @Streaming
    Observable<ResponseBody> streamFile(@Url String url);

    /**
     * Takes no Authorization parameter: every header for the upload comes from the params map, and
     * the first argument is the full target URL.
     */
    @PUT
    Call<Void> uploadFile(@Url String tag, @HeaderMap Map<String, Object> params, @Body RequestBody part);

    @POST
    Observable<BatchResponse> batchOperate(@Url String url, @Header("Authorization") String authorization, @Body BatchRequest request);

    @POST
    Observable<Result<FileObject>> createFile(@Url String url, @Header("Authorization") String authorization, @Body FileObject fileMeta);

    /**
     * The version argument is sent as the sysMessageId query parameter; Retrofit leaves out a
     * query parameter whose value is null.
     */
    @POST
    Call<Result<FileObject>> createMessageFile(@Url String url, @Header("Authorization") String authorization,
                                               @Query("sysMessageId") String version, @Body FileObject fileMeta);

    @GET
    Call<Result<FileMeta>> checkMessage(@Url String url, @Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    @POST
    Call<Result<String>> commitFile(@Url String url, @Header("Authorization") String authorization, @Query("id") String id);

    @POST
    Call<Result<FileMeta>> archiveMessage(@Url String url, @Header("Authorization") String authorization, @Body FileMeta fileMeta);

    @GET
    Observable<Result<FileList>> listFiles(@Url String url, @Header("Authorization") String authorization, @QueryMap Map<String, Object> request);

    @GET
    Observable<Result<MessageProperties>> getMessageProperties(@Url String url, @Header("Authorization") String authorization, @Query("id") String id);

    @GET
    Call<Result<FileObject>> queryFileObjects(@Url String url, @Header("Authorization") String authorization, @QueryMap Map<String, Object> params);

    @GET
    Call<Result<Profile>> getUserProfile(@Url String url, @Header("Authorization") String authorization);

    @POST
    Call<Result<CloudSettings>> postUserSettings(@Url String url, @Header("Authorization") String authorization,
                                                 @Body CloudSettings cloudSettings);

    @GET
    Observable<Result<FileObject>> getFile(@Url String url, @Header("Authorization") String authorization, @Query("fileId") String fileId);

    @GET
    Observable<Result<FileDownloadUrl>> getDownloadUrl(@Url String url, @Header("Authorization") String authorization,
                                                       @Query("fileId") String bucket);

    /**
     * Both the accessId and secretKey values travel as query parameters of this POST, not in its
     * body.
     */
    @POST
    Observable<Result<MigrationResponse>> migrateAccount(@Url String url, @Header("Authorization") String authorization,
                                                         @Query("accessId") String sid,
                                                         @Query("secretKey") String sig);

    @FormUrlEncoded
    @PUT
    Observable<Result<String>> renameFile(@Url String url, @Header("Authorization") String authorization,
                                          @Query("fileId") String fileId,
                                          @Field("fileName") String fileName,
                                          @Query("version") long version);

    /**
     * Unlike renameFile, this PUT has no body, and isTop is written into the query as true or
     * false.
     */
    @PUT
    Observable<Result<String>> setFileTop(@Url String url, @Header("Authorization") String authorization,
                                          @Query("fileId") String fileId,
                                          @Query("isTop") boolean isTop,
                                          @Query("version") long version);
}
