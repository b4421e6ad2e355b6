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

import c.a.a.a.g.e_2;
import com.c.b.a.f.t;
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

import g.a.d.g_2;
import g.a.h_2;
import g.a.i_2;
import g.a.j_2;

import i.ad;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MessageBodyPresenter implements DetailContract.DetailPresenter {
    private final DetailContract.DetailView view;
    private g.a.b.b_2 bodySubscription;
    private g.a.b.b_2 attachmentSubscription;
    private HashMap<String, String> inlineFileNames;
    private MessageProperties messageProperties;
    private String body;
    private int pendingCount = 0;
    private boolean progressActive = false;
    private ProgressDialog progressDialog;

    private int displayWidth;
    private int displayHeight;

    MessageBodyPresenter(DetailContract.DetailView view, Bundle savedState) {
        this.view = view;
        this.view.setPresenter(this);
        if (savedState != null) {
            messageProperties = (MessageProperties) savedState.getSerializable("extra_message_properties");
        }
        initDisplay();
    }

    private void initDisplay() {
        Context context = getContext();
        inlineFileNames = new HashMap<>();
        progressDialog = UiNotifier.createProgressDialog(context);
        if (context == null) {
            displayWidth = 360;
            displayHeight = 360;
        } else {
            Resources resources = context.getResources();
            displayWidth = (int) (resources.getDisplayMetrics().widthPixels / resources.getDisplayMetrics().density);
            displayHeight = displayWidth;
        }

    }

    @Override
    public void start() {
        bodySubscription = loadBody();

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
        final ArrayList<CloudFileMeta> urlList = new ArrayList<>();
        attachmentSubscription = g.a.g_2.a(messageProperties)
                .a(new g.a.d.e_2<MessageProperties, j_2<CloudFileMeta>>() {
                    @Override
                    public j_2<CloudFileMeta> a(MessageProperties messageProperties) {
                        return g.a.g_2.a(messageProperties.getAttachments());
                    }
                })
                .a(new g_2<CloudFileMeta>() {
                    @Override
                    public boolean a(CloudFileMeta cloudFileMeta) {
                        return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                    }
                })
                .b(g.a.i.a_2.b())
                .a(g.a.a.b.a_2.a())
                .a(new g.a.d.d_2<CloudFileMeta>() {
                    @Override
                    public void a(CloudFileMeta cloudFileMeta) {
                        String filename = cloudFileMeta.getFileId();
                        if (!CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName())) {
                            cloudFileMeta.setOwner(view.getInlineTag());
                            urlList.add(cloudFileMeta);
                        }
                    }
                }, new g.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        DetailLogger.log("下载内联图片失败 :" + throwable.toString());
                    }
                }, new g.a.d.a_2() {
                    @Override
                    public void a() {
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
        if (bodySubscription != null && (!bodySubscription.B_())) {
            bodySubscription.a();
        }
        if (attachmentSubscription != null && (!attachmentSubscription.B_())) {
            attachmentSubscription.a();
        }
    }

    private Context getContext() {
        return view.getContext();
    }

    private g.a.b.b_2 loadBody() {
        return g.a.g_2.a(messageProperties)
                .a(g.a.a.b.a_2.a())
                .b(new g.a.d.d_2<MessageProperties>() {
                    @Override
                    public void a(MessageProperties properties) {
                        view.showMessageProperties(properties);
                    }
                })
                .b(new g.a.d.d_2<MessageProperties>() {
                    @Override
                    public void a(MessageProperties properties) {
                        boolean noContent = TextUtils.isEmpty(body);
                        if (noContent) {
                            view.showLoading();
                        }
                        view.setForwardEnabled(!noContent);
                    }
                })
                .a(g.a.i.a_2.b())
                .a(new g.a.d.e_2<MessageProperties, j_2<String>>() {
                    @Override
                    public j_2<String> a(MessageProperties messageProperties) {
                        return g.a.g_2.a(loadCachedBody(messageProperties), downloadBody(messageProperties));
                    }
                })
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        body = s;
                    }
                })
                .a(g.a.a.b.a_2.a())
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        view.setForwardEnabled(!TextUtils.isEmpty(body));
                    }
                })
                .a(g.a.i.a_2.b())
                .a(new g.a.d.e_2<String, j_2<String>>() {
                    @Override
                    public j_2<String> a(String s) {
                        return prepareBody(s);
                    }
                })
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        if (inlineFileNames != null && inlineFileNames.size() > 0) {
                            onRefresh();
                        }
                    }
                })
                .a(g.a.a.b.a_2.a())
                .a(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        renderBody(s);
                    }
                }, new g.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        showError();
                    }
                });
    }

    private void renderBody(String content) {
        String mimeType = getMimeType2();

        if (content == null || TextUtils.isEmpty(content)) {
            showError();
        } else if (e_2.j.a().equals(mimeType)) {
            displayBodyDefault(content);
        } else if (e_2.i.a().equals(mimeType)) {
            displayBodyInline(content);
        } else
            displayBodyPlain(content);

        view.hideLoading();
    }

    // Falls back to e_2.i when the body has no mime type of its own
    private String getMimeType2() {
        String mimeType = e_2.i.a();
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

    private g.a.g_2<String> prepareBody(String body) {
        return g.a.g_2.a(body)
                .b(new g.a.d.e_2<String, String>() {
                    @Override
                    public String a(String message) {
                        String result = null;

                        if (e_2.j.a().equalsIgnoreCase(getMimeType2())) {
                            message = MailBodyHtmlUtils.convertNewlines(message);
                        }

                        if (message.length() < 1500000) {
                            boolean mailerDaemonEmail = false;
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

    private g.a.g_2<String> loadCachedBody(final MessageProperties messageProperties) {
        return g.a.g_2.a(new i_2<String>() {
            @Override
            public void a(h_2<String> emitter) {
                if (messageProperties == null) {
                    emitter.z_();
                } else if (!onOperationRequested(1, false)) {
                    emitter.z_();
                } else {
                    String bodyId = messageProperties.getBodyId();
                    if (TextUtils.isEmpty(bodyId)) {
                        emitter.z_();
                    } else if (!CloudFileDownloadService.isFileExist(bodyId, "body")) {
                        emitter.z_();
                    } else {
                        String content = MailBodyHtmlUtils.readLocalBody(bodyId);
                        if (content != null) {
                            emitter.a(content);
                        } else {
                            emitter.z_();
                        }
                    }
                }
            }
        });
    }

    private g.a.g_2<String> downloadBody(final MessageProperties properties) {
        return ArchiveService2.getInstance().getDownloadLink(nullToEmpty(properties.getBodyId()))
                .b(new g.a.d.e_2<Result<FileDownloadUrl>, FileDownloadUrl>() {
                    @Override
                    public FileDownloadUrl a(Result<FileDownloadUrl> result) {
                        return result.getData() != null ? result.getData() : new FileDownloadUrl();
                    }
                })
                .a(new g.a.d.e_2<FileDownloadUrl, j_2<ad>>() {
                    @Override
                    public j_2<ad> a(FileDownloadUrl data) {
                        String downloadUrl = data != null ? data.getUrl() : "";
                        return ArchiveService2.getInstance().streamFile(downloadUrl);
                    }
                }).b(new g.a.d.e_2<ad, String>() {
                    @Override
                    public String a(ad body) throws IOException {
                        return body.f();
                    }
                })
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String responseBody) {
                        if (onOperationRequested(1, false)) {
                            if (messageProperties == null) {
                                DetailLogger.log("mMessageProperties 数据在处理过程中丢失");
                                return;
                            }
                            CloudFileMeta file = messageProperties.getBody();
                            if (file != null && AttachmentUtils.hasEnoughSpace(file.getFileSize())) {
                                String bodyId = messageProperties.getBodyId();
                                if (!TextUtils.isEmpty(bodyId) && !TextUtils.isEmpty(responseBody)) {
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

    private void showError() {
        view.showBody(null, null);
    }

    private void displayBodyDefault(String content) {
        view.showBody(e_2.i.a(), content);
    }

    private void displayBodyInline(String content) {
        view.showBody(e_2.i.a(), content);
    }

    private void displayBodyPlain(String content) {
        view.showBody(e_2.i.a(), content);
    }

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

    public void showProgress() {
        progressActive = true;
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        progressActive = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void loadAttachmentsThenCompose(final Context context, final boolean localDataOnly) {
        if (messageProperties == null || body == null || context == null) {
            DetailLogger.log("数据在处理过程中丢失");
            return;
        }

        final List<CloudFileMeta> attachments = messageProperties.getAttachments();
        final String date = DateFormatHelper.formatTime(messageProperties.getMailReceived());
        final String sender = AddressFormatter.format(messageProperties.getFromAddress());
        final String addressees = AddressFormatter.formatAll(messageProperties.getToList());
        final String ccAddressees = AddressFormatter.formatAll(messageProperties.getCcList());

        if (attachments == null || attachments.size() < 0) {
            composeMail(context, date, sender, addressees, ccAddressees, null, null);
            return;
        }

        final CloudAttachmentHtmlBuilder builder = new CloudAttachmentHtmlBuilder(context);
        g.a.g_2.a(attachments)
                .b(g.a.i.a_2.b())
                .a(new g.a.d.e_2<CloudFileMeta, j_2<CloudFileMeta>>() {
                    @Override
                    public j_2<CloudFileMeta> a(CloudFileMeta item) {
                        g.a.g_2<CloudFileMeta> appendFileObservable = g.a.g_2.a(item)
                                .a(new g_2<CloudFileMeta>() {
                                    @Override
                                    public boolean a(CloudFileMeta cloudFileMeta) {
                                        return FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(cloudFileMeta.getType());
                                    }
                                })
                                .a(new g.a.d.e_2<CloudFileMeta, j_2<CloudFileMeta>>() {
                                    @Override
                                    public j_2<CloudFileMeta> a(CloudFileMeta cloudFileMeta) {
                                        return g.a.g_2.a(
                                                g.a.g_2.a(cloudFileMeta),
                                                ArchiveService2.getInstance().getDownloadUrl(cloudFileMeta.getFileId()),
                                                new g.a.d.b_2<CloudFileMeta, Result<FileDownloadUrl>, DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                                                    @Override
                                                    public DownloadResult<CloudFileMeta, FileDownloadUrl> a(CloudFileMeta cloudFileMeta, Result<FileDownloadUrl> fileDownloadUrlResult) {
                                                        return new DownloadResult<>(cloudFileMeta, fileDownloadUrlResult.getData());
                                                    }
                                                }).b(new g.a.d.d_2<DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                                            @Override
                                            public void a(DownloadResult<CloudFileMeta, FileDownloadUrl> result) {
                                                builder.appendFile(result.first(), result.second());
                                            }
                                        }).b(new g.a.d.e_2<DownloadResult<CloudFileMeta, FileDownloadUrl>, CloudFileMeta>() {
                                            @Override
                                            public CloudFileMeta a(DownloadResult<CloudFileMeta, FileDownloadUrl> cloudFileMetaFileDownloadUrlDownloadResult) {
                                                return cloudFileMetaFileDownloadUrlDownloadResult.first();
                                            }
                                        });
                                    }
                                });
                        return g.a.g_2.b(localDataOnly
                                        ? loadLocalInlineImages()
                                        : fetchInlineUrls(),
                                appendFileObservable);
                    }
                }).a(g.a.a.b.a_2.a())
                .b(new g.a.d.a_2() {
                    @Override
                    public void a() {
                        String content = builder.writeHeader().buildHtml();
                        composeMail(context, date, sender, addressees, ccAddressees, null, content);
                    }
                })
                .a(new g.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        hideProgress();
                        ToastUtils.showToast(view.getContext(), R.string.network_unavailable_please_try_again_later);
                    }
                }).f();
    }

    private void composeMail(final Context context, final String date, final String sender, final String addressees, final String ccAddressees, ArrayList<String> attachments, String originHtml) {
        if (body == null || "".equals(body)) {
            DetailLogger.log("mBody 数据在处理过程中丢失");
            return;
        }
        if (messageProperties == null) {
            DetailLogger.log("mMessageProperties 数据在处理过程中丢失");
            return;
        }

        final String tag = messageProperties.getBodyId() + "";

        g.a.g_2.a(body)
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        if (e_2.j.a().equalsIgnoreCase(getMimeType2())) {
                            body = MailBodyHtmlUtils.convertNewlines(body);
                        }
                    }
                })
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        if (onOperationRequested(1, false)) {
                            String filename = tag;
                            // Replace any cached copy of the body with the current one
                            if (CloudFileDownloadService.isFileExist(filename, "body")) {
                                String path = CloudFileDownloadService.getLocalAbsolutePath(filename, "body");
                                File logFile = new File(path);
                                if (logFile.exists()) {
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
                .b(g.a.i.a_2.b())
                .a(g.a.a.b.a_2.a())
                .b(new g.a.d.d_2<String>() {
                    @Override
                    public void a(String s) {
                        hideProgress();
                        ComposeOpenUtils.openForward(context,
                                messageProperties.getSubject(),
                                tag,
                                nullToEmpty(date),
                                nullToEmpty(sender),
                                nullToEmpty(addressees),
                                nullToEmpty(ccAddressees),
                                attachments,
                                originHtml);
                    }
                }).a(new g.a.d.d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                hideProgress();
                ToastUtils.showToast(view.getContext(), R.string.network_unavailable_please_try_again_later);
            }
        }).f();
    }

    @Override
    public void onFolderSelected(String name, long folderId) {
        if (hasNoFileId()) {
            showResult(5);
            return;
        }
        final String fileId = messageProperties.getFileId();
        Map<Long, String> map = t.a();
        map.put(messageProperties.getFileVersion(), messageProperties.getFileId());
        FileOperations.batchMove(map, name, folderId)
                .a(new g.a.d.d_2<List<BatchDeleteMoveResult>>() {
                    @Override
                    public void a(List<BatchDeleteMoveResult> results) {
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
                }, new g.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        showResult(2);
                    }
                });
    }

    private void refreshFileInfo(String fileId) {
        ArchiveService2.getInstance().getFile(fileId)
                .b(g.a.i.a_2.b())
                .a(g.a.a.b.a_2.a())
                .b(new g.a.d.d_2<Result<FileObject>>() {
                    @Override
                    public void a(Result<FileObject> result) {
                        FileObject object = result.getData();
                        if (object != null) {
                            messageProperties.setFileId(object.getId());
                            messageProperties.setFileVersion(object.getVersion());
                        }
                    }
                }).f();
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
        Map<Long, String> map = t.a();
        map.put(messageProperties.getFileVersion(), messageProperties.getFileId());
        g.a.g_2<List<BatchDeleteMoveResult>> observable = FileOperations.batchDelete(map);
        if (observable == null) {
            showResult(4);
            return;
        }
        observable.a(new g.a.d.d_2<List<BatchDeleteMoveResult>>() {
            @Override
            public void a(List<BatchDeleteMoveResult> results) {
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
        }, new g.a.d.d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                showResult(4);
            }
        });
    }

    private void showResult(int type) {
        view.showOperationResult(type);
    }

    private String replaceImageByDownload(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
        if (inline == null)
            return body;
        if (inline.second() == null || inline.first() == null)
            return body;

        return replaceImageSrc(inline.first().getId(), String.format("src=\"%s\"", inline.second().getUrl()));
    }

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
            g.a.g_2.a(messageProperties.getAttachments())
                    .a(new g_2<CloudFileMeta>() {
                        @Override
                        public boolean a(CloudFileMeta cloudFileMeta) {
                            return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                        }
                    })
                    .a(new g_2<CloudFileMeta>() {
                        @Override
                        public boolean a(CloudFileMeta cloudFileMeta) {
                            String filename = cloudFileMeta.getFileId();
                            return CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName());
                        }
                    })
                    .b(new g.a.d.d_2<CloudFileMeta>() {
                        @Override
                        public void a(CloudFileMeta cloudFileMeta) {
                            if (inlineFileNames != null) {
                                inlineFileNames.put(cloudFileMeta.getFileId(), cloudFileMeta.getFileName());
                            }
                        }
                    })
                    .f();
        } else {
            loadLocalInlineImages().f();
        }
    }

    private g.a.g_2<CloudFileMeta> fetchInlineUrls() {
        return getInlineAttachments().a(new g.a.d.e_2<CloudFileMeta, j_2<DownloadResult<CloudFileMeta, FileDownloadUrl>>>() {
            @Override
            public j_2<DownloadResult<CloudFileMeta, FileDownloadUrl>> a(CloudFileMeta item) {
                g.a.g_2<CloudFileMeta> getMetaObservable = g.a.g_2.a(item);
                g.a.g_2<Result<FileDownloadUrl>> getUrlObservable = ArchiveService2.getInstance().getDownloadUrl(item.getFileId());
                return g.a.g_2.a(
                        getMetaObservable,
                        getUrlObservable,
                        new g.a.d.b_2<CloudFileMeta, Result<FileDownloadUrl>, DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
                            @Override
                            public DownloadResult<CloudFileMeta, FileDownloadUrl> a(CloudFileMeta cloudFileMeta, Result<FileDownloadUrl> fileDownloadUrlResult) {
                                return new DownloadResult<CloudFileMeta, FileDownloadUrl>(cloudFileMeta, fileDownloadUrlResult.getData());
                            }
                        });
            }
        }).b(new g.a.d.d_2<DownloadResult<CloudFileMeta, FileDownloadUrl>>() {
            @Override
            public void a(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
                body = replaceImageByDownload(inline);
            }
        }).b(new g.a.d.e_2<DownloadResult<CloudFileMeta, FileDownloadUrl>, CloudFileMeta>() {
            @Override
            public CloudFileMeta a(DownloadResult<CloudFileMeta, FileDownloadUrl> inline) {
                return inline.first();
            }
        });
    }

    private g.a.g_2<CloudFileMeta> loadLocalInlineImages() {
        return getInlineAttachments()
                .a(new g_2<CloudFileMeta>() {
                    @Override
                    public boolean a(CloudFileMeta cloudFileMeta) {
                        String filename = cloudFileMeta.getFileId();
                        return CloudFileDownloadService.isFileExist(filename, cloudFileMeta.getFileName());
                    }
                })
                .b(new g.a.d.d_2<CloudFileMeta>() {
                    @Override
                    public void a(CloudFileMeta cloudFileMeta) {
                        body = replaceImageByFile(cloudFileMeta);
                    }
                })
                .b(new g.a.d.a_2() {
                    @Override
                    public void a() {
                        g.a.g_2.a(body)
                                .a(new g.a.d.e_2<String, j_2<String>>() {
                                    @Override
                                    public j_2<String> a(String body) {
                                        return prepareBody(body);
                                    }
                                }).a(g.a.a.b.a_2.a())
                                .b(new g.a.d.d_2<String>() {
                                    @Override
                                    public void a(String body) {
                                        renderBody(body);
                                    }
                                }).f();
                    }
                });
    }

    private g.a.g_2<CloudFileMeta> getInlineAttachments() {
        return g.a.g_2.a(messageProperties.getAttachments())
                .b(g.a.i.a_2.b())
                .a(g.a.i.a_2.b())
                .a(new g_2<CloudFileMeta>() {
                    @Override
                    public boolean a(CloudFileMeta cloudFileMeta) {
                        return FileTypeEnum.INLINE.value().equalsIgnoreCase(cloudFileMeta.getType());
                    }
                });
    }
}
