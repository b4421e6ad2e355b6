/*
 * Holds an attachment's name together with its location, given either as a File or as a Uri. From
 * whichever location was supplied, it opens an output stream or resolves a filesystem path and a
 * file Uri.
 */
package com.velberia.email;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.velberia.emailcommon.utility.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AttachmentFileInfo {
    /**
     * Set only by the Uri constructor, and read only when mFile is null.
     */
    Uri mUri;
    String mFileName;
    File mFile;

    public AttachmentFileInfo(Uri uri, String filename) {
        mUri = uri;
        mFileName = filename;
    }

    public AttachmentFileInfo(File file, String filename) {
        mFile = file;
        mFileName = filename;
    }

    public Uri getmUri() {
        return mUri;
    }

    public File getmFile() {
        return mFile;
    }
    public String getmFileName(){
        return mFileName;
    }

    public OutputStream getOutputStream(Context context) throws FileNotFoundException {
        OutputStream os;
        // A File takes precedence; a Uri location is written through the content resolver instead.
        if (mFile != null) {
            os = new FileOutputStream(mFile);
        } else {
            ContentResolver cr = context.getContentResolver();
            os = cr.openOutputStream(mUri);
        }
        return os;
    }

    public String getPath() {
        if (mFile != null) {
            return mFile.getAbsolutePath();
        } else {
            // Takes its context from the application singleton, so unlike getOutputStream it needs
            // no Context argument.
            return FileUtils2.getPathFromUri(EmailApplication.getInstance().getApplicationContext(),mUri);
        }
    }

    public Uri getContentUri(){
        Uri contentUri = null;
        if (mFile != null) {
            contentUri = Uri.fromFile(mFile);
        } else {
            // A Uri location is first turned into a path, so the result is a file Uri rather than
            // the original Uri.
            File file = new File(getPath());
            contentUri = Uri.fromFile(file);
        }
        return contentUri;
    }
}
