/*
 * Decrypts an encrypted mail off the UI thread. The constructor stores the message key, the
 * decoded file URI and the body. The background step decrypts into a directory named after the
 * message key. A progress dialog may be shown before that step and is dismissed after it.
 */
package com.velberia.mailencrypt;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.velberia.email.EmailApplication;

/**
 * 邮件解密的工具类，解密操作在非UI线程完成
 *
 */

public class DecryptMailTask extends AsyncTask<Void, Void, Void> {

    /**
     * These are the caller origins passed as from; only FROM_RENDER_MESSAGE shows the dialog, so
     * that caller must pass an Activity context.
     */
    public static int FROM_RENDER_MESSAGE  = 0;
    public static int FROM_DOWNLOAD_ATTACHMENT = 1;

    private long mMessageKey;
    private String mBody;
    private String mUri;
    private int mFrom;
    private Context mContext;

    public DecryptMailTask(Context context, long messageKey, String uri, String body, int from) {
        this.mMessageKey = messageKey;
        this.mUri = Uri.decode(uri);
        this.mBody = body;
        this.mFrom  = from;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mFrom == FROM_RENDER_MESSAGE) {
            MailEncryptUtils.showDecryptDialog((Activity)mContext);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // 解密，保存邮件正文完成
        MailEncryptUtils.decryptMail(EmailApplication.getInstance(),
                mUri.replace("file:///", ""),
                MailEncryptUtils.getEncryptDefaultDirectory(String.valueOf(mMessageKey)),
                mMessageKey, mBody);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        MailEncryptUtils.dismissDecryptDialog();
    }
}
