/*
 * Keeps small strings in files private to the app and gives cache names for message bodies.
 * writeStringToFile replaces a named file in the app's files area with the string's bytes,
 * readFileToString reads such a file back, and deleteFiles removes names from the same directory.
 * All three print and swallow I/O errors rather than throw. bodyCacheName builds the file name
 * used by the others from the message's identifying values.
 */
package com.velberia.mail.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CacheFileUtils {

    public static void writeStringToFile(Context context, String value, String fileName) {
        if (null == value)
            return;

        FileOutputStream fos = null;
        try {
            // Any earlier file of this name is removed before opening, so the write always starts
            // from an empty file.
            context.deleteFile(fileName);
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Uses the platform default charset, which readFileToString also uses when decoding.
            fos.write(value.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFileToString(Context context, String fileName) {
        BufferedReader reader = null;
        String result = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)),
                    5 * 1024);
            String line = "";
            StringBuilder build = new StringBuilder();
            // line starts as "" so the loop runs at least once; readLine strips line terminators
            // and nothing is added back, so "a\nb" reads back as "ab".
            while (line != null) {
                line = reader.readLine();
                if (line != null)
                    build.append(line);
            }
            result = build.toString();
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file or a read error gives "", the same result as an empty file.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteFiles(Context context, ArrayList<String> fileNames) {
        if (null == fileNames || fileNames.size() == 0)
            return;
        File filesDir = context.getFilesDir();
        for (String fileName : fileNames) {
            File file = new File(filesDir, fileName);
            // Names that are missing or point at directories are skipped, and a failed delete is
            // ignored.
            if (file.exists() && file.isFile())
                file.delete();
        }
    }
    
    public static String bodyCacheName(long accountId, String folderServerId, long messageId, 
    		String itemInfo, boolean isMessageFirst) { 
    	// The name carries only the hash of the five values, so equal values always map to the
    	// same file; the hash can be negative, giving names such as "ksmail_body_-42".
    	return "ksmail_body_" + String.valueOf(com.google.common.base.Objects.hashCode(Long.valueOf(accountId), folderServerId,
    			Long.valueOf(messageId), itemInfo, Boolean.valueOf(isMessageFirst))); 
    }
}
