/*
 * Downloads one skin file over HTTP in the background, saves it under the per-user skin directory
 * and compares its SHA-256 hex digest with the code stored for the same file name in the "Skin"
 * preferences. The constructor reads that stored code; downloadSkin then sets the url field that
 * fetchRemoteCode requests, so the two must run in that order. Read progress goes from
 * ProgressInputStream through publishProgress to onProgress, and the outcome reaches onResult on
 * the UI thread; callers see both by overriding those empty hooks.
 */
package com.velberia.skin.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.skin.SkinUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class FileDownloadTask extends AsyncTask {
    private final String tag = "FileDownLoadAsyncTask";
    private String url = "";
    private Context context;
    private String fileName;
    /**
     * Code read once in the constructor, "" when none is stored under fileName; the fresh digest
     * is compared against it.
     */
    private final String cachedCode;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] url) {
        // Only the first argument is used, as the download URL.
        return downloadSkin((String) url[0]);
    }

    /**
     * Gets one value on the UI thread, the percent read so far; empty until overridden.
     */
    protected void onProgress(Integer... progress) {

    }

    @Override
    protected void onPostExecute(Object o) {
        onResult(((String) o));
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        // publishProgress receives an Integer[] as its whole varargs array, so this cast gets back
        // that same array.
        onProgress((Integer[]) progress);
    }

    /**
     * Gets "success" only when the downloaded file's digest equals cachedCode, otherwise null,
     * failed requests included.
     */
    protected void onResult(String md5) {

    }

    public FileDownloadTask(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        // Mode 0 is MODE_PRIVATE; reading at construction means a later change to the stored code
        // doesn't affect this task.
        SharedPreferences sharedPreference = context.getSharedPreferences("Skin", 0);
        cachedCode = sharedPreference.getString(fileName, "");
    }

    protected String downloadSkin(String... urls) {
        this.url = urls[0];
        File file = new File(SkinDownloadManager.getSkinDirectory(EmailApplication.getInstance().getApplicationContext()));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        String result = "success";
        // Null when the request threw or the status wasn't 200, and a null code never matches, so
        // the result is null.
        String code = fetchRemoteCode();
        // Example: the file downloads and its digest differs from cachedCode; it is still saved,
        // but the task reports null.
        if (TextUtils.equals(code, cachedCode)) {
            LogUtils.i(tag, "read first time");
            return result;
        }
        LogUtils.e(tag, fileName + " first code:" + code);
        return null;
    }

    private String fetchRemoteCode() {
        // Stays null when the status isn't 200, and that null value is returned.
        String sha256Code = null;
        // A new client per call, whose connection manager is shut down in finally on success and
        // on exceptions alike.
        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpGet get = new HttpGet(this.url);
            HttpResponse response = client.execute(get);
            int stat = response.getStatusLine().getStatusCode();
            if (stat == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                // Negative when the server gives no length; then the listener below publishes
                // nothing.
                long contentLength = entity.getContentLength();
                InputStream instream = entity.getContent();

                ProgressInputStream inputStream = new ProgressInputStream(instream, new ProgressListener() {
                    @Override
                    public void onBytesRead(long ongoingBytes) {
                        if (contentLength > 0) {
                            // Percent read: 512 of 2048 bytes gives 512 * 100 / 2048 = 25;
                            // multiplying in long before dividing keeps precision.
                            publishProgress(new Integer[]{(int) (ongoingBytes * 100 / contentLength)});
                        }
                    }
                });

                // Buffers the whole body in memory in 1024-byte reads, each firing the listener
                // above.
                byte[] read = this.readStreamBytes(inputStream, (int) contentLength);
                sha256Code = SkinUtils.sha256Hex(read);
                // Written before the digest comparison, so an existing copy is replaced even when
                // it matches; a write failure lands in the catch below and yields null.
                File saved = saveFile(read, SkinDownloadManager.getSkinDirectory(context), fileName);
                if (!TextUtils.equals(sha256Code, cachedCode) && saved != null) {
                    LogUtils.e(tag, "size: " + saved.length() + " , modify:" + saved.lastModified());
                }
            }
            return sha256Code;
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (ConnectTimeoutException cte) {
            cte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null && client.getConnectionManager() != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    public byte[] readStreamBytes(InputStream in, int length) throws IOException {

        if (in == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[1024];
            int nRead;
            while ((nRead = in.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, nRead);
            }

            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                byteArrayOutputStream.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates missing directories, replaces a same-named file and writes content in one call;
     * write errors propagate, close errors are only printed.
     */
    public static File saveFile(byte[] content, String savePath, String filename) throws IOException {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;

        try {
            File dir = new File(savePath);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            file = new File(savePath + File.separator + filename);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(content);
        } finally {
            // Closed first so its buffered bytes are flushed into fos before fos closes.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }
}
