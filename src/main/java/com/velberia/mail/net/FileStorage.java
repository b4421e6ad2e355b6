/*
 * Persists strings as Java-serialized String objects in a file under the app's cache directory,
 * using external cache when external storage is mounted and internal cache otherwise. saveStrings
 * writes one string per call, either replacing the file or appending to its existing object
 * stream, and loadStrings reads every string back in order. Both methods swallow errors after
 * printing the stack trace: a failed save gives the caller no sign, and a failed load returns the
 * strings read before the failure, possibly none.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileStorage {
    /**
     * Recomputed at the start of each save and load, so a save and a later load only reach the
     * same file when the storage state is the same.
     */
    private static File cacheDir;

    public static void saveStrings(Context context, String strings, String fileName, boolean isAppend) {
        OutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;

        if (Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        try {
            File journalFile = new File(cacheDir, fileName);
            // Checked before the output stream is opened, because opening creates the file.
            boolean journalFileExist = journalFile.exists();
            // With isAppend false the file is truncated, so the string written becomes its only
            // content.
            outputStream = new FileOutputStream(journalFile, isAppend);
            // Constructing the stream writes its 4-byte header at once, at the current end of the
            // file.
            objectOutputStream = new ObjectOutputStream(outputStream);
            // A file that did not exist keeps the header, since the reader needs one at its start.
            if (isAppend && journalFileExist) {
                // Drop the stream header just written so the appended object continues the existing stream
                FileChannel fileChannel = ((FileOutputStream) outputStream).getChannel();
                fileChannel.truncate(fileChannel.position() - 4);
            }
            objectOutputStream.writeObject(strings);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: one overwriting save followed by two appended saves yields a list of three strings
     * in write order.
     */
    public static List<String> loadStrings(Context context, String fileName) {
        List<String> strings = new ArrayList<String>();
        FileInputStream is = null;
        ObjectInputStream fis = null;

        if (Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        File stars = new File(cacheDir, fileName);
        String str;

        try {
            is = new FileInputStream(stars);
            // An empty file has no stream header, so this throws and the empty list is returned.
            fis = new ObjectInputStream(is);
            // Reads until the file stream reports no remaining bytes; an object that is not a
            // String raises ClassCastException, which the generic catch turns into an early stop.
            while (is.available() > 0) {
                str = (String) fis.readObject();
                strings.add(str);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strings;
    }
}
