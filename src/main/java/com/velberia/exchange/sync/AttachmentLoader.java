/*
 * Copies an attachment's bytes from a token stream into an output stream with progress updates,
 * then pulls one part out of the MIME message stored in cacheFile into a new temp file. Subclasses
 * implement parse and call downloadAndExtract, which runs the copy, sends a status callback, and
 * extracts the part whose index is the number at the end of the attachment location. Callers get
 * the result from getTempFile and remove it with deleteTempFile.
 */
package com.velberia.exchange.sync;

import android.content.Context;
import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.ErrorCodeException;
import com.velberia.emailcommon.TempDirectory;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.exchange.service.AttachmentService.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public abstract class AttachmentLoader extends TokenParser {
    protected final OutputStream outputStream;
    protected final EmailContent.Attachment attachment;
    protected final ProgressListener progressListener;
    protected final android.content.Context context;
    protected int bytesRead = 0;

    protected final File cacheFile;
    /**
     * Set only by extract, and only when the requested index exists among the collected attachment
     * parts; deleting the file does not clear this field.
     */
    protected File tempFile;

    public AttachmentLoader(Context context, InputStream inputStream,
            OutputStream outputStream, EmailContent.Attachment attachment, ProgressListener progressListener, File cacheFile)
            throws IOException {
        super(inputStream);
        this.context = context;
        this.outputStream = outputStream;
        this.attachment = attachment;
        this.progressListener = progressListener;
        this.cacheFile = cacheFile;
    }

    /**
     * Parses cacheFile as MIME, sorts its parts into viewables and attachments, and copies the
     * body of attachments[index] into a new file in the app cache dir. An index past the end
     * leaves tempFile unchanged without an error. A MessagingException is logged and any temp file
     * is deleted, while an IOException propagates after the finally block.
     */
    private void extract(int index) throws IOException {
        final ArrayList<MailPart> viewables = new ArrayList<MailPart>();
        final ArrayList<MailPart> attachments = new ArrayList<MailPart>();
        FileOutputStream out = null;
        FileInputStream fileInputStream = null;
        InputStream is = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            MimeUtility.collectParts(new MimeMessage(fileInputStream, true), viewables, attachments);
            if (attachments.size() > index) {
                tempFile = File.createTempFile("eas_","tmp", context.getCacheDir());
                out = new FileOutputStream(tempFile);
                MailPart p = attachments.get(index);
                is = p.getBody().getInputStream();

                IOUtils.copy(is, out);
            }
        } catch (MessagingException e) {
            LogUtils.w("Error in parsing eml file exception", e);
            deleteTempFile();
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (is != null) {
                is.close();
            }
            if (out != null) {
                out.close();
            }
            // Remove the temporary files whose names start with "body"
            File dir = TempDirectory.getTempDirectory();
            // The sweep covers the whole shared temp directory, not only files made by this call.
            for (File file : dir.listFiles()) {
                if (file.getName().startsWith("body")) {
                    if (!file.delete()) {
                        LogUtils.w("Parse big attachment exception, failed to delete temp file " + file.getName());
                    }
                }
            }
        }
    }

    /**
     * Takes the number after the last ':' or, when there is no ':', after the last lowercase
     * "%3a"; for example "x:y:2" gives 2 and "x%3a5" gives 5. A null attachment or location, or
     * one with neither separator, raises IOException, and a non-numeric tail makes parseInt throw
     * NumberFormatException.
     */
    private int getAttachmentIndex() throws IOException {
        // The index of the part is the number after the last separator in the location
        if (attachment == null) {
            throw new IOException("Attachment is null, throw up...");
        }
         String location = attachment.location;
        if (location == null) {
            throw new IOException("Attachment location null, throw up...");
        }
        if(!location.contains(":") 
        		&& !location.contains("%3a")) {
        	throw new IOException("Attachment location not standard, throw up...");
        }
        int pos;
        int sep;
        if (location.contains(":")) {
             pos = location.lastIndexOf(":");
             sep = ":".length();
        } else {
             pos = location.lastIndexOf("%3a");
             sep = "%3a".length();
        }
        return Integer.parseInt(location.substring(pos+sep));
    }

    private void extractAttachmentPart() throws IOException{
        extract(getAttachmentIndex());
    }

    /**
     * Passes attachment.mId as the download id, so the copy stops early if that download is being
     * canceled and then ends with ErrorCodeException.
     */
    private void downloadAttachment() throws ErrorCodeException, IOException{
        AttachmentResponseParser.copyWithProgress(getValueStream(), outputStream,
                attachment.size, progressListener, attachment.mId);
    }

    public boolean deleteTempFile() {
        return tempFile != null && tempFile.delete();
    }

    /**
     * Returns a new File for the same path, so callers do not share this object.
     */
    public File getTempFile() {
         return tempFile == null?null:new File(tempFile.getAbsolutePath());
    }
    
    /**
     * The download finishes before extraction starts, and extraction reads cacheFile rather than
     * the stream; a RemoteException from the status callback is only printed, so extraction still
     * runs.
     */
    protected void downloadAndExtract() throws ErrorCodeException, IOException{
        downloadAttachment();
        try {
            progressListener.callback.loadAttachmentStatus(attachment.messageKey, attachment.mId,
                    2, Integer.MAX_VALUE);// 通信完毕，开始解析
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        extractAttachmentPart();
    }

    @Override
    public abstract boolean parse() throws ErrorCodeException, IOException;
}
