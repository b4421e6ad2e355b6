/*
 * Shows an archived mail message in a detail view. It displays the message properties, loads the
 * body from a local cache or from the archive service, wraps it into display HTML, and swaps
 * inline-image references for server URLs or local file URIs before handing the result to the
 * view. The `body` field is shared state: loadBody sets it, the inline-image passes rewrite it in
 * place, and forwarding reads it to cache a copy and open the composer. Work runs on RxJava chains
 * that hop between the io scheduler and the Android main thread; `stop` disposes the two tracked
 * subscriptions. Storage permission gates every cache read and write, and move and delete report
 * numeric result codes to the view.
 */
package com.velberia.archive.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cz.msebera.android.httpclient.entity.ContentType;
import com.google.api.client.util.Maps;
import com.velberia.archive.binding.ArchiveChangeEvent;
import com.velberia.archive.binding.EventBus;
import com.velberia.archive.data.BatchDeleteMoveResult;
import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.data.FileDownloadUrl;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.data.Result;
import com.velberia.archive.detail.view.body.CloudAttachmentHtmlBuilder;
import com.velberia.archive.detail.view.body.MailBodyHtmlUtils;
import com.velberia.archive.files.MoveListActivity;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.util.AddressFormatter;
import com.velberia.archive.util.FileOperations;
import com.velberia.archive.util.UiNotifier;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.compose.util.ComposeOpenUtils;

import io.reactivex.functions.Predicate;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter for one message, bound to its view in the constructor. Every pipeline reads
 * `messageProperties`, and this class assigns that field only from the constructor's saved state.
 */
class MessageBodyPresenter implements DetailContract.DetailPresenter {
    private final DetailContract.DetailView view;
    /**
     * Subscription of the body-loading chain built by loadBody; stop disposes it.
     */
    private io.reactivex.disposables.Disposable bodySubscription;
    /**
     * Subscription of the inline-image scan started by onStoragePermissionGranted; stop disposes
     * it.
     */
    private io.reactivex.disposables.Disposable attachmentSubscription;
    /**
     * File id to file name of inline images that onRefresh found on disk while the body was still
     * null. A non-empty map makes loadBody call onRefresh again once the body is available.
     */
    private HashMap<String, String> inlineFileNames;
    private MessageProperties messageProperties;
    /**
     * Raw body text before HTML wrapping, and not the rendered page. loadBody sets it, and the
     * src-rewriting helpers and composeMail's newline conversion replace it in place.
     */
    private String body;
    private int pendingCount = 0;
    /**
     * True from showProgress until hideProgress. onForwardClicked uses it to absorb repeated taps
     * while a forward is still being prepared.
     */
    private boolean progressActive = false;
    private ProgressDialog progressDialog;

    /**
     * Width in density-independent pixels, passed to the HTML builders in prepareBody.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Registers itself with the view first, so the view can call back into this presenter. Without
     * saved state, `messageProperties` stays null.
     */
    MessageBodyPresenter(DetailContract.DetailView view, Bundle savedState) {
        this.view = view;
        this.view.setPresenter(this);
        if (savedState != null) {
            messageProperties = (MessageProperties) savedState.getSerializable("extra_message_properties");
        }
        initDisplay();
    }

    /**
     * Creates the inline-name map and the progress dialog, then sizes the rendering viewport.
     * Height is set equal to width, giving a square viewport. When there is no context, 360 by 360
     * is used.
     */
    private void initDisplay() {
        Context context = getContext();
        inlineFileNames = new HashMap<>();
        progressDialog = UiNotifier.createProgressDialog(context);
        if (context == null) {
            displayWidth = 360;
            displayHeight = 360;
        } else {
            Resources resources = context.getResources();
            // Pixel width divided by density gives dp; for example, 1080 px at density 3.0 gives
            // 360, and height becomes 360 too.
            displayWidth = (int) (resources.getDisplayMetrics().widthPixels / resources.getDisplayMetrics().density);
            displayHeight = displayWidth;
        }

    }

    @Override
    public void start() {
        // Body loading starts at once and does not wait for the permission check below.
        bodySubscription = loadBody();

        // Passing false only checks the permission and never prompts. The inline-image scan
        // therefore runs here only when storage access is already held.
        if (onOperationRequested(3, false)) {
            onStoragePermissionGranted();
        }
    }

    @Override
    public boolean onOperationRequested(final int requestCode, boolean takeAction) {
        Activity activity = view.asFragment().getActivity();
        boolean result = false;
        if (!PermissionUtil.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            if (takeAction) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
                    }
                });
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onStoragePermissionGranted() {
        // Filled by the main-thread consumer and read only in the completion action, so the list
        // is complete by the time it is checked.
        final ArrayList<CloudFileMeta> urlList = new ArrayList<>();
        attachmentSubscription = io.reactivex.Observable.just(messageProperties)
                .flatMap(new io.reactivex.functions.Function<MessageProperties, ObservableSource<CloudFileMeta>>() {
                    @Override
                    public ObservableSource<CloudFileMeta> apply(MessageProperties messageProperties) {
                        return io.reactivex.Observable.fromIterable(messageProperties.getAttachments());
                    }
                })
                .filter(new Predicate<CloudFileMeta>() {
                    @Override
                    public boolean test(CloudFileMeta cloudFileMeta) {
                        return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<CloudFileMeta>() {
                    @Override
                    public void accept(CloudFileMeta cloudFileMeta) {
                        String filename = cloudFileMeta.getFileId();
                        // The local-file check is keyed by the file id together with the file
                        // name, so an image is downloaded only when that pair has no file yet.
                        if (!CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName())) {
                            cloudFileMeta.setOwner(view.getInlineTag());
                            urlList.add(cloudFileMeta);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only logged. The completion action does not run after an
                        // error, so neither a download nor a refresh happens.
                        DetailLogger.log("下载内联图片失败 :" + throwable.toString());
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // With zero missing images, no download is needed, and onRefresh rewrites
                        // the body from the files already present.
                        if (urlList.size() > 0) {
                            CloudFileDownloadService.downloadBatch(getContext(), view.getInlineTag(), urlList);
                        } else {
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void stop() {
        if (bodySubscription != null && (!bodySubscription.isDisposed())) {
            bodySubscription.dispose();
        }
        if (attachmentSubscription != null && (!attachmentSubscription.isDisposed())) {
            attachmentSubscription.dispose();
        }
    }

    private Context getContext() {
        return view.getContext();
    }

    /**
     * Shows the properties, then loads the body text on io with the cached copy first and the
     * network second. It stores the raw text in `body`, wraps it in HTML, and renders it on the
     * main thread. Each observeOn switch places view calls on the main thread and file or network
     * work on io.
     */
    private io.reactivex.disposables.Disposable loadBody() {
        return io.reactivex.Observable.just(messageProperties)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<MessageProperties>() {
                    @Override
                    public void accept(MessageProperties properties) {
                        view.showMessageProperties(properties);
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<MessageProperties>() {
                    @Override
                    public void accept(MessageProperties properties) {
                        // On a first load `body` is empty, so the loading indicator appears and
                        // forwarding stays disabled until some text arrives.
                        boolean noContent = TextUtils.isEmpty(body);
                        if (noContent) {
                            view.showLoading();
                        }
                        view.setForwardEnabled(!noContent);
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<MessageProperties, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(MessageProperties messageProperties) {
                        // loadCachedBody emits a cached body without completing, so concat never
                        // subscribes to downloadBody in that case. The download runs only when the
                        // cache source completes empty.
                        return io.reactivex.Observable.concat(loadCachedBody(messageProperties), downloadBody(messageProperties));
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Stored before wrapping, so forwarding and src rewriting operate on the
                        // raw text rather than the built HTML page.
                        body = s;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        view.setForwardEnabled(!TextUtils.isEmpty(body));
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) {
                        // Converts the raw text into the full display HTML sized to the viewport
                        // computed in initDisplay.
                        return prepareBody(s);
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // If onRefresh ran earlier while the body was null and recorded local
                        // inline images, calling it now takes its non-null branch. That branch
                        // rewrites image sources to local files and renders again. This call
                        // happens on the io thread.
                        if (inlineFileNames != null && inlineFileNames.size() > 0) {
                            onRefresh();
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        renderBody(s);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure in loading, downloading or wrapping ends in the same error
                        // display, which is a null body handed to the view.
                        showError();
                    }
                });
    }

    /**
     * Chooses the display path from the body's mime type and always hides the loading indicator
     * afterward. Null or empty content shows the error state instead.
     */
    private void renderBody(String content) {
        String mimeType = getMimeType2();

        if (content == null || TextUtils.isEmpty(content)) {
            showError();
        } else if (ContentType.TEXT_PLAIN.getMimeType().equals(mimeType)) {
            displayBodyDefault(content);
        } else if (ContentType.TEXT_HTML.getMimeType().equals(mimeType)) {
            displayBodyInline(content);
        } else
            displayBodyPlain(content);

        view.hideLoading();
    }

    // Falls back to ContentType.TEXT_HTML when the body has no mime type of its own
    private String getMimeType2() {
        String mimeType = ContentType.TEXT_HTML.getMimeType();
        if (messageProperties != null) {
            CloudFileMeta file = messageProperties.getBody();
            if (file != null) {
                String type = messageProperties.getBody().getMimeType();
                if (!TextUtils.isEmpty(type)) {
                    mimeType = type;
                }
            }
        }
        return mimeType;
    }

    /**
     * Wraps raw text into display HTML. Plain-text bodies first get their newlines converted.
     * Below 1,500,000 characters the body goes through buildMailBody with a mailer-daemon flag
     * from the sender address; longer bodies go through buildMessageHtml, and the sender check is
     * skipped.
     */
    private io.reactivex.Observable<String> prepareBody(String body) {
        return io.reactivex.Observable.just(body)
                .map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String message) {
                        String result = null;

                        if (ContentType.TEXT_PLAIN.getMimeType().equalsIgnoreCase(getMimeType2())) {
                            message = MailBodyHtmlUtils.convertNewlines(message);
                        }

                        // For example, a 2,000,000-character body takes the else branch below, and
                        // no sender inspection happens.
                        if (message.length() < 1500000) {
                            boolean mailerDaemonEmail = false;
                            // The sender check needs both the properties and a from address; if
                            // either is missing, the flag stays false.
                            if (messageProperties != null && messageProperties.getFromAddress() != null) {
                                String fromAddress = messageProperties.getFromAddress().getMailAddress();
                                if (MailBodyHtmlUtils.isMailerDaemon(fromAddress)) {
                                    mailerDaemonEmail = true;
                                }
                            }

                            result = MailBodyHtmlUtils.buildMailBody(getContext(), message, displayWidth, displayHeight, mailerDaemonEmail);
                        } else {
                            result = MailBodyHtmlUtils.buildMessageHtml(getContext(), message, displayWidth, displayHeight);
                        }
                        return result;
                    }
                });
    }

    /**
     * Completes empty when there are no properties, storage permission is not held (it is never
     * prompted for), the body id is empty, no cached file exists, or reading returns null.
     * Otherwise it emits the cached text and does not complete, which stops the concat in loadBody
     * from going on to the network.
     */
    private io.reactivex.Observable<String> loadCachedBody(final MessageProperties messageProperties) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                if (messageProperties == null) {
                    emitter.onComplete();
                } else if (!onOperationRequested(1, false)) {
                    emitter.onComplete();
                } else {
                    String bodyId = messageProperties.getBodyId();
                    if (TextUtils.isEmpty(bodyId)) {
                        emitter.onComplete();
                    } else if (!CloudFileDownloadService.isFileExist(bodyId, "body")) {
                        emitter.onComplete();
                    } else {
                        String content = MailBodyHtmlUtils.readLocalBody(bodyId);
                        if (content != null) {
                            emitter.onNext(content);
                        } else {
                            emitter.onComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the archive service for a download link to the body id, streams that URL, and reads the
     * whole response as one string. The text is then written to the local cache when storage
     * permission is held, the body's listed size fits in free space, and no cached copy exists
     * yet.
     */
    private io.reactivex.Observable<String> downloadBody(final MessageProperties properties) {
        return ArchiveService2.getInstance().getDownloadLink(nullToEmpty(properties.getBodyId()))
                .map(new io.reactivex.functions.Function<Result<FileDownloadUrl>, FileDownloadUrl>() {
                    @Override
                    public FileDownloadUrl apply(Result<FileDownloadUrl> result) {
                        // A response without data is replaced by an empty FileDownloadUrl, so the
                        // chain continues to the streaming call instead of stopping here.
                        return result.getData() != null ? result.getData() : new FileDownloadUrl();
                    }
                })
                .flatMap(new io.reactivex.functions.Function<FileDownloadUrl, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(FileDownloadUrl data) {
                        String downloadUrl = data != null ? data.getUrl() : "";
                        return ArchiveService2.getInstance().streamFile(downloadUrl);
                    }
                }).map(new io.reactivex.functions.Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody body) throws IOException {
                        // Reads the entire response into memory. An IOException here travels to
                        // loadBody's error consumer and ends in the error display.
                        return body.string();
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String responseBody) {
                        // This check reads the field `messageProperties`, not the `properties`
                        // parameter; the two are the same object in the only shown caller.
                        if (onOperationRequested(1, false)) {
                            if (messageProperties == null) {
                                DetailLogger.log("mMessageProperties 数据在处理过程中丢失");
                                return;
                            }
                            CloudFileMeta file = messageProperties.getBody();
                            // The space check uses the file size from the body's metadata, not the
                            // length of the downloaded string.
                            if (file != null && AttachmentUtils.hasEnoughSpace(file.getFileSize())) {
                                String bodyId = messageProperties.getBodyId();
                                if (!TextUtils.isEmpty(bodyId) && !TextUtils.isEmpty(responseBody)) {
                                    // An existing cached copy is never overwritten here; only
                                    // composeMail deletes and rewrites it.
                                    if (!CloudFileDownloadService.isFileExist(bodyId, "body")) {
                                        MailBodyHtmlUtils.writeLocalBody(responseBody, bodyId);
                                    }
                                }
                            } else {
                                DetailLogger.log("没有足够的空间去缓存Body");
                            }
                        }
                    }
                });
    }

    private String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    /**
     * A null mime type and null content together tell the view to show its error state.
     */
    private void showError() {
        view.showBody(null, null);
    }

    private void displayBodyDefault(String content) {
        view.showBody(ContentType.TEXT_HTML.getMimeType(), content);
    }

    private void displayBodyInline(String content) {
        view.showBody(ContentType.TEXT_HTML.getMimeType(), content);
    }

    private void displayBodyPlain(String content) {
        view.showBody(ContentType.TEXT_HTML.getMimeType(), content);
    }

    /**
     * Guard shared by move, move-list and delete. A missing properties object or an empty file id
     * makes each of them report result code 5 instead of acting.
     */
    private boolean hasNoFileId() {
        return messageProperties == null || TextUtils.isEmpty(messageProperties.getFileId());
    }

    @Override
    public void onForwardClicked() {
        if (progressActive) {
            if (!isProgressShowing()) {
                showProgress();
            }
            return;
        }
        if (messageProperties == null || body == null) {
            DetailLogger.log("数据在处理过程中丢失");
            return;
        }

        showProgress();
        if (onOperationRequested(4, true)) {
            loadAttachmentsThenCompose(getContext(), false);
        }
    }

    /**
     * Sets the busy flag before showing, so the flag is set even when no dialog could be created.
     */
    public void showProgress() {
        progressActive = true;
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Clears the busy flag and dismisses the dialog. The compose and error paths call it so that
     * the next forward tap is accepted again.
     */
    public void hideProgress() {
        progressActive = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * True only while the dialog is actually visible, which may differ from `progressActive` if
     * the dialog was dismissed by other means.
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Gathers the header fields, then processes every attachment on io. Each item runs the
     * inline-image pass selected by `localDataOnly` merged with a download-URL lookup for regular
     * attachments, which the builder records. When all of that completes, the builder's HTML goes
     * to composeMail as `originHtml`. The shown caller passes false, so inline images are pointed
     * at server URLs.
     */
    private void loadAttachmentsThenCompose(final Context context, final boolean localDataOnly) {
        if (messageProperties == null || body == null || context == null) {
            DetailLogger.log("数据在处理过程中丢失");
            return;
        }

        // Header strings are formatted up front, so the composer receives the same values whether
        // or not attachments are processed.
        final List<CloudFileMeta> attachments = messageProperties.getAttachments();
        final String date = DateFormatHelper.formatTime(messageProperties.getMailReceived());
        final String sender = AddressFormatter.format(messageProperties.getFromAddress());
        final String addressees = AddressFormatter.formatAll(messageProperties.getToList());
        final String ccAddressees = AddressFormatter.formatAll(messageProperties.getCcList());

        // A null attachment list skips the builder and forwards the body with no attachment HTML.
        if (attachments == null || attachments.size() < 0) {
            composeMail(context, date, sender, addressees, ccAddressees, null, null);
            return;
        }

        final CloudAttachmentHtmlBuilder builder = new CloudAttachmentHtmlBuilder(context);
        io.reactivex.Observable.fromIterable(attachments)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<CloudFileMeta, ObservableSource<CloudFileMeta>>() {
                    @Override
                    public ObservableSource<CloudFileMeta> apply(CloudFileMeta item) {
                        io.reactivex.Observable<CloudFileMeta> appendFileObservable = io.reactivex.Observable.just(item)
                                .filter(new Predicate<CloudFileMeta>() {
                                    @Override
                                    public boolean test(CloudFileMeta cloudFileMeta) {
                                        // Only items typed as regular attachments pass this
                                        // filter; inline images are handled by the merged inline
                                        // pass instead.
                                        return FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(cloudFileMeta.getType());
                                    }
                                })
                                .flatMap(new io.reactivex.functions.Function<CloudFileMeta, ObservableSource<CloudFileMeta>>() {
                                    @Override
                                    public ObservableSource<CloudFileMeta> apply(CloudFileMeta cloudFileMeta) {
                                        // zip pairs the attachment with its URL result. The
                                        // builder then receives the pair, and the original
                                        // metadata continues downstream.
                                        return io.reactivex.Observable.zip(
                                                io.reactivex.Observable.just(cloudFileMeta),
                                                ArchiveService2.getInstance().getDownloadUrl(cloudFileMeta.getFileId()),
                                                new io.reactivex.functions.BiFunction<CloudFileMeta, Result<FileDownloadUrl>, DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                                                    @Override
                                                    public DownloadResult<CloudFileMeta, FileDownloadUrl> apply(CloudFileMeta cloudFileMeta, Result<FileDownloadUrl> fileDownloadUrlResult) {
                                                        return new DownloadResult<>(cloudFileMeta, fileDownloadUrlResult.getData());
                                                    }
                                                }).doOnNext(new io.reactivex.functions.Consumer<DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                                            @Override
                                            public void accept(DownloadResult<CloudFileMeta, FileDownloadUrl> result) {
                                                builder.appendFile(result.first(), result.second());
                                            }
                                        }).map(new io.reactivex.functions.Function<DownloadResult<CloudFileMeta, FileDownloadUrl>, CloudFileMeta>() {
                                            @Override
                                            public CloudFileMeta apply(DownloadResult<CloudFileMeta, FileDownloadUrl> cloudFileMetaFileDownloadUrlDownloadResult) {
                                                return cloudFileMetaFileDownloadUrlDownloadResult.first();
                                            }
                                        });
                                    }
                                });
                        // merge completes only after both the inline pass and the attachment
                        // lookup complete, so the completion action below sees every appended
                        // file.
                        return io.reactivex.Observable.merge(localDataOnly
                                        ? loadLocalInlineImages()
                                        : fetchInlineUrls(),
                                appendFileObservable);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // Runs on the main thread after every attachment and inline source has
                        // finished; the header is written before the HTML is built.
                        String content = builder.writeHeader().buildHtml();
                        composeMail(context, date, sender, addressees, ccAddressees, null, content);
                    }
                })
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure in the lookups hides the progress so the user can retry, and
                        // shows a network-unavailable toast.
                        hideProgress();
                        ToastUtils.showToast(view.getContext(), R.string.network_unavailable_please_try_again_later);
                    }
                }).subscribe();
    }

    /**
     * Prepares the body for the forward composer. It converts plain-text newlines in the `body`
     * field, replaces the cached body file under the body id with the current text, and then, on
     * the main thread, hides the progress and opens the composer. The composer receives the
     * subject, the body id tag, the header strings, `attachments` and `originHtml`.
     */
    private void composeMail(final Context context, final String date, final String sender, final String addressees, final String ccAddressees, ArrayList<String> attachments, String originHtml) {
        if (body == null || "".equals(body)) {
            DetailLogger.log("mBody 数据在处理过程中丢失");
            return;
        }
        if (messageProperties == null) {
            DetailLogger.log("mMessageProperties 数据在处理过程中丢失");
            return;
        }

        // String concatenation turns a null body id into the text "null", which then serves as
        // both the cache key and the composer tag.
        final String tag = messageProperties.getBodyId() + "";

        io.reactivex.Observable.just(body)
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // This conversion changes the shared `body` field, so the cached copy
                        // written next holds the converted text.
                        if (ContentType.TEXT_PLAIN.getMimeType().equalsIgnoreCase(getMimeType2())) {
                            body = MailBodyHtmlUtils.convertNewlines(body);
                        }
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // The cache is rewritten only when storage permission is already held; no
                        // prompt is raised here.
                        if (onOperationRequested(1, false)) {
                            String filename = tag;
                            // Replace any cached copy of the body with the current one
                            if (CloudFileDownloadService.isFileExist(filename, "body")) {
                                String path = CloudFileDownloadService.getLocalAbsolutePath(filename, "body");
                                File logFile = new File(path);
                                if (logFile.exists()) {
                                    // The old file is deleted before writing, so writeLocalBody
                                    // never meets an existing copy. A failed delete is only
                                    // logged, and the write still runs.
                                    boolean deleted = logFile.delete();
                                    if (!deleted) {
                                        DetailLogger.log("" + path + "");
                                    }
                                }
                            }
                            MailBodyHtmlUtils.writeLocalBody(body, tag);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // The progress is hidden just before the composer opens, which clears
                        // `progressActive` for later forwards.
                        hideProgress();
                        ComposeOpenUtils.startForwardCloudCollection(context,
                                messageProperties.getSubject(),
                                tag,
                                nullToEmpty(date),
                                nullToEmpty(sender),
                                nullToEmpty(addressees),
                                nullToEmpty(ccAddressees),
                                attachments,
                                originHtml);
                    }
                }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                hideProgress();
                ToastUtils.showToast(view.getContext(), R.string.network_unavailable_please_try_again_later);
            }
        }).subscribe();
    }

    @Override
    public void onFolderSelected(String name, long folderId) {
        if (hasNoFileId()) {
            showResult(5);
            return;
        }
        final String fileId = messageProperties.getFileId();
        // The map is keyed by the file version with the file id as its value, the shape batchMove
        // takes.
        Map<Long, String> map = Maps.newHashMap();
        map.put(messageProperties.getFileVersion(), messageProperties.getFileId());
        FileOperations.batchMove(map, name, folderId)
                .subscribe(new io.reactivex.functions.Consumer<List<BatchDeleteMoveResult>>() {
                    @Override
                    public void accept(List<BatchDeleteMoveResult> results) {
                        // Only the first result is read, since the request carries exactly one
                        // entry.
                        int code = results.get(0).getBody().getCode();
                        if (code == 0) {
                            showResult(1);
                            refreshFileInfo(fileId);
                            EventBus.getInstance().post(new ArchiveChangeEvent(fileId));
                        } else if (code == -1) {
                            showResult(2);
                        } else {
                            showResult(6);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showResult(2);
                    }
                });
    }

    /**
     * Fetches the file again after a move and stores its id and version in the properties, so
     * later move or delete calls use the current values. A response without data leaves them
     * unchanged.
     */
    private void refreshFileInfo(String fileId) {
        ArchiveService2.getInstance().getFile(fileId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Result<FileObject>>() {
                    @Override
                    public void accept(Result<FileObject> result) {
                        FileObject object = result.getData();
                        if (object != null) {
                            messageProperties.setFileId(object.getId());
                            messageProperties.setFileVersion(object.getVersion());
                        }
                    }
                }).subscribe();
    }

    @Override
    public void onMoveClicked() {
        if (hasNoFileId()) {
            showResult(5);
            return;
        }

        ArrayList<String> fileIds = new ArrayList<>();
        fileIds.add(messageProperties.getFileId());

        Context context = getContext();
        Intent intent = new Intent(context, MoveListActivity.class);
        intent.putExtra("move_list_key", fileIds);
        view.startForResult(intent, 1);
    }

    @Override
    public void onDeleteConfirmed() {
        if (hasNoFileId()) {
            showResult(5);
            return;
        }
        final String fileId = messageProperties.getFileId();
        Map<Long, String> map = Maps.newHashMap();
        map.put(messageProperties.getFileVersion(), messageProperties.getFileId());
        io.reactivex.Observable<List<BatchDeleteMoveResult>> observable = FileOperations.batchDelete(map);
        if (observable == null) {
            showResult(4);
            return;
        }
        observable.subscribe(new io.reactivex.functions.Consumer<List<BatchDeleteMoveResult>>() {
            @Override
            public void accept(List<BatchDeleteMoveResult> results) {
                int code = results.get(0).getBody().getCode();
                if (code == 0) {
                    showResult(3);
                    EventBus.getInstance().post(new ArchiveChangeEvent(fileId));
                } else if (code == -1) {
                    showResult(4);
                } else {
                    showResult(6);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                showResult(4);
            }
        });
    }

    private void showResult(int type) {
        view.showOperationResult(type);
    }

    /**
     * Points the inline image at its server URL. A missing pair, missing metadata or missing URL
     * data returns the body unchanged. The match key is the metadata's getId(), unlike the
     * local-file path, which uses getFileId().
     */
    private String replaceImageByDownload(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
        if (inline == null)
            return body;
        if (inline.second() == null || inline.first() == null)
            return body;

        return replaceImageSrc(inline.first().getId(), String.format("src=\"%s\"", inline.second().getUrl()));
    }

    /**
     * Points the inline image at its local copy. Uri.fromFile yields a file: URI for the path that
     * CloudFileDownloadService gives for the file id and name. An empty file id leaves the body
     * unchanged.
     */
    private String replaceImageByFile(CloudFileMeta cloudFileMeta) {
        String fileId = cloudFileMeta.getFileId();
        if (TextUtils.isEmpty(fileId)) {
            return body;
        }

        return replaceImageSrc(fileId, String.format("src=\"%s\"", Uri.fromFile(new File(CloudFileDownloadService.getLocalAbsolutePath(fileId, cloudFileMeta.getFileName()))).toString()));
    }

    private String replaceImageSrc(String fileId, String src) {
        Pattern pattern = Pattern.compile("src=\"(.*?)\"+");
        Matcher matcher = pattern.matcher(body);

        while (matcher.find()) {
            String groupStr = matcher.group();
            if (!TextUtils.isEmpty(groupStr) && groupStr.contains(fileId)) {
                body = body.replace(groupStr, src);
            }
        }
        return body;
    }

    @Override
    public void onRefresh() {
        if (messageProperties == null || messageProperties.getAttachments() == null) {
            DetailLogger.log("mMessageProperties 数据在处理过程中丢失");
            return;
        }
        if (body == null) {
            // This branch has no scheduler, so it runs on the calling thread and finishes before
            // onRefresh returns.
            io.reactivex.Observable.fromIterable(messageProperties.getAttachments())
                    .filter(new Predicate<CloudFileMeta>() {
                        @Override
                        public boolean test(CloudFileMeta cloudFileMeta) {
                            return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                        }
                    })
                    .filter(new Predicate<CloudFileMeta>() {
                        @Override
                        public boolean test(CloudFileMeta cloudFileMeta) {
                            String filename = cloudFileMeta.getFileId();
                            return CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName());
                        }
                    })
                    .doOnNext(new io.reactivex.functions.Consumer<CloudFileMeta>() {
                        @Override
                        public void accept(CloudFileMeta cloudFileMeta) {
                            if (inlineFileNames != null) {
                                inlineFileNames.put(cloudFileMeta.getFileId(), cloudFileMeta.getFileName());
                            }
                        }
                    })
                    .subscribe();
        } else {
            loadLocalInlineImages().subscribe();
        }
    }

    private io.reactivex.Observable<CloudFileMeta> fetchInlineUrls() {
        // For each inline attachment, it requests a download URL, pairs it with the metadata, and
        // rewrites the matching src attribute in `body` to that URL. It emits the metadata so
        // callers can merge this stream with others. A result without data leaves the body
        // unchanged.
        return getInlineAttachments().flatMap(new io.reactivex.functions.Function<CloudFileMeta, ObservableSource<DownloadResult<CloudFileMeta, FileDownloadUrl>>>() {
            @Override
            public ObservableSource<DownloadResult<CloudFileMeta, FileDownloadUrl>> apply(CloudFileMeta item) {
                io.reactivex.Observable<CloudFileMeta> getMetaObservable = io.reactivex.Observable.just(item);
                io.reactivex.Observable<Result<FileDownloadUrl>> getUrlObservable = ArchiveService2.getInstance().getDownloadUrl(item.getFileId());
                return io.reactivex.Observable.zip(
                        getMetaObservable,
                        getUrlObservable,
                        new io.reactivex.functions.BiFunction<CloudFileMeta, Result<FileDownloadUrl>, DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                            @Override
                            public DownloadResult<CloudFileMeta, FileDownloadUrl> apply(CloudFileMeta cloudFileMeta, Result<FileDownloadUrl> fileDownloadUrlResult) {
                                return new DownloadResult<CloudFileMeta, FileDownloadUrl>(cloudFileMeta, fileDownloadUrlResult.getData());
                            }
                        });
            }
        }).doOnNext(new io.reactivex.functions.Consumer<DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
            @Override
            public void accept(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
                // The rewritten text replaces the shared `body`, so each later image rewrite
                // builds on the earlier ones.
                body = replaceImageByDownload(inline);
            }
        }).map(new io.reactivex.functions.Function<DownloadResult<CloudFileMeta, FileDownloadUrl>, CloudFileMeta>() {
            @Override
            public CloudFileMeta apply(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
                return inline.first();
            }
        });
    }

    private io.reactivex.Observable<CloudFileMeta> loadLocalInlineImages() {
        // Rewrites the src of each inline image already on disk to its local file URI. When the
        // pass completes, it wraps the updated body again and renders it on the main thread.
        // Completion fires even when no image matched, so the body is re-rendered in that case
        // too.
        return getInlineAttachments()
                .filter(new Predicate<CloudFileMeta>() {
                    @Override
                    public boolean test(CloudFileMeta cloudFileMeta) {
                        String filename = cloudFileMeta.getFileId();
                        return CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName());
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<CloudFileMeta>() {
                    @Override
                    public void accept(CloudFileMeta cloudFileMeta) {
                        body = replaceImageByFile(cloudFileMeta);
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // Re-wrapping starts from the rewritten raw `body`, so the rendered page
                        // reflects every substitution made by this pass.
                        io.reactivex.Observable.just(body)
                                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                                    @Override
                                    public ObservableSource<String> apply(String body) {
                                        return prepareBody(body);
                                    }
                                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnNext(new io.reactivex.functions.Consumer<String>() {
                                    @Override
                                    public void accept(String body) {
                                        renderBody(body);
                                    }
                                }).subscribe();
                    }
                });
    }

    private io.reactivex.Observable<CloudFileMeta> getInlineAttachments() {
        // Emits the inline-typed attachments on io. It needs a non-null attachment list, which
        // onRefresh checks before calling the helpers that use it.
        return io.reactivex.Observable.fromIterable(messageProperties.getAttachments())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<CloudFileMeta>() {
                    @Override
                    public boolean test(CloudFileMeta cloudFileMeta) {
                        return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                    }
                });
    }
}
