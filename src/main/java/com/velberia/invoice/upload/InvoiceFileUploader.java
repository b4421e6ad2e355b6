/*
 * Uploads a batch of local invoice files, then sends their server file keys in one save request
 * and passes the returned string to the caller. For each queued UploadItem, processItem uses the
 * item's flags to pass it through, close it when no local file exists, or run fetchFileInfo. That
 * step asks the server for upload details and then sends the file to the returned URL. Items come
 * back on the main thread, where unfinished, uploaded ones holding a file key are collected; once
 * all are done, fetchUploadUrl submits those keys. Each step mutates the same item objects, so
 * their flags carry the state between steps, and addItems must come before upload.
 */
package com.velberia.invoice.upload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.api.client.util.Lists;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileRequestHeader;
import com.velberia.archive.data.Result;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.archive.util.FileDigest;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.InvoiceApiClient;
import com.velberia.invoice.InvoiceSaveContent;
import com.velberia.invoice.provider.InvoiceContent;
import org.apache.commons.lang3.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 本地附件上传
 */
public class InvoiceFileUploader {

    // 等待上传的文件队列
    private final List<UploadItem> pendingItems = Lists.newArrayList();

    public static InvoiceFileUploader create() {
        return new InvoiceFileUploader();
    }

    private InvoiceFileUploader() {

    }

    /**
     * Appends to the queue as given; duplicates are not removed.
     */
    public InvoiceFileUploader addItems(List<UploadItem> list) {
        pendingItems.addAll(list);
        return this;
    }

    /**
     * Runs every queued item through processItem on io threads, and flatMap merges the per-item
     * streams, so items may come back in a different order than queued. onStart receives the
     * Disposable on subscription. The collect step and the completion check both run on the main
     * thread, so readyItems is touched from one thread.
     */
    public void upload(final Context context, final Consumer<Disposable> onStart, final Consumer<String> onSuccess, final Consumer<Throwable> onError) {
        final List<UploadItem> readyItems = Lists.newArrayList();

        Observable.fromIterable(pendingItems)
                .doOnSubscribe(onStart)
                .observeOn(Schedulers.io())
                .flatMap(new Function<UploadItem, ObservableSource<UploadItem>>() {
                    @Override
                    public ObservableSource<UploadItem> apply(UploadItem item) {
                        return processItem(item);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<UploadItem>() {
                    @Override
                    public void accept(UploadItem item) {
                        // Finished items (missing files, failed requests) are dropped, and so is
                        // an uploaded item whose file key is null or empty, such as one
                        // constructed with a URL and never given a key.
                        if (!item.isFinished() && item.isUploaded()) {
                            if (!isBlank(item.getFileKey())) {
                                readyItems.add(item);
                            }
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // An empty queue, or one where nothing was uploaded, ends in onError with
                        // an IllegalArgumentException and no save request.
                        if (readyItems.size() == 0) {
                            onError.accept(new IllegalArgumentException("没有数据"));
                        } else {
                            fetchUploadUrl(context, readyItems, onSuccess, onError);
                        }
                    }
                })
                .doOnError(onError)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Sends the collected keys in one save request on an io thread and delivers the string to
     * onSuccess on the main thread. A null response, a failed or missing result, or an
     * IOException, which is only printed, all yield an empty string, not an error.
     */
    private void fetchUploadUrl(final Context context, final List<UploadItem> fetchUrlItems,
                                final Consumer<String> onSuccess, final Consumer<Throwable> onError) {
        Observable.just(fetchUrlItems)
                .map(new Function<List<UploadItem>, String>() {
                    @Override
                    public String apply(List<UploadItem> items) {

                        InvoiceSaveContent invoice = new InvoiceSaveContent();
                        // 请求URL参数
                        List<String> fileKeyList = Lists.newArrayList();
                        for (UploadItem item : items) {
                            fileKeyList.add(item.getFileKey());
                        }
                        invoice.setInvoices(fileKeyList);

                        Call<Result<String>> stringResultCall = InvoiceApiClient.getInstance().saveInvoice(invoice);

                        String url = "";

                        try {
                            Response<Result<String>> response = stringResultCall.execute();
                            if (response == null) {
                                return url;
                            }

                            Result<String> result = response.body();
                            LogUtils.w("FilePrinter", "getUploadUrl result: " + result);

                            // On a failed save each item's file key is written back to the invoice
                            // provider before the empty string is returned; with a null context
                            // that write is skipped.
                            if (result == null || result.getCode() != Result.SUCCESS) {
                                // 更新数据库
                                if (context != null) {
                                    for (UploadItem item : items) {
                                        ContentResolver contentResolver = context.getContentResolver();
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("fileKey", item.getFileKey());
                                        contentResolver.update(
                                                InvoiceContent.invoiceUri,
                                                contentValues,
                                                "attachmentLocalId =? ",
                                                new String[]{item.getFilePath()});
                                    }
                                }
                                return url;
                            }
                            url = result.getData();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        LogUtils.w("FilePrinter", "getUploadUrl: " + url);

                        return url;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onSuccess)
                .doOnError(onError)
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * 指定处理流程的每一步骤
     */
    private ObservableSource<UploadItem> processItem(final UploadItem item) {
        // Finished items pass straight through; a local file not yet uploaded goes to checkItem; a
        // local file already uploaded passes through; without a usable local file, prepareItem
        // runs and its result then goes to checkItem.
        if (item.isFinished()) {
            return wrapItem(item);
        }

        // Its decision sits inside a flatMap, so it is only made on subscription and sees the
        // flags as prepareItem left them.
        final Observable<UploadItem> checkItem = checkItem(item);
        ObservableSource<UploadItem> prepareItem = prepareItem(item).flatMap(new Function<UploadItem, ObservableSource<UploadItem>>() {
            @Override
            public ObservableSource<UploadItem> apply(UploadItem item) {
                // 无论是否还有剩余的处理步骤，都要执行之后的处理，故直接叠加
                return checkItem;
            }
        });

        if (item.isLocalFileAvailable()) {
            if (!item.isUploaded()) {
                // 已经存在文件，且尚未上传完成
                return checkItem;
            }
            // 已经存在文件，并已经上传完成，标记该Item处理完成
            return wrapItem(item);
        }
        // 等待下载附件的消息
        return prepareItem;
    }

    /**
     * Re-reads the flags when subscribed and calls fetchFileInfo only for an item that is
     * unfinished, has a local file and is not yet uploaded; every other item is emitted unchanged.
     */
    private Observable<UploadItem> checkItem(final UploadItem item) {

        return wrapItem(item)
                .flatMap(new Function<UploadItem, ObservableSource<UploadItem>>() {
                    @Override
                    public ObservableSource<UploadItem> apply(UploadItem item) {

                        if (item.isFinished()) {
                            // 该附件已经上传完成
                            return wrapItem(item);
                        } else if (!item.isLocalFileAvailable()) {
                            // 附件未下载完成
                            return wrapItem(item);
                        } else if (item.isUploaded()) {
                            // 已经存在文件，并已经上传完成，标记该Item处理完成
                            return wrapItem(item);
                        }
                        // 已经存在文件，且尚未上传完成
                        return fetchFileInfo(item);
                    }
                });
    }

    /**
     * An unfinished item without a usable local file is closed here; marking it finished also sets
     * the uploaded and info-fetched bits, and checkItem and the collect step in upload both skip
     * finished items.
     */
    private Observable<UploadItem> prepareItem(final UploadItem item) {
        return wrapItem(item)
                .flatMap(new Function<UploadItem, ObservableSource<UploadItem>>() {
                    @Override
                    public ObservableSource<UploadItem> apply(UploadItem item) {

                        if (item.isFinished()) {
                            // 该附件已经上传完成
                            return wrapItem(item);
                        } else if (item.isLocalFileAvailable()) {
                            // 附件可用
                            return wrapItem(item);
                        }
                        item.setFinished(true);
                        item.setLocalFileFound(true);

                        return wrapItem(item);
                    }
                });
    }

    /**
     * 第一步：从服务器获取上传地址
     */
    private ObservableSource<UploadItem> fetchFileInfo(UploadItem item) {
        // Two mapped steps on one item: the first asks the server where and how to upload, the
        // second sends the file there. A failure in either step marks the item finished, which the
        // second step and the collect step both skip.
        return wrapItem(item)
                .map(new Function<UploadItem, UploadItem>() {
                    @Override
                    public UploadItem apply(UploadItem item) {

                        if (!item.isFinished() && !isBlank(item.getFilePath())) {
                            FileObject fileObject = null;
                            try {
                                // Any exception, including an IOException from hashing or from the
                                // request, ends this item as finished.
                                fileObject = requestUploadInfo(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                item.setFinished(true);
                            }

                            if (fileObject == null) {
                                item.setFinished(true);
                            } else {
                                LogUtils.w("FilePrinter", "getUploadUrl: " + fileObject);
                                FileRequestHeader requestHeader = fileObject.getRequestHeader();
                                // The upload needs the server's header values, so a result without
                                // a request header is treated as a failure.
                                if (requestHeader == null) {
                                    item.setFinished(true);
                                } else {
                                    // The file key stored here is what upload later collects for
                                    // fetchUploadUrl.
                                    item.setUploadUrl(fileObject.getUrl());
                                    item.setFileKey(fileObject.getFileKey());

                                    item.setMaxLength(requestHeader.getMaxLength());
                                    item.setContentType(requestHeader.getContentType());
                                    item.setContentMd5(requestHeader.getContentMD5());
                                }
                            }
                        }
                        return item;
                    }

                    // Describes the file by name, size, whole-content MD5 and the item's media
                    // type; returns null when the file is gone, the response is null or the result
                    // code is not success.
                    private FileObject requestUploadInfo(UploadItem item) throws IOException {
                        final File targetFile = getFileIfExists(item.getFilePath());
                        if (null == targetFile) {
                            return null;
                        }

                        String fullMd5 = FileDigest.computeMd5(targetFile);
                        String crc32 = FileDigest.computeCrc32(targetFile);

                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put("fileName", targetFile.getName());
                        parameters.put("fileSize", targetFile.length());
                        parameters.put("fileMd5", fullMd5);
                        parameters.put("mimeType", item.getMediaType().toString());
                        // CRC32 is sent only when FileDigest produced a non-empty value.
                        if (!TextUtils.isEmpty(crc32)) {
                            parameters.put("crc32", crc32);
                        }

                        String partialMd5 = "";
                        // A slice MD5 is added only for files of at least 256 * 1024 = 262144
                        // bytes, so a 100 KB file sends only the full MD5.
                        if (targetFile.length() >= 256 * 1024L) {
                            partialMd5 = FileDigest.computePartialMd5(targetFile);
                        }
                        if (!TextUtils.isEmpty(partialMd5)) {
                            parameters.put("sliceMd5", partialMd5);
                        }

                        LogUtils.w("FilePrinter", "getUploadUrl parameter: " + parameters);

                        Response<Result<FileObject>> responseCall = InvoiceApiClient.getInstance().queryFileObjects(parameters).execute();

                        if (null == responseCall) {
                            return null;
                        }

                        Result<FileObject> result = responseCall.body();
                        LogUtils.w("FilePrinter", "getUploadUrl result: " + result);
                        if (result != null && result.getCode() == Result.SUCCESS) {
                            FileObject fileObject = result.getData();
                            // The locally computed MD5 and size are stored on the returned object.
                            fileObject.setMd5(fullMd5);
                            fileObject.setFileSize(targetFile.length());
                            return fileObject;
                        }

                        return null;
                    }
                })
                .map(new Function<UploadItem, UploadItem>() {
                    @Override
                    public UploadItem apply(UploadItem item) {

                        if (!item.isFinished()) {
                            // With no upload URL the item is marked uploaded without sending
                            // anything, so it still reaches the save request if a file key was
                            // set.
                            if (isBlank(item.getUploadUrl())) {
                                item.setUploaded(true);
                                LogUtils.e("FilePrinter", "upload url is missing");
                            } else {
                                File file = getFileIfExists(item.getFilePath());
                                if (null == file) {
                                    item.setFinished(true);  // 文件已删除
                                } else {
                                    // 发送http请求, 上传文件
                                    RequestBody requestBody = RequestBody.create(item.getMediaType(), file);
                                    String fileUrl = item.getUploadUrl();

                                    // These headers repeat the values from the server's request
                                    // header, and the body uses the item's media type.
                                    Map<String, Object> headerParameters = new HashMap<>();
                                    headerParameters.put("x-kss-content-maxlength", item.getMaxLength());
                                    headerParameters.put("Content-Type", item.getContentType());
                                    headerParameters.put("Content-MD5", item.getContentMd5());
                                    LogUtils.w("FilePrinter", "uploadFileData: " + item);

                                    Response response = null;
                                    try {
                                        Call fileCall = ArchiveService2.getInstance().uploadFile(fileUrl, headerParameters, requestBody);

                                        response = fileCall.execute();

                                        LogUtils.w("FilePrinter", "uploadFileData response: " + response);
                                        // A null or non-2xx response marks the item finished and
                                        // returns before it is marked uploaded.
                                        if (response != null && response.isSuccessful()) {
                                            // 上传完成
                                        } else {
                                            item.setFinished(true);
                                            return item;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The following setUploaded leaves this state as it is,
                                        // since the finished mask already includes the uploaded
                                        // bit.
                                        item.setFinished(true);
                                    }

                                    item.setUploaded(true);
                                }
                            }
                        }
                        return item;
                    }
                });
    }

    /**
     * Returns a File only when the path is non-empty and names an existing non-directory;
     * otherwise null, which callers treat as a missing file.
     */
    public static File getFileIfExists(String path) {
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    /**
     * The same item object flows through every step, so a change made in one step is seen by the
     * next.
     */
    private Observable<UploadItem> wrapItem(UploadItem item) {
        return Observable.just(item);
    }

    /**
     * 工具方法行判断是否为空
     */
    private boolean isBlank(String source) {
        // Unlike StringUtils.isBlank, a whitespace-only string counts as present here.
        return source == null || "".equals(source);
    }
}
