/*
 * Decrypts a downloaded attachment off the main thread. onPreExecute may show a progress panel.
 * doInBackground has MailEncryptEngine decrypt the file into a subdirectory named by the message
 * id. onPostExecute dismisses the panel and notifies a listener. The mode given at construction
 * decides which of these UI steps take effect.
 */
package com.velberia.mailencrypt;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.velberia.email.EmailApplication;
import com.velberia.mail.secureconversation.actionbar.LoadingListener;

public class AttachmentDownloadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Mode values are compared against the mode field: only MODE_WITH_DIALOG shows progress, and
     * only MODE_WITH_CALLBACK keeps the listener.
     */
    public static int MODE_WITH_DIALOG = 0;
    public static int MODE_SILENT = 1;
    public static int MODE_WITH_CALLBACK = 2;
    private long messageId;
    private String fileUri;
    private String fileName;
    private int mode;
    private Context context;
    private LoadingListener callback;

    public AttachmentDownloadTask(Context context, long messageId, String fileUri, String fileName, int mode, LoadingListener callback) {
        this.messageId = messageId;
        // Uri.decode turns percent escapes back into plain characters before the path is used.
        this.fileUri = Uri.decode(fileUri);
        this.fileName = fileName;
        this.mode = mode;
        this.context = context;
        // The listener is stored only in callback mode, so other modes never call onFinished even
        // if a listener is passed.
        if (mode == MODE_WITH_CALLBACK) {
            this.callback = callback;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mode == MODE_WITH_DIALOG) {
            // The context must be an Activity in dialog mode, or this cast throws.
            MailEncryptEngine.showEncryptProgress((Activity) context);
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {

        MailEncryptEngine.decryptMessage(EmailApplication.getInstance(), fileUri.replace("file:///", ""), MailEncryptEngine.getEncryptSubDirectory(String.valueOf(messageId)), messageId, fileName);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Called in every mode, including modes that never showed the panel.
        MailEncryptEngine.dismissEncryptProgress();
        if (callback != null) {
            callback.onFinished();
        }

    }
}
