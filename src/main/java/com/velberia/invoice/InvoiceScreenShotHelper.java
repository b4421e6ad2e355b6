/*
 * Looks up the invoice row for an attachment, then gets a screenshot record for it from the
 * invoice API. The request carries either the file key the server already holds or the local file
 * as a multipart upload. The lookup and the network call run on the RxJava io scheduler, and
 * results reach the caller's consumers on the Android main thread. loadScreenShot feeds
 * uploadScreenShot, which uses parseResponse for the blocking call. The one shared instance keeps
 * filePath and attachmentLocalId from the last attempt that went by local path, until reset clears
 * them.
 */
package com.velberia.invoice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.velberia.archive.data.Result;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.upload.InvoiceFileUploader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class InvoiceScreenShotHelper {

    /**
     * Attachment id of the last invoice whose local file was missing; -1 means none is recorded,
     * the same value reset restores.
     */
    public long attachmentLocalId = -1L;
    /**
     * Local path of the last invoice handled by path rather than by file key, set even when that
     * file turns out to be missing.
     */
    public String filePath;

    private InvoiceScreenShotHelper() {

    }

    public void reset() {
        filePath = null;
        attachmentLocalId = -1L;
    }

    /**
     * SingletonHolder is initialized on the first call here, so the one instance is created lazily
     * and only once under class initialization rules.
     */
    public static InvoiceScreenShotHelper getInstance() {
        return InvoiceScreenShotHelper.SingletonHolder.instance;
    }

    /**
     * Reads the invoice for attachmentLocalId from the content provider on an io thread, then
     * passes it to uploadScreenShot on the main thread; a query failure goes straight to onError.
     */
    public void loadScreenShot(final Context context, final long attachmentLocalId, final Consumer<InvoiceScreenShot> onSuccess, final Consumer<Throwable> onError) {
        Observable.just(attachmentLocalId)
                .observeOn(Schedulers.io())
                .map(new Function<Long, InvoiceContent>() {
                    @Override
                    public InvoiceContent apply(Long s) {
                        ContentResolver contentResolver = context.getContentResolver();
                        Cursor cursor = contentResolver.query(InvoiceContent.invoiceUri, InvoiceContent.PROJECTION,
                                "attachmentLocalId=?", new String[]{String.valueOf(attachmentLocalId)}, null);
                        // Starts empty, so a null cursor or no matching row still returns this
                        // blank object rather than failing.
                        InvoiceContent invoice = new InvoiceContent();
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                // Every row is restored into the same object, so with several
                                // matches the last row's values win.
                                while (cursor.moveToNext()) {
                                    invoice.restore(cursor);
                                }
                            }
                            cursor.close();
                        }
                        return invoice;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InvoiceContent>() {
                    @Override
                    public void accept(InvoiceContent invoice) {
                        uploadScreenShot(invoice, onSuccess, onError);
                    }
                }, onError);
    }

    /**
     * With a server file key only the key is sent, otherwise the local file is uploaded; onSuccess
     * always receives a non-null InvoiceScreenShot, and an IOException from the call goes to
     * onError.
     */
    public void uploadScreenShot(final InvoiceContent invoice, final Consumer<InvoiceScreenShot> onSuccess, final Consumer<Throwable> onError) {
        Observable.just(invoice)
                .observeOn(Schedulers.io())
                .map(new Function<InvoiceContent, InvoiceScreenShot>() {
                    @Override
                    public InvoiceScreenShot apply(InvoiceContent invoice) throws IOException {
                        InvoiceScreenShot invoiceScreenShot;
                        String fileKey = invoice.getFileKey();
                        if (fileKey != null) {
                            //type是生成截屏文件的格式
                            Call<Result<InvoiceScreenShot>> invoiceScreenShotResultCall =
                                    InvoiceApiClient.getInstance().uploadScreenShot(
                                            RequestBody.create(MediaType.parse("multipart/form-data"), "pdf"),
                                            null, fileKey);
                            invoiceScreenShot = parseResponse(invoiceScreenShotResultCall);
                        } else {
                            // Recorded before the existence check, so the instance keeps this
                            // attempt's path whether or not the file is found.
                            filePath = invoice.getLocalPath();

                            File invoiceFile = InvoiceFileUploader.getFileIfExists(filePath);

                            // A missing file is not an error: the id is recorded and a placeholder
                            // flagged hasNoFile is returned without message or attachment ids.
                            if (null == invoiceFile) {
                                attachmentLocalId = invoice.getAttachmentLocalId();
                                InvoiceScreenShot fakeScreenShot = new InvoiceScreenShot();
                                fakeScreenShot.setHasNoFile(true);
                                return fakeScreenShot;
                            }

                            // The file goes in a form part named pdf with its own file name,
                            // beside a separate type part; the file key argument is null in this
                            // branch.
                            RequestBody requestBody =
                                    RequestBody.create(MediaType.parse("multipart/form-data"), invoiceFile);
                            MultipartBody.Part attachmentPart =
                                    MultipartBody.Part.createFormData("pdf", invoiceFile.getName(), requestBody);

                            RequestBody type =
                                    RequestBody.create(MediaType.parse("multipart/form-data"), "pdf");

                            Call<Result<InvoiceScreenShot>> invoiceScreenShotResultCall =
                                    InvoiceApiClient.getInstance().uploadScreenShot(type, attachmentPart, null);
                            invoiceScreenShot = parseResponse(invoiceScreenShotResultCall);
                        }
                        // A returned record is tagged with the invoice's message and attachment
                        // ids; a null from parseResponse becomes an empty record without those
                        // ids.
                        if (invoiceScreenShot != null) {
                            invoiceScreenShot.setMessageLocalId(invoice.getMessageLocalId());
                            invoiceScreenShot.setAttachmentLocalId(invoice.getAttachmentLocalId());
                        } else {
                            invoiceScreenShot = new InvoiceScreenShot();
                        }
                        return invoiceScreenShot;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    /**
     * Executes the call synchronously on the current thread and returns the data only when the
     * body's code equals Result.SUCCESS; a null response or body, or any other code, gives null.
     */
    private InvoiceScreenShot parseResponse(Call<Result<InvoiceScreenShot>> requestCall) throws IOException {
        InvoiceScreenShot receipt = null;
        Response<Result<InvoiceScreenShot>> response = requestCall.execute();
        if (response != null) {
            Result<InvoiceScreenShot> result = response.body();
            LogUtils.w("InvoiceScreenShotHelp", "screenShot result: " + result);
            if (result != null && result.getCode() == Result.SUCCESS) {
                receipt = result.getData();
            }
        }

        return receipt;
    }

    private static class SingletonHolder {
        public static InvoiceScreenShotHelper instance = new InvoiceScreenShotHelper();
    }
}
