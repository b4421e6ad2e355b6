/*
 * Keeps the app's feedback conversation in sync between the local FeedbackManager store and the
 * feedback server reached through FeedbackProtocol, as one lazily created shared instance.
 * Outgoing text, image, log and praise messages are first written to the store, then sent when the
 * network is up, and their rows are overwritten with the server's reply marked as sent. Incoming
 * messages are fetched from the last saved id kept in SharedPreferences and stored, and their
 * images are downloaded and turned into preview and compressed JPEG copies. Each asynchronous
 * method runs on its own named thread, or on a shared pool for downloads, and reports back through
 * a listener on that worker thread.
 */
package com.velberia.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.ExecutorProvider;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.ex.photo.util.BitmapUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 反馈消息数据业务层
 */
public class FeedbackModel {

    /**
     * Created on the first getInstance call and cleared by destroy, so the next getInstance builds
     * a new model.
     */
    private static FeedbackModel instance = null;
    /**
     * Obtained from ExecutorProvider the first time downloadImages runs and reused for later
     * downloads.
     */
    private ThreadPoolExecutor executor;
    /**
     * Application context used for resources and file locations; release sets it to null, after
     * which sendPraise returns without doing anything.
     */
    Context context = null;
    FeedbackManager store = null;
    /**
     * Time in milliseconds that opens the current one-minute window for the "sent" toast; it
     * starts at 0, so the first batch always opens a window.
     */
    private long lastSendTime = 0;
    /**
     * Set through setListener and used only when fetchFeedbackMessages hands image downloads to
     * downloadImages.
     */
    private SendListener listener;
    /**
     * Formats to millisecond precision so that nextStamp can build file names that differ from
     * call to call.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Last stamp returned by nextStamp; stampSeq counts repeats of that same stamp.
     */
    private String lastStamp;
    private int stampSeq;

    /**
     * Takes the application context rather than an activity context, so the shared instance does
     * not hold on to a screen.
     */
    private FeedbackModel() {
        this.context = EmailApplication.getInstance()
                                       .getApplicationContext();
        this.store = FeedbackManager.getInstance();
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
    }

    public static FeedbackModel getInstance() {
        if (instance == null) {
            instance = new FeedbackModel();
        }

        return instance;
    }

    /**
     * Releases the current instance before dropping it, so the store is closed before a new model
     * can be built.
     */
    public static void destroy() {
        if (null != instance) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Closes the store but keeps the reference to it, so this object should not be used after
     * release.
     */
    public void release() {
        context = null;
        listener = null;
        if (store != null) {
            store.close();
        }
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the store's cursor of all messages except praise records; closing it is left to the
     * caller, as with any Android Cursor.
     */
    public Cursor queryMessages() {
        return store.queryNonPraise();
    }

    /**
     * The returned row id is what sendMessages and sendPraise later pass to updateMessage to
     * overwrite the same row.
     */
    public long insertMessage(FeedbackMessage message) {
        return store.insert2(message);
    }

    /**
     * Returns the number of rows changed; callers treat a value of 0 or less as a failed update.
     */
    public int updateMessage(FeedbackMessage message, long rowId) {
        return store.updateById(message, rowId);
    }

    /**
     * Hands the four account identifiers to the store's fetchAndSaveFaqs and returns nothing.
     */
    public void deleteMessages(String userId, String email, String gmail, String yahoo) {
        store.fetchAndSaveFaqs(userId, email, gmail, yahoo);
    }

    /**
     * Delegates to the store's markAllRead.
     */
    public void clearMessages() {
        store.markAllRead();
    }

    /**
     * 发送一组消息
     *
     * @param messages 待发送消息数据
     * @param listener 消息发送回调
     * @param isStored 是否已经在本地数据库保存过的消息
     */
    public void sendMessages(final List<FeedbackMessage> messages,
                             final SendListener listener, final boolean isStored, final Account provider,
                             final Account[] accounts, final String terminalStr) {
        // A null or empty list returns at once, on the calling thread, and the listener is not
        // called.
        if (messages == null || messages.size() == 0) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int count = 0;
                EmailApplication app = EmailApplication.getInstance();
                int messageCount = messages.size();
                // New messages are capped at 200 client messages in the store. With 195 already
                // stored and 10 passed in, messageCount becomes 5, so only the first 5 are
                // inserted and sent and the other 5 are dropped. At 200 or more a toast is shown
                // and the method returns without calling the listener.
                if (!isStored) {
                    count = store.countClientMessages();
                    if (count >= 200) {
                        ToastUtils.showToast(app,
                                R.string.feedback_too_much);
                        return;
                    }

                    if (count + messageCount > 200) {
                        messageCount = 200 - count;
                    }
                }

                FeedbackMessage respMessage = null;
                int sentCount = 0;

                for (int i = 0; i < messageCount; ++i) {
                    FeedbackMessage message = messages.get(i);
                    long messageId = 0;
                    // New messages are inserted before any network check, so they stay in the
                    // store even when offline. Messages that are already stored reuse their rowId.
                    if (!isStored) {
                        messageId = insertMessage(message);
                    } else {
                        messageId = message.rowId;
                    }

                    // With no network the message stays unsent and the loop goes on to the next
                    // one.
                    if (!MailUtils.isNetworkAvailable(app)) {
                        continue;
                    }

                    // Every category other than Function is sent with the "bug" tag; Function
                    // messages are sent with an empty tag.
                    String type = "bug";
                    if (message.category == FeedbackMessage.MessageCategory.Function) {
                        type = "";
                    }

                    // Text, Image and LogTxt each go through their own protocol call; any other
                    // content type leaves respMessage null, so its row is not marked as sent.
                    switch (message.contentType) {
                    case Text:
                        respMessage = FeedbackProtocol.sendTextFeedback(message.content,
                                                                        type, app, provider,
                                                                        accounts, terminalStr);
                        break;

                    case Image:
                        respMessage = FeedbackProtocol.sendImageFeedback(message.imagePath,
                                                                         message.compressImagePath,
                                                                         message.rawImagePath, type,
                                                                         app, provider, accounts,
                                                                         terminalStr);
                        break;
                    case LogTxt:
                        respMessage = FeedbackProtocol.uploadLogFile(message.messageKey, type, app,
                                                                     provider, accounts,
                                                                     terminalStr);
                        break;
                    default:
                        respMessage = null;
                        break;
                    }

                    // The server's reply replaces the local row with sendState set to Send;
                    // sentCount counts only rows the store really updated.
                    if (respMessage != null) {
                        respMessage.sendState = FeedbackMessage.SendState.Send;
                        int updatedCount = updateMessage(respMessage, messageId);
                        if (updatedCount > 0) {
                            sentCount++;
                        } else {
                            LogUtils.e("FeedbackModel", "ERROR : updating message sent failed");
                        }
                    }
                }

                // Show the "sent" toast at most once per minute
                long currentTime = System.currentTimeMillis();
                // lastSendTime moves forward whenever more than 60 seconds have passed, even if
                // nothing was sent in this batch. If a toast window opened at time t and this
                // batch ends at t+30s, sentCount is set to 0 and no toast is shown.
                if (currentTime - lastSendTime > 60 * 1000) {
                    lastSendTime = currentTime;
                } else {
                    sentCount = 0;
                }

                if (sentCount != 0) {
                    ToastUtils.showToast(app,
                            R.string.feedback_sent);
                }

                // Called after the loop whether or not any message went out; this is the method's
                // parameter, not the listener field.
                if (listener != null) {
                    listener.onFinished();
                }
            }
        };

        Thread thread = new Thread(runnable, "FeSendMessageAsync");
        thread.start();
    }

    /**
     * 发送赞一个
     */
    public void sendPraise(final FeedbackMessage message,
                           final SendListener listener, final Account provider, final Account[] accounts, final String  terminalStr) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Once release has run, the context is null, so the praise is neither stored nor
                // sent and the listener is not called.
                if (context == null) {
                    return;
                }

                FeedbackMessage respMessage = null;
                String praise = context.getResources()
                                       .getString(R.string.feedback_user_praise);

                // A separate client-side praise record is stored, with refId pointing at the
                // praised message's server id. It is inserted before the network check, so it
                // exists even when offline.
                FeedbackMessage messageWillSave = new FeedbackMessage(praise, new Date(),
                                                                      FeedbackMessage.MessageRole.ClientSide);
                messageWillSave.category = FeedbackMessage.MessageCategory.Praise;
                messageWillSave.refId = message.messageId;

                long messageId = insertMessage(messageWillSave);
                int count = 0;

                // The original message is marked as praised in the store whether or not the praise
                // reaches the server.
                message.praiseState = FeedbackMessage.PraiseState.Praised;
                updateMessage(message, message.rowId);

                if (MailUtils.isNetworkAvailable(context)) {
                    // Uses the "praise" tag so the server gets it as praise and not as a bug
                    // report.
                    respMessage = FeedbackProtocol.sendTextFeedback(praise,
                                                                    "praise", context, provider, accounts, terminalStr);
                    if (respMessage != null) {
                        respMessage.sendState = FeedbackMessage.SendState.Send;
                        // The reply replaces the stored praise row, so its category is set back to
                        // Praise and the row stays out of queryMessages results.
                        respMessage.category = FeedbackMessage.MessageCategory.Praise;
                        count = updateMessage(respMessage, messageId);
                        if (count <= 0) {
                            LogUtils.e("FeedbackModel", "ERROR : praise message sent failed");
                        }
                    }
                }

                if (listener != null) {
                    listener.onFinished();
                }
            }
        };

        Thread thread = new Thread(runnable, "FePraiseMessageAsync");
        thread.start();
    }

    /**
     * Runs deleteMessages off the calling thread and calls the listener once the store call
     * returns.
     */
    public void deleteAllMessages(final SendListener listener, final String userId, final String email,
                                  final String gmail, final String yahoo) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                deleteMessages(userId, email, gmail, yahoo);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        };

        Thread thread = new Thread(runnable, "FeDeleteAllMessageAsync");
        thread.start();
    }

    /**
     * Runs the store's deleteFaqs on a background thread; there is no callback to tell when it is
     * done.
     */
    public void deleteHelpMessagesAsync() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                store.deleteFaqs();
            }
        };

        Thread thread = new Thread(runnable, "DeleteAllHelpMessage");
        thread.start();
    }

    /**
     * onFinished is called on the worker thread that did the work, not on the main thread.
     */
    public interface SendListener {
        public void onFinished();
    }

    /**
     * The contacts list is filled from the background thread, so the caller should read it only
     * after onFinished. A null or empty path list returns at once without calling the listener.
     */
    public void compressImages(final List<String> imagePaths, final List<FeedbackContact> contacts,
                               final CompressListener listener) {
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (String imagePath : imagePaths) {
                    // Each contact carries the source path in its phone field, the preview path in
                    // its name field and the compressed path in its email field. It is added only
                    // when both copies were saved.
                    FeedbackContact contact = new FeedbackContact();
                    contact.setPhone(imagePath);
                    contact.setName(saveImage(imagePath, 200,
                                              ImageType.PREVIEW_IMAGE));
                    contact.setEmail(saveImage(imagePath, 700,
                                               ImageType.COMPRESSED_IMAGE));
                    if (contact.getName() != null && contact.getEmail() != null) {
                        contacts.add(contact);
                    }
                }

                if (listener != null) {
                    listener.onFinished();
                }
            }
        };

        Thread thread = new Thread(runnable, "FeCompressImageAsync");
        thread.start();
    }

    /**
     * Builds a unique JPEG path under the thumbnail directory, then decodes the source with
     * sampleSize passed straight to BitmapUtils.decodeBitmap. The image is written back as JPEG at
     * quality 50. The method returns that path only if writing finished; a null decode, an IO
     * error or an OutOfMemoryError each give null.
     */
    private String saveImage(String imagePath, int sampleSize, ImageType imageType) {
        String bitmapPath = null;
        if (imageType == ImageType.PREVIEW_IMAGE) {
            bitmapPath = AttachmentUtils.getThumbnailDir(context)
                                        .getAbsolutePath() + File.separator + "feedback_preview" +
                                        nextStamp() + ".jpeg";
        } else if (imageType == ImageType.COMPRESSED_IMAGE) {
            bitmapPath = AttachmentUtils.getThumbnailDir(context)
                                        .getAbsolutePath() + File.separator + "feedback_compress" +
                                        nextStamp() + ".jpeg";
        } else {
            LogUtils.e("FeedbackModel", "unknown image type");
        }

        Bitmap bitmap = null;
        boolean saved = false;
        File file = new File(bitmapPath);
        FileOutputStream fos = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(imagePath, sampleSize);
            if (bitmap != null) {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                saved = true;
            }
        } catch (FileNotFoundException e) {
            LogUtils.e("FeedbackModel", "ERROR : saving bitmap failed, file not found, bitmap:%s",
                       bitmapPath);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e("FeedbackModel", "ERROR : saving bitmap failed, IO exception, bitmap:%s",
                       bitmapPath);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            LogUtils.e("FeedbackModel", "ERROR : saving bitmap failed, out of memory, bitmap:%s",
                       bitmapPath);
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including after an error, so no file handle is left
            // open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved ? bitmapPath : null;
    }

    /**
     * Synchronized because compressImages' thread and the pool's download tasks can ask for stamps
     * at the same time. Three calls in the same millisecond return S, then S_1, then S_2; the next
     * millisecond gives a new stamp and resets the counter.
     */
    private synchronized String nextStamp() {
        String stamp = dateFormat.format(new Date());
        if (stamp.equals(lastStamp)) {
            return stamp + "_" + (++stampSeq);
        }
        lastStamp = stamp;
        stampSeq = 0;
        return stamp;
    }

    /**
     * onFinished is called on the compression thread once every path has been handled.
     */
    public interface CompressListener {
        public void onFinished();
    }

    /**
     * Picks the file name prefix in saveImage; the decode size is passed separately.
     */
    private enum ImageType {
        PREVIEW_IMAGE, COMPRESSED_IMAGE
    }

    /**
     * Returns "0" when no id has been saved yet, so the first fetch asks the server from "0".
     */
    public static String getLastId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                                                               Context.MODE_PRIVATE);
        return prefs.getString("last_id", "0");
    }

    /**
     * apply writes to disk asynchronously, but the new value can be read at once through
     * getLastId.
     */
    public static void saveLastId(Context context, String lastId) {
        SharedPreferences prefs = context.getSharedPreferences("feedback",
                                                               Context.MODE_PRIVATE);
        prefs.edit()
             .putString("last_id", lastId)
             .apply();
    }

    /**
     * Downloads uri into a Feedback folder under the storage directory. The file is named with the
     * current milliseconds plus the text after the uri's last dot, so ".../pic.png" becomes
     * "<millis>.png". An empty uri returns null without touching the network.
     */
    public static String downloadImage(String uri, Context context, String created) {
        String path = null;
        if (TextUtils.isEmpty(uri)) {
            return path;
        }

        String[] names = uri.split("\\.");
        UnifiedEmailPreferences.getInstance(context);
        path = FileUtils2.getStorageDir() + "/Feedback";

        // Makes sure the target directory exists before the file stream is opened.
        AttachmentManagerUtilities.buildFile(path, true);
        OutputStream os = null;
        InputStream is = null;
        File localFile = null;
        boolean failed = false;
        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            // The file is created only after the connection's input stream opened, so a failed
            // connection leaves no file to clean up.
            localFile = new File(path, System.currentTimeMillis() + "." + names[names.length - 1]);
            os = new FileOutputStream(localFile);
            int len = 0;
            // Copies the body in 4 KB chunks until read returns -1.
            byte[] buffer = new byte[1024 * 4];
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (MalformedURLException e) {
            failed = true;
            LogUtils.e("FeedbackModel", "ERROR : saving ImageUrl failed ");
        } catch (IOException e) {
            failed = true;
            LogUtils.e("FeedbackModel", "ERROR : read or write failed ");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // A failed download deletes any partly written file and returns null, so callers never get
        // a path to a cut-off image.
        if (failed) {
            if (localFile != null && localFile.exists()) {
                localFile.delete();
            }
            path = null;
        } else {
            try {
                // On success the canonical path is returned; if that lookup fails, the file is
                // deleted and null is returned.
                path = localFile.getCanonicalPath();
            } catch (IOException e) {
                LogUtils.e("FeedbackModel", "ERROR : read or write failed ");
                if (localFile.exists()) {
                    localFile.delete();
                }
                path = null;
            }
        }

        return path;
    }

    /**
     * Queues one download task per message on the shared pool, so downloads may finish in any
     * order.
     */
    public void downloadImages(final List<FeedbackMessage> messages, final SendListener listener,
                               final Context context, final FeedbackManager manager) {
        new LinkedBlockingQueue<Runnable>();
        if (executor == null) {
            executor = ExecutorProvider.getThreadPool();
        }

        for (final FeedbackMessage message : messages) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String path = downloadImage(message.imageUrl, context, message.createdDate.toString(

                    ));
                    // A failed download only shows a toast; the message is not updated and the
                    // listener is not called for it.
                    if (null == path) {
                        ToastUtils.showToast(EmailApplication.getInstance(),
                                R.string.load_image_fail);
                    } else {
                        // Stores the downloaded file plus preview and compressed copies on the
                        // message, then saves it by server messageId, not by row id. The listener
                        // therefore fires once for each image that downloads.
                        message.rawImagePath = path;
                        message.imagePath = saveImage(path, 200,
                                                      ImageType.PREVIEW_IMAGE);
                        message.compressImagePath = saveImage(path,
                                                              700,
                                                              ImageType.COMPRESSED_IMAGE);

                        manager.updateByMessageId(message, message.messageId);
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread and blocks on the network, which is why checkMessages calls it
     * from a worker thread. The result starts as the store's unread flag and becomes true when the
     * server returns anything. With no network, or on any exception, the value set up to that
     * point is returned.
     */
    public boolean fetchFeedbackMessages(Context context) {
        boolean hasNews = false;
        if (!MailUtils.isNetworkAvailable(context)) {
            return hasNews;
        }

        try {
            hasNews = store.hasUnread();
            String lastId = getLastId(context);
            String deviceId = FeedbackProtocol.getDeviceUuid(context);
            List<FeedbackMessage> messages = FeedbackProtocol
                    .fetchMessages(deviceId, lastId, context);
            if (messages != null && messages.size() > 0) {
                hasNews = true;
                // The saved id is moved forward before the messages are inserted, so the next
                // fetch asks only for messages after this batch.
                updateLastId(context, messages);
                store.insertAll(messages);

                List<FeedbackMessage> msgs = new ArrayList<FeedbackMessage>();
                for (FeedbackMessage msg : messages) {
                    // Only messages whose content type prints as "1" are passed on for image
                    // download.
                    if (msg.contentType.toString()
                                       .equals("1")) {
                        msgs.add(msg);
                    }
                }

                if (msgs != null && msgs.size() > 0) {
                    downloadImages(msgs, listener, context, store);
                }

                hasNews = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNews;
    }

    /**
     * Answers true at once if the store has unread messages. Otherwise it asks the server, but
     * does not store the result or move the saved id, so the same server messages keep counting as
     * new until fetchFeedbackMessages runs.
     */
    public boolean hasFeedbackMessages(Context context) {
        boolean hasNews = false;
        if (!MailUtils.isNetworkAvailable(context)) {
            return hasNews;
        }

        try {
            hasNews = store.hasUnread();
            if (hasNews) {
                return hasNews;
            }

            String lastId = getLastId(context);
            String deviceId = FeedbackProtocol.getDeviceUuid(context);
            List<FeedbackMessage> messages = FeedbackProtocol
                    .fetchMessages(deviceId, lastId, context);
            if (messages != null && messages.size() > 0) {
                hasNews = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNews;
    }

    /**
     * Saves the largest numeric messageId in the batch. For ids "12", "7" and "x", "x" parses to
     * -1 and is ignored, so "12" is saved. If no id parses, the value saved is "0".
     */
    private void updateLastId(Context context, List<FeedbackMessage> messages) {
        int maxId = 0;
        for (FeedbackMessage message : messages) {
            if (message == null || message.messageId == null) {
                continue;
            }

            int current = -1;
            try {
                current = Integer.parseInt(message.messageId);
            } catch (Exception e) {
            }

            maxId = maxId >= current ? maxId : current;
        }

        saveLastId(context, "" + maxId);
    }

    /**
     * With checkOnly set, only hasFeedbackMessages runs and nothing is stored. Otherwise
     * fetchFeedbackMessages stores the new messages and starts image downloads. Either way, the
     * listener gets the result on the worker thread.
     */
    public void checkMessages(final CheckListener listener, final boolean checkOnly) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean newMessage = false;
                if (checkOnly) {
                    newMessage = hasFeedbackMessages(EmailApplication.getInstance()
                                                                     .getApplicationContext());
                } else {
                    newMessage = fetchFeedbackMessages(context);
                }
                if (listener != null) {
                    listener.onChecked(newMessage);
                }
            }
        };

        Thread thread = new Thread(runnable, "FeCheckFeedbackMessageAsync");
        thread.start();
    }

    /**
     * newMessage is true when there are unread local messages or the server returned new ones.
     */
    public interface CheckListener {
        public void onChecked(boolean newMessage);
    }
}
