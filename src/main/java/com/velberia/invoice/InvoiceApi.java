/*
 * Declares the Retrofit endpoints for the invoice service: template sync, batch lookup of invoices
 * by PDF download URL, invoice and screenshot uploads, invoice save, and file-object queries. Each
 * method receives its target URL per call through @Url and sends the authorization value as a
 * header. Each returns an unexecuted Call whose payload is wrapped in a Result.
 */
package com.velberia.invoice;

import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.Result;
import com.velberia.invoice.analysis.ServerInvoice;
import com.velberia.invoice.analysis.Templates;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface InvoiceApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null syncToken sends no
     * syncToken at all.
     */
    @GET
    Call<Result<Templates>> fetchTemplates(
            @Url String uri,
            @Header("Authorization")
            String authToken,
            @Query("syncToken")
            String syncToken);

    /**
     * Each list entry becomes a repeated pdfDownloadUrl form field. The reply maps string keys to
     * parsed invoices.
     */
    @FormUrlEncoded
    @POST
    Call<Result<Map<String, ServerInvoice>>> fetchInvoicesByUrls(@Url String uri,
                                                                 @Header("Authorization")
                                                                 String authToken,
                                                                 @Field("pdfDownloadUrl")
                                                                 List<String> request);

    /**
     * The part brings its own field name and filename from the caller, while sender travels in the
     * query string rather than in the multipart body.
     */
    @Multipart
    @POST
    Call<Result<ServerInvoice>> uploadInvoice(@Url String uri,
                                                    @Header("Authorization")
                                                    String authToken,
                                                    @Part
                                                    MultipartBody.Part invoice,
                                                    @Query("sender")
                                                    String sender);

    /**
     * The content object becomes the whole request body, encoded by whichever converter the
     * Retrofit instance was built with.
     */
    @POST
    Call<Result<String>> saveInvoice(@Url String uri,
                                     @Header("Authorization")
                                     String authToken,
                                     @Body
                                     InvoiceSaveContent content);

    /**
     * Sends the content under the part name "pdf" next to a caller-built part that carries its own
     * headers. fileKey goes in the query string.
     */
    @Multipart
    @POST
    Call<Result<InvoiceScreenShot>> uploadScreenShot(@Url String uri,
                                                     @Header("Authorization")
                                                     String authToken,
                                                     @Part("pdf")
                                                     RequestBody content,
                                                     @Part
                                                     MultipartBody.Part body,
                                                     @Query("fileKey")
                                                     String fileKey);

    /**
     * Each map entry becomes a separate query parameter.
     */
    @GET
    Call<Result<FileObject>> queryFileObjects(@Url String uri,
                                              @Header("Authorization")
                                              String authToken,
                                              @QueryMap
                                              Map<String, Object> request);
}
