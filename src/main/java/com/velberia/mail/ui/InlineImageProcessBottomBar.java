/*
 * Renders a bottom action bar for an image picked from a mail body, and runs save, share, copy and
 * a toggle of an extra options panel on one target URI. The caller sets that URI with setTargetUri
 * before a tap; each action reads it, and reset clears it. Save picks a source kind from the URI
 * prefix and passes the URI to a background SaveImageTask. That task copies or downloads the image
 * into the save directory and returns a message, which is shown as a toast on the UI thread. After
 * save, share and copy, the bar calls the registered listener.
 */
package com.velberia.mail.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class InlineImageProcessBottomBar extends RelativeLayout {

    /**
     * Source kinds for SaveImageTask, picked in processInlineImageSave from the URI prefix; each
     * value selects one branch of the switch in saveImage.
     */
    private static final int IMAGE_TYPE_INTERNAL = 1;
    private static final int IMAGE_TYPE_WEB = 2;
    private static final int IMAGE_TYPE_FILE = 3;
    private static final int IMAGE_TYPE_EML = 4;

    /**
     * 保存按钮
     */
    private TextView mSaveIcon;
    /**
     * Fwd按钮
     */
    private TextView mFwdIcon;
    /**
     * Share按钮
     */
    private TextView mShareIcon;
    /**
     * more按钮
     */
    private TextView mMoreIcon;
    private TextView mCopyIcon;

    /**
     * more菜单Panel
     */
    private ViewGroup mMoreOptsPanel;

    /**
     * 底部操作栏 Button 点击事件
     */
    public interface OnButtonClickListener {
        /**
         * Called after the save, share or copy button has run its action; the more button does not
         * call it.
         */
        void onButtonClick();
    }

    /**
     * Optional; notifyCaller skips it when null.
     */
    private OnButtonClickListener mOnButtonClickListener;

    private final Context mContext;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * URI of the image the buttons act on; when null or empty, save, share and copy do nothing.
     */
    private String mTargetUri;

    /**
     * 设置操作对象
     */
    public void setTargetUri(String uri) {
        mTargetUri = uri;
    }

    /**
     * Clears the target and collapses the more panel, so the next use starts with the panel hidden
     * and no stale image.
     */
    public void reset() {
        mTargetUri = null;
        mMoreOptsPanel.setVisibility(View.GONE);
    }

    public InlineImageProcessBottomBar(Context context) {
        // Passes null attributes so both constructors share the same inflation path.
        this(context, null);
    }

    public InlineImageProcessBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.inline_image_process_bottom_bar, this, true);
        mSaveIcon = (TextView) findViewById(R.id.inline_save);
        mFwdIcon = (TextView) findViewById(R.id.inline_fwd);
        mShareIcon = (TextView) findViewById(R.id.inline_share);
        mMoreIcon = (TextView) findViewById(R.id.inline_more);
        mMoreOptsPanel = (ViewGroup) findViewById(R.id.more_options_layout);
        mCopyIcon = (TextView) findViewById(R.id.inline_copy);
        // Listeners are installed only after all views are looked up, because the install step
        // checks them for null.
        installListeners4CommonOptions();
    }

    private void setClickListener(final TextView textView, OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    private void notifyCaller() {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onButtonClick();
        }
    }

    private void installListeners4CommonOptions() {
        // If any of these four views is missing from the layout, no button gets a listener at all.
        if (mSaveIcon == null || mFwdIcon == null || mShareIcon == null || mMoreIcon == null) {
            return;
        }

        setClickListener(mSaveIcon, new OnClickListener() {
            @Override
            public void onClick(View view) {
                processInlineImageSave();
                // The listener is notified right after the action starts; for save, the copy is
                // still running in the background task at that point.
                notifyCaller();
            }
        });
        setClickListener(mShareIcon, new OnClickListener() {
            @Override
            public void onClick(View view) {
                processInlineImageShare();
                notifyCaller();
            }
        });
        setClickListener(mMoreIcon, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles the panel and does not notify the caller.
                processInlineImageMoreOpts();
            }
        });
        setClickListener(mCopyIcon, new OnClickListener() {
            @Override
            public void onClick(View view) {
                processInlineImageCopy();
                notifyCaller();
            }
        });
    }

    /**
     * 保存邮件正文里的图片
     */
    public void processInlineImageSave() {
        // With no target set, a tap does nothing, not even logging the event.
        if (!TextUtils.isEmpty(mTargetUri)) {
            MailStatistics.logEvent("WPSMAIL_CON_0E");
            if (mTargetUri.startsWith(ContentResolver.SCHEME_CONTENT + "://" + getContext().getResources().getString(R.string.eml_attachment_provider))) {
                // eml image
                new SaveImageTask(IMAGE_TYPE_EML).execute(mTargetUri);
            } else if (mTargetUri.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
                //	内部附件
                new SaveImageTask(IMAGE_TYPE_INTERNAL).execute(mTargetUri);
            } else if (mTargetUri.startsWith(ContentResolver.SCHEME_FILE + "://")) {
                //本地文件系统 FILE//
                new SaveImageTask(IMAGE_TYPE_FILE).execute(mTargetUri);
            } else if (mTargetUri.startsWith("http://") || mTargetUri.startsWith("https://")) {
                //网络图片
                new SaveImageTask(IMAGE_TYPE_WEB).execute(mTargetUri);
            } else {
                // Any other prefix gets only the failure toast, and no task is started.
                ToastUtils.showToast(mContext, getResources().getString(R.string.save_picture_failed));
            }
        }
    }

    /**
     * 根据 Attachment 对象复制图片文件至保存目录
     *
     * @return 目标文件的全路径；源文件或目标文件无法打开或复制失败时返回 null
     */
    private String copyImageAttachmentToExternal(Context context, EmailContent.Attachment attachment) {
        // Stays null unless a target file is created, and is reset to null when the copy fails.
        String filename = null;
        if (attachment != null && !TextUtils.isEmpty(attachment.contentUri)) {
            String srcPath;
            if (attachment.isSaved() && attachment.contentUri.startsWith(ContentResolver.SCHEME_FILE + "://")) {
                srcPath = attachment.contentUri.substring(7);
            } else {
                srcPath = AttachmentUtils.toFileUri(context, Uri.parse(attachment.contentUri)).substring(7);
            }
            // createTargetFile picks the file inside the save directory from the attachment's
            // name; a null result skips the copy, and the method returns null.
            File file = FileUtils2.createTargetFile(FileUtils2.getSaveDir(), attachment.fileName);
            if (file != null) {
                filename = file.getAbsolutePath();
                // Builds the URI for the media scanner; the name is encoded so characters such as
                // spaces form a valid URI.
                String imageSaveUri = "file://" + file.getParent() + File.separator;
                try {
                    String encodedName = URLEncoder.encode(file.getName(), "UTF-8");
                    // URLEncoder turns a space into +, which in a URI path would stay a literal
                    // plus, so my pic.png becomes my+pic.png and then my%20pic.png.
                    encodedName = encodedName.replace("+", "%20");//空格编码为%20
                    imageSaveUri += encodedName;
                } catch (UnsupportedEncodingException e1) {
                    //编码失败时直接使用绝对路径
                    imageSaveUri = "file://" + filename;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(srcPath);
                    out = new FileOutputStream(filename);
                    AttachmentUtils.copyStream(in, out);

                    // The scan broadcast is sent only after the copy succeeds, so the media
                    // scanner indexes the new image.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.parse(imageSaveUri));
                    context.sendBroadcast(scanIntent);
                } catch (FileNotFoundException e) {
                    // Source or target could not be opened; the caller then shows the failure
                    // message.
                    filename = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deletes the partly written target so a broken image is not left in the save
                    // directory.
                    new File(filename).delete();
                    filename = null;
                } finally {
                    // Streams are closed on every path, each in its own try, so a failure closing
                    // one still closes the other.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return filename;
    }

    /**
     * Copies an image from the eml attachment provider into the save directory through the content
     * resolver. Unlike copyImageAttachmentToExternal, it returns the finished success message with
     * the saved path, or null when no target file could be made or the copy failed.
     */
    private String saveEmlImageToExternal(Context context, String uri) {
        String filename = null;
        if (!TextUtils.isEmpty(uri)) {
            // The file name comes from the second-to-last path segment; for a URI ending in
            // .../photo.png/1, that is photo.png.
            String[] pathInfo = uri.split(File.separator);
            File file = FileUtils2.createTargetFile(FileUtils2.getSaveDir(),
                    pathInfo[pathInfo.length - 2]);
            if (file != null) {
                filename = file.getAbsolutePath();

                InputStream in = null;
                OutputStream out = null;
                try {
                    Uri contentUri = Uri.parse(uri);
                    in = context.getContentResolver()
                            .openInputStream(contentUri);
                    out = new FileOutputStream(filename);
                    AttachmentUtils.copyStream(in, out);
                } catch (FileNotFoundException e) {
                    // Returning from the catch still runs the finally block, so open streams are
                    // closed before null reaches the caller.
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(filename).delete();
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only on a successful copy; the path is wrapped in the success text,
                // which the task shows as is.
                filename = mContext.getResources().getString(
                        R.string.save_picture_success_as, filename);
            }
        }
        return filename;
    }

    /**
     * 共享邮件正文里的图片
     */
    private void processInlineImageShare() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        if (!TextUtils.isEmpty(mTargetUri)) {
            ArrayList<Uri> attachmentUris = new ArrayList<Uri>();
            // Beyond the isEmpty check, this drops a whitespace-only target, so the list may be
            // empty when passed on.
            if (mTargetUri != null && mTargetUri.trim().length() > 0) {
                attachmentUris.add(Uri.parse(mTargetUri));
            }

            Intent share = AttachmentManagerUtilities.buildSendFile(mContext, attachmentUris);
            // No chooser is shown when buildSendFile returns null.
            if (share != null) {
                mContext.startActivity(Intent.createChooser(
                        share, getResources().getText(R.string.sharing)));
            }
        }
    }

    /**
     * 处理邮件正文图片的 "更多" 选项
     */
    private void processInlineImageMoreOpts() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        if (mMoreOptsPanel.getVisibility() == View.VISIBLE) {
            mMoreOptsPanel.setVisibility(View.GONE);
        } else {
            mMoreOptsPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 复制邮件正文里的图片
     */
    private void processInlineImageCopy() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        // Only content URIs are put on the clipboard, and ClipData.newUri uses the content
        // resolver to fill in the clip's MIME types. Other schemes are ignored with no message.
        if (!TextUtils.isEmpty(mTargetUri) && mTargetUri.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipdata = ClipData.newUri(mContext.getContentResolver(),
                    "URI", Uri.parse(mTargetUri));
            clipboard.setPrimaryClip(clipdata);
        }
    }

    /**
     * 保存图片task
     */
    class SaveImageTask extends AsyncTask<String, Void, String> {
        /**
         * Fixed per task from the URI prefix; a task instance runs once, because AsyncTask does
         * not allow a second execute.
         */
        final int imageType;

        public SaveImageTask(int imagetype) {
            imageType = imagetype;
        }

        /**
         * Runs on the background thread with the target URI as the first argument. res starts as
         * the failure text, and each branch replaces it only on success, so any path that does not
         * succeed ends in the failure toast.
         */
        protected String saveImage(String... p) {
            File targetFile = null;
            String res;
            res = mContext.getResources().getString(R.string.save_picture_failed);

            String imageUri = p[0];
            switch (imageType) {
                case IMAGE_TYPE_INTERNAL: {
                    String[] pathInfo = imageUri.split(File.separator);
                    long attId = -1;
                    try {
                        // The second-to-last segment is read as an attachment id, so .../42/RAW
                        // gives 42; a non-number means the URI is some other content URI.
                        attId = Long.parseLong(pathInfo[pathInfo.length - 2]);
                    } catch (NumberFormatException e) {
                        // Fallback: resolve the content URI to a file path through MediaStore and
                        // copy that file; the break below skips the attachment lookup.
                        String path = getPathFromUri(mContext, Uri.parse(imageUri));
                        if (!TextUtils.isEmpty(path)) {
                            File srcFile = new File(path);
                            String oldName = PathUtils.getFileName(path);
                            File pathParentFile = FileUtils2.getSaveDir();
                            targetFile = null;
                            try {
                                targetFile = ToastUtils.createFile(pathParentFile, oldName);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            if (targetFile != null) {
                                try {
                                    FileUtils.copyFile(srcFile, targetFile);
                                    res = mContext.getResources().getString(
                                            R.string.save_picture_success_as, targetFile.getAbsolutePath());
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    // An id with no stored attachment yields null and leaves the failure message.
                    EmailContent.Attachment att = EmailContent.Attachment.restoreById(mContext, attId);
                    if (att != null) {
                        String resultPath = copyImageAttachmentToExternal(EmailApplication
                                .getInstance().getApplicationContext(), att);
                        if (!TextUtils.isEmpty(resultPath)) {
                            res = mContext.getResources().getString(R.string.save_picture_success_as,
                                    resultPath);
                        }
                    }
                    break;
                }

                case IMAGE_TYPE_WEB: {
                    // The target name is taken from the URL; if createFile throws, targetFile
                    // stays null and the failure message stands.
                    String name = PathUtils.getFileName(imageUri);
                    File pathParentFile = FileUtils2.getSaveDir();
                    targetFile = null;
                    try {
                        targetFile = ToastUtils.createFile(pathParentFile, name);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (targetFile != null) {
                        // downloadImage returns the message to show, whether the download succeeds
                        // or fails.
                        res = downloadImage(imageUri, targetFile);
                    }
                    break;
                }

                case IMAGE_TYPE_FILE: {
                    File file = FileUtils2.createTargetFile(FileUtils2.getSaveDir(), FilenameUtils.getName(imageUri));
                    if (file != null) {
                        File srcFile = new File(imageUri.substring(7));
                        if (srcFile.exists()) {
                            try {
                                FileUtils.copyFile(srcFile, file);
                                res = mContext.getResources().getString(R.string.save_picture_success_as, file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }

                case IMAGE_TYPE_EML: {
                    String resultPath = saveEmlImageToExternal(EmailApplication
                            .getInstance().getApplicationContext(), imageUri);
                    if (!TextUtils.isEmpty(resultPath)) {
                        // saveEmlImageToExternal already returns the full success text, so it is
                        // used directly.
                        res = resultPath;
                    }
                    break;
                }
            }
            return res;
        }

        protected void showResult(String s) {
            // Runs from onPostExecute on the UI thread, where toasts can be shown.
            ToastUtils.showToast(mContext, s);
        }

        /**
         * Returns the path of a null-scheme or file URI directly. For a content URI, it reads the
         * DATA column of the first row. It yields null when the query returns nothing, when the
         * column is absent, or when the scheme is anything else.
         */
        public String getPathFromUri(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            String data = null;
            String scheme = uri.getScheme();
            if (scheme == null) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Files.FileColumns.DATA}, null, null,
                        null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
            }
            return data;
        }

        /**
         * Streams the URL's response into f in 4096-byte chunks and returns the message to show.
         * The success text is set only after the whole body is written and both streams are
         * closed.
         */
        public String downloadImage(String url, File f) {
            String msg = mContext.getResources().getString(R.string.save_picture_failed);
            HttpURLConnection c = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL u = new URL(url);
                c = (HttpURLConnection) u.openConnection();
                is = c.getInputStream();
                fos = new FileOutputStream(f);
                byte[] buffer = new byte[4096];
                int len = 0;

                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
                msg = mContext.getResources().getString(R.string.save_picture_success_as, f.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                IOUtils.closeQuietly(fos);
                // A failed download removes the partial file so it is not left behind.
                f.delete();
            } finally {
                // closeQuietly ignores nulls and streams already closed above, so these calls are
                // harmless on every path.
                IOUtils.closeQuietly(fos);
                IOUtils.closeQuietly(is);
                if (c != null) {
                    // Releases the connection even when reading failed.
                    c.disconnect();
                }
            }
            return msg;
        }

        @Override
        protected String doInBackground(String... params) {
            // The result string is handed to onPostExecute.
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }
}
