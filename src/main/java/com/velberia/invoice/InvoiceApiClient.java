/*
 * Single shared client over InvoiceApi. Each method builds an authorization value, takes its
 * endpoint URL from URLMapController and returns a Call that the caller must execute or enqueue.
 * The holder class creates the instance on the first getInstance call, with the service built by
 * BaseService.createService against the cloud collection base URL. uploadInvoice and
 * fetchInvoicesByUrls return null instead of a Call when their input is missing, so callers must
 * check for null.
 */
package com.velberia.invoice;

import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.Result;
import com.velberia.archive.internet.AuthorizationBuilder;
import com.velberia.archive.internet.BaseService;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.invoice.analysis.ServerInvoice;
import com.velberia.invoice.analysis.Templates;
import com.velberia.mail.utils.URLMapController;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.io.File;
import java.util.List;
import java.util.Map;

public class InvoiceApiClient extends BaseService<InvoiceApi> {
    private final InvoiceApi api;
    /**
     * Private, so the only instance is the one made by InstanceHolder.
     */
    private InvoiceApiClient(String root) {
        api = createService(newClientBuilder().build(), root, InvoiceApi.class);
    }

    public static InvoiceApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when target is null or not on disk. Otherwise the file is sent as form field
     * "file" under its own name, with a MIME type looked up from that name.
     */
    public Call<Result<ServerInvoice>> uploadInvoice(File target, String sender) {
        if (target == null || !target.exists()) {
            return null;
        }
        // Built on every call; nothing is cached in this class.
        String auth = AuthorizationBuilder.buildAuthorization();
        MultipartBody.Part invoice = MultipartBody.Part
                .createFormData(
                        "file",
                        target.getName(),
                        RequestBody.create(MediaType.parse(
                                FileUtils2.getMimeType(target.getName(), (String) null)),
                                target)
                );
        return api.uploadInvoice(URLMapController.invoiceUploadUrl(), auth, invoice, sender);
    }

    public Call<Result<Templates>> fetchTemplates(String syncToken) {
        String auth = AuthorizationBuilder.buildAuthorization();
        return api.fetchTemplates(URLMapController.getInvoiceTemplateSyncUrl(), auth, syncToken);
    }

    public Call<Result<FileObject>> queryFileObjects(@QueryMap
                                        Map<String, Object> request) {
        String auth = AuthorizationBuilder.buildAuthorization();
        // The map is forwarded unchanged, each entry becoming a query parameter on the upload-url
        // endpoint.
        return api.queryFileObjects(URLMapController.invoiceUploadurlUrl(), auth, request);

    }

    public Call<Result<String>> saveInvoice(@Body
                                           InvoiceSaveContent content) {
        String auth = AuthorizationBuilder.buildAuthorization();
        return api.saveInvoice(URLMapController.invoiceSaveUrl(), auth, content);

    }

    public Call<Result<Map<String, ServerInvoice>>> fetchInvoicesByUrls(
            List<String> request) {
        // A null or empty list sends no request and returns null.
        if (CollectionUtils.isEmpty(request)) {
            return null;
        }
        String auth = AuthorizationBuilder.buildAuthorization();
        return api.fetchInvoicesByUrls(URLMapController.invoiceAnalyzeUrl(), auth, request);
    }

    public Call<Result<InvoiceScreenShot>> uploadScreenShot(@Part
                                               RequestBody content,
                                               @Part
                                               MultipartBody.Part body,
                                               @Query("fileKey")
                                               String fileKey) {
        String auth = AuthorizationBuilder.buildAuthorization();
        // Both parts are passed through untouched; this method adds only the authorization value
        // and the screenshot URL.
        return api.uploadScreenShot(URLMapController.invoicePdfScreenshotUrl(), auth,
                content, body, fileKey);

    }

    /**
     * JVM class initialization runs this holder once, on the first access to INSTANCE from
     * getInstance.
     */
    private static class InstanceHolder {
        private static InvoiceApiClient INSTANCE
                = new InvoiceApiClient(URLMapController.cloudCollectionUrlBase());
    }
}
