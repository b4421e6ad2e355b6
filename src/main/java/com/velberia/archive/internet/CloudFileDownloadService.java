/*
 * Downloads cloud files to per-account folders in the background and relays progress and outcome
 * to bound clients. The static starters send intents, and onHandleIntent hands each one to an
 * RxJava chain that fetches a download link, checks free space, streams the body to
 * DOWNLOAD_BASE_PATH/<userId>/Download/<fileId>/<fileName>, then reports success or failure by
 * whether that file exists. Single downloads are kept by identity in the static mDownloadingJobs
 * map so that abort can dispose them. Every event goes first to the service's own Messenger, whose
 * ClientRelayHandler forwards it to the client Messenger registered under the model's owner
 * through bindClient2This, using the binder from onBind.
 */
package com.velberia.archive.internet;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;

import com.velberia.archive.data.FileDownloadUrl;
import com.velberia.archive.data.Result;
import com.velberia.archive.detail.DetailLogger;
import com.velberia.archive.detail.DownloadResult;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.io.IOUtils;

/**
 * 云端文件下载服务类
 */
public class CloudFileDownloadService extends IntentService implements ProgressListener {

    // 下载文件的基本路径
    private static final String DOWNLOAD_BASE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "wpsmail" + File.separator + "MailCloud";
    public static final String DEFAULT_BODY_NAME = "body";
    private static final String DEFAULT_FOLDER_NAME = "Download";
    private static final String MAIL_CLOUD = "MailCloud";

    // 一次性下载
    private static final String ACTION_DOWNLOAD = "com.velberia.archive.detail.view.attachment.action.DOWNLOAD";
    // 一次性下载
    private static final String EXTRA_FILE_DATA = "com.velberia.archive.detail.view.attachment.extra.data";

    // 一次性下载多项
    private static final String ACTION_DOWNLOAD_BATCH = "com.velberia.archive.detail.view.attachment.action.DOWNLOAD_BATCH";
    // 一次性下载多项
    private static final String EXTRA_FILE_DATA_BATCH = "com.velberia.archive.detail.view.attachment.extra.data_batch";
    /**
     * Names the client that receives the batch-complete notice; per-item events are still routed
     * by each item's own getOwner().
     */
    private static final String EXTRA_BATCH_OWNER = "com.velberia.archive.detail.view.attachment.extra.batch_owner";

    // 取消下载的文件
    private static final String ACTION_ABORT = "com.velberia.archive.detail.view.attachment.action.ABORT";

    /**
     * Together with NO_ROOM_SUB_TYPE this forms the media type of the synthetic empty body that
     * marks "not enough space" inside the download chain, so a real server response is not
     * expected to carry it.
     */
    private static final String TYPE = "wps_phone";
    private static final String NO_ROOM_SUB_TYPE = "no_room";

    // 正在下载的任务的集合
    private static Map<Object, Disposable> mDownloadingJobs = Collections.synchronizedMap(new HashMap<Object, Disposable>());

    // 一对多的消息通信的接口
    private Messenger mMessenger = new Messenger(new ClientRelayHandler());

    /**
     * 这两个消息用于标记Messenger的行为，在服务端进行区分
     */
    public static final int MSG_BIND = 0;
    /**
     * A bind or unbind message must carry the owner String in obj and the client's Messenger in
     * replyTo; the relay handler treats any other what code with a replyTo as a binding request.
     */
    public static final int MSG_UNBIND = 1;

    /**
     * 这两个消息用于服务到ClientRelayHandler的通信，表示需要转发的事件
     */
    public static final int MSG_NOTIFY = 2;
    /**
     * MSG_NOTIFY carries the model in obj, the UI code in arg1 and the progress in arg2;
     * MSG_NOTIFY_BATCH_COMPLETE carries the owner String in obj and the UI code in arg1.
     */
    public static final int MSG_NOTIFY_BATCH_COMPLETE = 3;

    /**
     * 这些消息则用于ClientRelayHandler到UI的通信，经过转发存在UI
     */
    public static final int MSG_SERVICE_TO_UI_PROGRESS = 10;
    /**
     * Clients receive these as the what code of forwarded messages, with obj set to the model (or
     * to the owner String for batch completion) and arg1 set to the progress from 0 to 100.
     */
    public static final int MSG_SERVICE_TO_UI_COMPLETED = 11;
    public static final int MSG_SERVICE_TO_UI_FAILED = 12;
    public static final int MSG_SERVICE_TO_UI_START = 13;
    public static final int MSG_SERVICE_TO_UI_BATCH_COMPLETE = 14;
    public static final int MSG_SERVICE_TO_UI_ABORT_SINGLE = 15;
    public static final int MSG_SERVICE_TO_UI_STORAGE_PERMISSION_DENIED = 16;
    public static final int MSG_SERVICE_TO_UI_STORAGE_NO_ROOM = 17;

    /**
     * The name labels the IntentService worker thread; the downloads themselves run on RxJava io
     * threads, so onHandleIntent returns while transfers are still in progress.
     */
    public CloudFileDownloadService() {
        super("CloudFileDownloadService");
    }

    /**
     * 下载单个文件
     *
     * @param context
     * @param data    下载的model
     */
    public static void download(Context context, DownloadServiceModelInterface data) {
        Intent intent = new Intent(context, CloudFileDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        // The model travels as a Parcelable extra, so the service works on a parceled copy, not on
        // the caller's object.
        intent.putExtra(EXTRA_FILE_DATA, data);
        context.startService(intent);
    }

    /**
     * 下载多个文件
     *
     * @param context
     * @param owner   批量任务所属客户端的标识
     * @param data    下载的列表
     */
    public static void downloadBatch(Context context, String owner, ArrayList<? extends DownloadServiceModelInterface> data) {
        Intent intent = new Intent(context, CloudFileDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_BATCH);
        intent.putParcelableArrayListExtra(EXTRA_FILE_DATA_BATCH, data);
        // The owner should match the ownerId the client passed to bindClient2This, or the
        // batch-complete notice finds no Messenger.
        intent.putExtra(EXTRA_BATCH_OWNER, owner);
        context.startService(intent);
    }

    /**
     * 取消任务
     *
     * @param context
     * @param data
     */
    public static void abort(Context context, DownloadServiceModelInterface data) {
        Intent intent = new Intent(context, CloudFileDownloadService.class);
        intent.setAction(ACTION_ABORT);
        // Only the model's identity matters on the service side, because that is the key of the
        // running-jobs map.
        intent.putExtra(EXTRA_FILE_DATA, data);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to ClientRelayHandler through this binder; they register with
        // bindClient2This so that forwarded events reach them.
        return mMessenger.getBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equalsIgnoreCase(action)) {
                final Parcelable parcelable = intent.getParcelableExtra(EXTRA_FILE_DATA);
                if (parcelable instanceof DownloadServiceModelInterface) {
                    // Both download kinds write to the default folder, which is also the folder
                    // isFileExist checks, so the success test looks where the file was written.
                    handleDownload((DownloadServiceModelInterface) parcelable, getDefaultFolderPath());
                }
            } else if (ACTION_DOWNLOAD_BATCH.equals(action)) {
                // The list may hold any Parcelable; items that are not download models are
                // filtered out inside the batch handler.
                handleDownloadPatch(intent.getParcelableArrayListExtra(EXTRA_FILE_DATA_BATCH),
                        intent.getStringExtra(EXTRA_BATCH_OWNER),
                        getDefaultFolderPath());
            } else if (ACTION_ABORT.equals(action)) {
                final Parcelable parcelable = intent.getParcelableExtra(EXTRA_FILE_DATA);
                if (parcelable instanceof DownloadServiceModelInterface) {
                    handleAbort((DownloadServiceModelInterface) parcelable);
                }
            }
        }
    }

    /**
     * 处理下载批量文件的事件
     *
     * @param data
     * @param owner
     * @param folderType
     */
    private void handleDownloadPatch(ArrayList<Parcelable> data, final String owner, final String folderType) {
        // 先检测是否有权限，有则继续
        if (!checkStoragePermission(null)) {
            return;
        }
        // Each model is paired with its downloaded body and then reduced back to the model, so the
        // subscriber only needs the model to check the file and notify. Batch items are not stored
        // in mDownloadingJobs, so abort finds no entry for them.
        Observable.fromIterable(data).filter(new Predicate<Parcelable>() {
            @Override
            public boolean test(Parcelable parcelable) {
                return parcelable instanceof DownloadServiceModelInterface;
            }
        }).map(new Function<Parcelable, DownloadServiceModelInterface>() {
            @Override
            public DownloadServiceModelInterface apply(Parcelable parcelable) {
                return (DownloadServiceModelInterface) parcelable;
            }
        }).flatMap(new Function<DownloadServiceModelInterface, ObservableSource<DownloadResult<DownloadServiceModelInterface, ResponseBody>>>() {
            @Override
            public ObservableSource<DownloadResult<DownloadServiceModelInterface, ResponseBody>> apply(final DownloadServiceModelInterface dsmi) {
                // zip emits only once the download has produced a body, so the paired model comes
                // out after the write. flatMap subscribes to every item's chain at once, and each
                // runs on io, so items download concurrently and complete in any order.
                return Observable.zip(Observable.just(dsmi), getDownloadSingleObservable(dsmi, folderType), new BiFunction<DownloadServiceModelInterface, ResponseBody, DownloadResult<DownloadServiceModelInterface, ResponseBody>>() {
                    @Override
                    public DownloadResult<DownloadServiceModelInterface, ResponseBody> apply(DownloadServiceModelInterface model, ResponseBody responseBody) {
                        return new DownloadResult<>(model, responseBody);
                    }
                });
            }
        }).map(new Function<DownloadResult<DownloadServiceModelInterface, ResponseBody>, DownloadServiceModelInterface>() {
            @Override
            public DownloadServiceModelInterface apply(DownloadResult<DownloadServiceModelInterface, ResponseBody> downloadResult) {
                return downloadResult.getModel();
            }
        }).subscribe(new Consumer<DownloadServiceModelInterface>() {
            @Override
            public void accept(DownloadServiceModelInterface dsmi) {
                // The write's boolean result is not passed along the chain; the presence of the
                // file on disk is what decides between completed and failed.
                if (isFileExist(dsmi.getFileId(), dsmi.getFileName())) {
                    sendMessageToUI(dsmi, 100, MSG_SERVICE_TO_UI_COMPLETED);
                    removeJobFromMap(dsmi);
                } else {
                    sendMessageToUI(dsmi, 0, MSG_SERVICE_TO_UI_FAILED);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any error ends the whole flatMap stream, so every item without a file on disk is
                // reported as failed, including items that had not finished; the completion action
                // below then never runs.
                for (Object object : data) {
                    if (object instanceof DownloadServiceModelInterface) {
                        DownloadServiceModelInterface dsmi = (DownloadServiceModelInterface) object;
                        if (!isFileExist(dsmi.getFileId(), dsmi.getFileName())) {
                            sendMessageToUI(dsmi, 0, MSG_SERVICE_TO_UI_FAILED);
                        }
                    }
                }
            }
        }, new Action() {
            @Override
            public void run() throws RemoteException {
                // The batch-complete notice goes through the relay, keyed by owner, and is sent
                // only when all items have completed without error.
                if (mMessenger != null) {
                    Message _tMessage = Message.obtain();
                    _tMessage.obj = owner;
                    _tMessage.what = MSG_NOTIFY_BATCH_COMPLETE;
                    _tMessage.arg1 = MSG_SERVICE_TO_UI_BATCH_COMPLETE;
                    mMessenger.send(_tMessage);
                }
            }
        });
    }

    /**
     * 处理取消事件
     *
     * @param data
     */
    private void handleAbort(final DownloadServiceModelInterface data) {
        // Removal runs on an io thread. Disposing the stored job triggers the doOnDispose hook in
        // handleDownload, which sends MSG_SERVICE_TO_UI_ABORT_SINGLE to the client.
        Observable.just(data).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<DownloadServiceModelInterface>() {
            @Override
            public void accept(DownloadServiceModelInterface dsmi) {
                removeJobFromMap(dsmi);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DetailLogger.log(throwable.getMessage());
            }
        });
    }

    /**
     * 处理下载事件
     *
     * @param data
     * @param folderType
     */
    private void handleDownload(final DownloadServiceModelInterface data, String folderType) {
        if (!checkStoragePermission(data)) {
            return;
        }
        // doOnDispose fires only when the job is explicitly disposed, such as through
        // removeJobFromMap from an abort; normal completion or error does not trigger it.
        Disposable disposable = getDownloadSingleObservable(data, folderType).doOnDispose(new Action() {
            @Override
            public void run() {
                sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_ABORT_SINGLE);
            }
        }).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) {
                DetailLogger.log("Here : success");
                // In the no-room case nothing is written, so this check reports failure unless a
                // copy from an earlier download is already on disk.
                if (isFileExist(data.getFileId(), data.getFileName())) {
                    sendMessageToUI(data, 100, MSG_SERVICE_TO_UI_COMPLETED);
                } else {
                    sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_FAILED);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DetailLogger.log("Here : error");
                sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_FAILED);
                // By the time this handler runs the observer has already marked itself disposed,
                // so removeJobFromMap only drops the map entry and does not fire the abort
                // message.
                removeJobFromMap(data);
            }
        }, new Action() {
            @Override
            public void run() {
                // This can run on the io thread before the put below has stored the job, which is
                // why the put is followed by the disposed check.
                removeJobFromMap(data);
            }
        });
        DetailLogger.log("first accept :" + disposable.toString());
        // Collections.synchronizedMap locks on the map itself, so this block excludes
        // removeJobFromMap and the map's own calls; the put and the check happen together.
        synchronized (mDownloadingJobs) {
            mDownloadingJobs.put(data.getIdentity(), disposable);
            // A job that already finished or was disposed before being stored is not kept.
            if (disposable.isDisposed()) {
                mDownloadingJobs.remove(data.getIdentity());
            }
        }
    }

    /**
     * 根据服务端返回的url处理下载的逻辑
     *
     * @param data       下载的model
     * @param folderType
     * @return
     */
    private Observable<ResponseBody> getDownloadSingleObservable(final DownloadServiceModelInterface data, final String folderType) {
        // The chain first fetches a link, then tells the client the download started, then either
        // downloads via SidService or substitutes the no-room marker body, and finally writes the
        // body or reports no room. It emits the body to the caller's subscriber after the write
        // has finished.
        return ArchiveService2.getInstance().getDownloadLink(data.getFileId())// 获取下载的url
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Result<FileDownloadUrl>>() {
                    @Override
                    public void accept(Result<FileDownloadUrl> result) {
                        // This runs once per link result, before any bytes are transferred.
                        sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_START);
                    }
                })
                .flatMap(new Function<Result<FileDownloadUrl>, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(Result<FileDownloadUrl> result) {
                        // The free-space check uses the model's reported size, not the response
                        // length, and happens before the transfer starts.
                        final boolean enoughSpace = AttachmentUtils.hasEnoughSpace(data.getSelfSize());
                        Observable<ResponseBody> observable = new SidService(CloudFileDownloadService.this, data).downloadBySid(result.getData().getUrl());
                        // 空间不足时返回一个特殊类型的空响应，由下一步识别
                        return enoughSpace ? observable : Observable.just(ResponseBody.create(MediaType.parse(TYPE + "/" + NO_ROOM_SUB_TYPE), ""));
                    }
                })
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        final MediaType _tType = responseBody.contentType();
                        // The marker is recognised by type and subtype, compared
                        // case-insensitively, and a null content type falls through to a normal
                        // write.
                        if (_tType != null && TYPE.equalsIgnoreCase(_tType.type()) && NO_ROOM_SUB_TYPE.equalsIgnoreCase(_tType.subtype())) {
                            sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_STORAGE_NO_ROOM);
                        } else {
                            // The write happens inside doOnNext on an io thread, so downstream
                            // subscribers see the body only after the file is closed.
                            writeIntoFile(data, responseBody, folderType);
                        }
                    }
                });
    }

    /**
     * 移除某个下载的Job
     *
     * @param data
     */
    private void removeJobFromMap(DownloadServiceModelInterface data) {
        // A model without an identity can never have been stored, since the map is keyed by
        // getIdentity().
        if (data == null || data.getIdentity() == null) {
            return;
        }
        synchronized (mDownloadingJobs) {
            if (mDownloadingJobs.containsKey(data.getIdentity())) {
                Disposable disposable = mDownloadingJobs.get(data.getIdentity());
                if (disposable != null) {
                    // A disposable that has already terminated is removed without calling dispose,
                    // so no abort message is sent for finished jobs.
                    if (!disposable.isDisposed()) {
                        DetailLogger.log("dispose:" + disposable.toString());
                        disposable.dispose();
                    }
                    mDownloadingJobs.remove(data.getIdentity());
                }
            }
        }
    }

    /**
     * 检测存储权限，没有权限则发消息至UI
     *
     * @param data
     * @return
     */
    private boolean checkStoragePermission(DownloadServiceModelInterface data) {
        // Only READ_EXTERNAL_STORAGE is checked here. On denial the client gets
        // MSG_SERVICE_TO_UI_STORAGE_PERMISSION_DENIED for the given model, and the caller stops.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        sendMessageToUI(data, 0, MSG_SERVICE_TO_UI_STORAGE_PERMISSION_DENIED);
        return false;
    }

    /**
     * 将下载的文件写到内存卡里面，失败直接删除
     *
     * @param data       下载的model
     * @param responseBody 下载的数据
     * @param folderType 下载的目录
     * @return
     */
    private boolean writeIntoFile(DownloadServiceModelInterface data, ResponseBody responseBody, String folderType) {
        boolean ioSuccess = false;
        // A fileId or fileName that would resolve outside the target folder is refused before
        // anything on disk is touched.
        if (!isPathInsideFolder(folderType, data.getFileId(), data.getFileName())) {
            return ioSuccess;
        }
        if (checkFolderExists(folderType, data.getFileId())) {
            File downloadFile = new File(generatePath(folderType, data.getFileId(), data.getFileName()));
            // An existing file is deleted first; if deletion fails the write is abandoned, leaving
            // the old file in place.
            if (downloadFile.exists() && !downloadFile.delete()) {
                return ioSuccess;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(downloadFile);
                IOUtils.copy(responseBody.byteStream(), fos);
                ioSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fos);
            }
            // Any exception during the copy leaves ioSuccess false, and the partial file is
            // deleted so that isFileExist does not report it as complete.
            if (!ioSuccess && downloadFile.exists()) {
                downloadFile.delete();
            }
        }
        return ioSuccess;
    }

    /**
     * 判断由文件Id和文件名组成的路径是否位于给定目录之内
     *
     * @param folder   目录
     * @param fileId   文件Id
     * @param fileName 文件名
     * @return 结果
     */
    private static boolean isPathInsideFolder(String folder, String fileId, String fileName) {
        try {
            // Canonical paths resolve ".." and "." segments. For example, with fileId "../x" the
            // id folder resolves beside the base folder and the check fails; with fileId "." the
            // id folder equals the base and fails the strict-prefix test; an empty fileName
            // resolves to the id folder itself and fails too.
            String base = new File(folder).getCanonicalPath();
            String idFolder = new File(generatePath(folder, fileId)).getCanonicalPath();
            String target = new File(generatePath(folder, fileId, fileName)).getCanonicalPath();
            // The added separator makes both prefixes strict, so a sibling folder like "Download2"
            // does not pass as inside "Download". A fileName such as "a/b" still passes, because
            // it resolves to a path nested below the id folder.
            return idFolder.startsWith(base + File.separator)
                    && target.startsWith(idFolder + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside the folder.
            return false;
        }
    }

    /**
     * 生成父目录+子目录的文件夹
     *
     * @param parent 父目录
     * @param child  子目录
     * @return 创建结果
     */
    private static boolean checkFolderExists(String parent, String child) {
        File bodyFolder = new File(generatePath(parent, child));
        // It returns true for an existing directory, creates it when missing, and replaces a plain
        // file of the same name with a directory; it returns false if any step fails.
        if (!bodyFolder.exists() || !bodyFolder.isDirectory()) {
            if (!bodyFolder.exists()) {
                return bodyFolder.mkdirs();
            } else if (!bodyFolder.isDirectory()) {
                return bodyFolder.delete() ? bodyFolder.mkdirs() : false;
            }
        }
        return true;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileId   文件Id
     * @param fileName 文件名
     * @return 结果
     */
    public static boolean isFileExist(String fileId, String fileName) {
        // The check always looks under the current account's default folder, so it finds only
        // files placed by the default-folder paths.
        return new File(getLocalAbsolutePath(fileId, fileName)).exists();
    }

    /**
     * 获取下载目录
     *
     * @param fileId
     * @param fileName
     * @return
     */
    public static String getLocalAbsolutePath(String fileId, String fileName) {
        return generatePath(getDefaultFolderPath(), fileId, fileName);
    }

    /**
     * 获取默认目录
     * @return
     */
    private static String getDefaultFolderPath() {
        return getFolderOfSpecificAccount(DEFAULT_FOLDER_NAME);
    }

    /**
     * 获取当前账号下的目录
     * @param subFolder
     * @return
     */
    private static String getFolderOfSpecificAccount(String subFolder) {
        // The folder depends on the current account's userId, so the same fileId maps to a
        // different path after an account switch.
        return generatePath(DOWNLOAD_BASE_PATH, String.valueOf(getWpsAccountId()), subFolder);
    }

    /**
     * 获取子目录
     * @param subFolder
     * @return
     */
    public static String getSubFolder(String subFolder) {
        // Unlike getFolderOfSpecificAccount, this path has no account segment.
        return generatePath(DOWNLOAD_BASE_PATH, subFolder);
    }

    private static long getWpsAccountId() {
        return AccountManager2.getInstance().getAccount().userId;
    }

    private static String generatePath(String base, String... subFolder) {
        // For example, generatePath("/d", "7", "a.pdf") gives "/d/7/a.pdf". A null element is
        // concatenated as the text "null".
        if (subFolder == null || subFolder.length == 0) {
            return base;
        }
        for (String sub : subFolder) {
            base = base + File.separator + sub;
        }
        return base;
    }

    /**
     * 接收下载进度
     *
     * @param dsmi
     * @param read
     * @param size
     * @param done
     */
    @Override
    public void update(DownloadServiceModelInterface dsmi, long read, long size, boolean done) {
        int percentage;
        // A zero size counts as finished, which also avoids dividing by zero.
        if (size == 0) {
            percentage = 100;
        } else {
            // The division is on longs and truncates before rounding, so read 1 of size 3 gives 33
            // and read 512 of 2048 gives 25.
            percentage = Math.round(100 * read / size);
        }
        sendMessageToUI(dsmi, percentage, MSG_SERVICE_TO_UI_PROGRESS);
    }

    /**
     * 是否正在下载
     *
     * @param dsmi
     * @return
     */
    public static boolean isJobRunning(DownloadServiceModelInterface dsmi) {
        // 任务以标识为键保存
        return dsmi != null && mDownloadingJobs.containsKey(dsmi.getIdentity());
    }

    /**
     * 往UI所在线程发送消息
     *
     * @param data     要发送的对象
     * @param progress 下载进度
     * @param what     类型:MSG_SERVICE_TO_UI_PROGRESS | MSG_SERVICE_TO_UI_COMPLETED | MSG_SERVICE_TO_UI_FAILED
     *                 | MSG_SERVICE_TO_UI_START | MSG_SERVICE_TO_UI_BATCH_COMPLETE | MSG_SERVICE_TO_UI_ABORT_SINGLE
     *                 | MSG_SERVICE_TO_UI_STORAGE_PERMISSION_DENIED | MSG_SERVICE_TO_UI_STORAGE_NO_ROOM
     */
    private void sendMessageToUI(Object data, int progress, int what) {
        // The message goes to the service's own Messenger, so events from io threads are handed to
        // ClientRelayHandler and forwarded from its looper thread; delivery is dropped if the
        // owning client is not bound.
        if (mMessenger != null) {
            Message _tMessage = Message.obtain();
            _tMessage.what = MSG_NOTIFY;
            _tMessage.obj = data;
            _tMessage.arg1 = what;
            _tMessage.arg2 = progress;
            try {
                mMessenger.send(_tMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制文件进本地
     * @param data 文件的model
     * @param tFile 要复制的源文件
     */
    public static void copyFileToMailCloudFolder(DownloadServiceModelInterface data, File tFile) {
        // The same containment check as writeIntoFile guards the default-folder path before any
        // file is created.
        if (!isPathInsideFolder(getDefaultFolderPath(), data.getFileId(), data.getFileName())) {
            return;
        }
        // An existing local copy is left untouched, so this never overwrites a file.
        if (!isFileExist(data.getFileId(), data.getFileName())) {
            String localPath = getLocalAbsolutePath(data.getFileId(), data.getFileName());
            if (checkFolderExists(getDefaultFolderPath(), data.getFileId())) {
                OutputStream outputStream = null;
                FileInputStream inputStream = null;
                boolean copied = false;
                try {
                    outputStream = new FileOutputStream(localPath);
                    inputStream = new FileInputStream(tFile);
                    IOUtils.copy(inputStream, outputStream);
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
                // A failed copy deletes the partial target, keeping isFileExist from reporting it
                // as present.
                if (!copied) {
                    new File(localPath).delete();
                }
            }
        }
    }

    /////// We take following static methods as relay station

    /**
     * 绑定客户端到本服务上
     * @param oppositionMessager 对方的普通的Messenger
     * @param myMessenger 自己的可以回调的Messager
     * @param ownerId 对方的标识
     */
    public static void bindClient2This(Messenger oppositionMessager, Messenger myMessenger, String ownerId) {
        // oppositionMessager is the service's Messenger from onBind; myMessenger receives the
        // forwarded events. ownerId must equal the getOwner() of the models this client starts and
        // the owner given to downloadBatch.
        if (oppositionMessager == null || myMessenger == null || ownerId == null || "".equals(ownerId)) {
            return;
        }
        Message _tMessage = Message.obtain();
        _tMessage.what = MSG_BIND;
        _tMessage.obj = ownerId;
        _tMessage.replyTo = myMessenger;
        try {
            oppositionMessager.send(_tMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将客户端从本服务上解绑
     * @param oppositionMessager 对方的普通的Messenger
     * @param myMessager 自己的可以回调的Messager
     * @param ownerId 对方的标识
     */
    public static void unBoundClient2This(Messenger oppositionMessager, Messenger myMessager, String ownerId) {
        // Unbinding removes the entry by owner alone, whichever Messenger was registered.
        if (oppositionMessager == null || myMessager == null || ownerId == null || "".equals(ownerId)) {
            return;
        }
        Message _tMessage = Message.obtain();
        _tMessage.what = MSG_UNBIND;
        _tMessage.obj = ownerId;
        _tMessage.replyTo = myMessager;
        try {
            oppositionMessager.send(_tMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息交互的Handler，主要功能：
     * 一：维持客户端的引用,key为对方的标识，用来在转发消息时可以快速定位客户端
     * 二：当服务端发送中介消息至ClientRelayHandler时进行的转发。
     */
    private static class ClientRelayHandler extends Handler {

        /**
         * Both keys and values are weakly held, so a client must keep its own Messenger strongly
         * referenced or forwarding to it stops silently.
         */
        private static WeakHashMap<Object, WeakReference<Messenger>> clientMessengers = new WeakHashMap<>();

        @Override
        public void handleMessage(Message msg) {
            final Object obj = msg.obj;
            // Messages with no obj are ignored, including notices that carry no model.
            if (obj == null) {
                return;
            }
            if (msg.what == MSG_NOTIFY) {
                if (obj instanceof DownloadServiceModelInterface) {
                    DownloadServiceModelInterface dsmi = (DownloadServiceModelInterface) obj;
                    forwardDownloadEvent(dsmi, msg);
                }
            } else if (msg.what == MSG_NOTIFY_BATCH_COMPLETE) {
                if (obj instanceof String){
                    String owner = (String) obj;
                    forwardBatchEvent(owner, msg);
                }
            } else if (msg.replyTo != null) {
                if (obj instanceof String) {
                    updateClientBinding(msg, (String) obj);
                }
            }
        }

        /**
         * 更新客户端的绑定
         * @param msg 消息内容
         * @param owner 对方标识
         */
        private void updateClientBinding(Message msg, String owner) {
            switch (msg.what) {
                case MSG_BIND:
                    // Binding the same owner again replaces the previous Messenger, so only one
                    // client receives events per owner.
                    clientMessengers.put(owner, new WeakReference<>(msg.replyTo));
                    break;
                case MSG_UNBIND:
                    clientMessengers.remove(owner);
                    break;
                default:
                    break;
            }
        }

        /**
         * 转发下载事件
         * @param dsmi 下载的Model
         * @param msg 消息内容
         */
        private void forwardDownloadEvent(DownloadServiceModelInterface dsmi, Message msg) {
            // 通过model内部的标识寻找对应UI
            WeakReference<Messenger> messengerReference = clientMessengers.get(dsmi.getOwner());
            // An owner with no registration, or whose Messenger has been collected, gets no event
            // and no error.
            if (messengerReference != null) {
                Messenger messenger = messengerReference.get();
                if (messenger != null) { // 这里还是存在WeakHashMap.get()操作非线程安全
                    Message _tMessage = Message.obtain();
                    _tMessage.obj = dsmi;
                    // The fields are remapped for the client: the UI code becomes what and the
                    // progress moves from arg2 to arg1.
                    _tMessage.what = msg.arg1;
                    _tMessage.arg1 = msg.arg2;
                    try {
                        messenger.send(_tMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * 转发批量下载的事件
         * @param owner 绑定的标识
         * @param msg 消息内容
         */
        private void forwardBatchEvent(String owner, Message msg) {
            WeakReference<Messenger> messengerReference = clientMessengers.get(owner);
            if (messengerReference != null) {
                Messenger messenger = messengerReference.get();
                if (messenger != null) { // 这里还是存在WeakHashMap.get()操作非线程安全
                    Message _tMessage = Message.obtain();
                    // Batch completion carries no progress; the client gets the UI code as what
                    // and its owner String as obj.
                    _tMessage.what = msg.arg1;
                    _tMessage.obj = owner;
                    try {
                        messenger.send(_tMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
