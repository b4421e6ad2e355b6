/*
 * Stores message bodies as files in the app's private files directory. generateMessageFileName
 * derives a file name from message fields, writeBodyToPrivateFile stores text under that name,
 * readBodyFromPrivateFile loads it back, and deleteAllLargeMessage removes a list of such files.
 * Writes go through a temporary file that is renamed into place, and both reading and writing use
 * the platform default charset. The two SQL strings each take one ? argument and select
 * htmlContent and textContent of bodies whose message has turncated = '1', for an account or for
 * one message.
 */
package com.velberia.mail.utils;

import android.content.Context;

import com.google.common.base.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 负责大邮件正文的读写
 *
 * 大邮件正文存放在私有文件中。
 */
public class LargeBodyUtilities {
    public static final String LARGE_BODY_PREFIX = "ksmail_body_";
    public static final String LARGE_BODY_PATH_WHERE_ACCOUNT_ID =
            "select htmlContent, textContent from Body where Body.messageKey in"
                    + " (select _id from Message where turncated='1' and accountKey = ?)";
    public static final String LARGE_BODY_PATH_WHERE_MESSAGE_ID =
            "select htmlContent, textContent from Body where Body.messageKey in"
                    + " (select _id from Message where turncated='1' and _id = ?)";

    /**
     * 根据账户id, 邮件subject, 发送时间, 发件人以及是否为html正文等参数的hash code生成文件名
     */
    public static String generateMessageFileName(long accountId, String subject, long timeReceived, String senderName,
                                                 boolean isHtmlContent) {
        // Objects.hashCode combines the five values, so equal inputs always give the same name,
        // but different messages can share one. The hash is a signed int, so a hash of -42 gives
        // ksmail_body_-42.
        return LARGE_BODY_PREFIX +
                String.valueOf(Objects.hashCode(accountId,subject,timeReceived,senderName,isHtmlContent));
    }

    /**
     * 将邮件内容写入文件(私有存储，删除应用时自动清理)
     * @param context
     * @param content
     * @param filePath
     */
    public static void writeBodyToPrivateFile(Context context, String content, String filePath) {
        // A null body does nothing and leaves any existing file as it was.
        if (content != null) {
            FileOutputStream fos = null;
            String tmpPath = filePath + ".tmp";
            boolean written = false;

            try {
                // Any earlier file with this name is replaced only once the new content is written in full.
                fos = context.openFileOutput(tmpPath, Context.MODE_PRIVATE);
                fos.write(content.getBytes());
                fos.close();
                fos = null;
                File dir = context.getFilesDir();
                // renameTo reports failure by returning false rather than throwing; written then
                // stays false, as it does after any exception.
                written = new File(dir, tmpPath).renameTo(new File(dir, filePath));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // On a failed path the temporary file is removed and filePath keeps whatever it
                // held before.
                if (!written) {
                    context.deleteFile(tmpPath);
                }
            }
        }
    }

    /**
     * 从文件里读取邮件正文
     * @param context
     * @param filePath
     * @return
     */
    public static String readBodyFromPrivateFile(Context context, String filePath) {
        String body = null;
        FileInputStream fis = null;

        try {
            fis = context.openFileInput(filePath);
            // The buffer is sized by available() and filled by a single read. A missing file or
            // any error returns null rather than throwing.
            byte[] input = new byte[fis.available()];
            fis.read(input);
            body = new String(input);

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return body;
    }

    /**
     * 删除所有大邮件文件
     * @param context
     * @param largeMessages
     */
    public static void deleteAllLargeMessage(Context context, ArrayList<String> largeMessages) {
        // A null or empty list does nothing.
        if (largeMessages == null || largeMessages.size() == 0)
            return;

        File privateFileDir = context.getFilesDir();
        for(String name: largeMessages) {
            File largeBodyFile = new File(privateFileDir, name);

            // Names resolve in the same directory openFileOutput writes to. Only existing regular
            // files are deleted, and a failed delete is ignored.
            if (largeBodyFile.exists() && largeBodyFile.isFile()) {
                largeBodyFile.delete();
            }
        }
    }
}
