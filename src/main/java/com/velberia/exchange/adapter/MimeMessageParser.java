/*
 * Base for parsers that save a streamed attachment and then pull one part out of an EML file.
 * parseAttachment, called by subclasses, first copies the chunked stream to mMimeOutputStream
 * while reporting progress, then notifies the callback. After that it reads the part index from
 * the end of the attachment location and copies that part of mEmlFile into a temporary file in the
 * cache directory. That file is exposed through mOutFile, and mStatus holds a status code that a
 * subclass sets.
 */
package com.velberia.exchange.adapter;

import android.content.Context;
import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.emailcommon.TempDirectory;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.exchange.service.EasAttachmentLoader;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public abstract class MimeMessageParser extends Parser {
    /**
     * Used by parseLocation to find where the trailing part index starts, in both the plain and
     * the percent-encoded form of the colon.
     */
    private static final String COLON = ":";
    private static final String COLON_ENCODED = "%3a";

    protected final Context mContext;
    protected final OutputStream mMimeOutputStream;
    protected final EmailContent.Attachment mAttachment;
    protected final EasAttachmentLoader.ProgressCallback mCallback;
    protected File mOutFile;
    protected final File mEmlFile;
    /**
     * Stays 0 unless a subclass assigns a parsed status.
     */
    protected int mStatus = 0;

    /**
     * Returns false when no temp file was created or the delete fails; mOutFile keeps its path
     * afterwards.
     */
    public boolean deleteCacheAttachmentFile() {
        return mOutFile != null && mOutFile.delete();
    }

    public File getCacheAttachmentFile() {
        // Returns a fresh File with the same absolute path on each call, or null if no temp file
        // was ever created.
        return mOutFile == null ? null : new File(mOutFile.getAbsolutePath());
    }

    public MimeMessageParser(Context context, InputStream in,
            OutputStream mimeOutputStream, EmailContent.Attachment attachment,
            EasAttachmentLoader.ProgressCallback callback, File emlFile) throws IOException {
        super(in);
        mContext = context;
        mMimeOutputStream = mimeOutputStream;
        mAttachment = attachment;
        mCallback = callback;
        mEmlFile = emlFile;
    }

    /**
     * index selects among the attachment parts found by collectParts, counted from 0 in the order
     * they are collected.
     */
    private void parseAttachment(int index) throws IOException {
        FileInputStream emlFileInputStream = null;
        FileOutputStream retFileOs = null;
        InputStream in = null;

        try {
            ArrayList<MailPart> viewables = new ArrayList<MailPart>();
            ArrayList<MailPart> attachments = new ArrayList<MailPart>();
            emlFileInputStream = new FileInputStream(mEmlFile);
            MimeMessage emlPart = new MimeMessage(emlFileInputStream, true);
            // Recursively fill the above lists with viewable parts and
            // attachment parts.
            MimeUtility.collectParts(emlPart, viewables, attachments);

            int attachmentsSize = attachments.size();
            // An index at or past the list size creates no file and leaves mOutFile unchanged; the
            // finally block still runs.
            if (attachmentsSize > index) {
                // createTempFile gives a unique name under the app cache directory with prefix
                // eas_ and suffix tmp.
                mOutFile = File.createTempFile("eas_", "tmp", mContext.getCacheDir());
                retFileOs = new FileOutputStream(mOutFile);
                in = attachments.get(index).getBody().getInputStream();

                IOUtils.copy(in, retFileOs);
            } else {
                return;
            }
        } catch (MessagingException e) {
            // The MessagingException is logged and not rethrown, so the caller sees a normal
            // return after any partly written file has been deleted.
            LogUtils.w(LogUtils.TAG, "Error in parsing eml file exception", e);
            deleteCacheAttachmentFile();
        } finally {
            if (emlFileInputStream != null) {
                emlFileInputStream.close();
            }
            if (in != null)
                in.close();
            if (retFileOs != null) {
                retFileOs.close();
            }

            // Runs on every exit path, including the early return, and removes files whose names
            // begin with body from the shared temp directory.
            File[] children = TempDirectory.getTempDirectory().listFiles();
            for (File child : children) {
                if (child.getName().startsWith("body")
                        && !child.delete()) {
                    LogUtils.w(LogUtils.TAG,
                            "Parse big attachment exception, failed to delete temp file "
                                    + child.getName());
                }
            }
        }
    }

    /**
     * Example: location "x:3" gives lastIndexOf(":") + 1 and so "3", and the method returns 3;
     * "x%3a5" skips the three encoded characters and returns 5.
     */
    private int parseLocation() throws IOException {
        EmailContent.Attachment att = mAttachment;
        if (att == null) {
            throw new IOException("Attachment is null, throw up...");
        }

        String location = att.location;
        if (location == null) {
            throw new IOException("Attachment location null, throw up...");
        } else if (!location.contains(COLON) && !location.contains(COLON_ENCODED)) {
            throw new IOException("Attachment location not standard, throw up...");
        }
        int parseIndex = -1;
        int step = 0;
        // A literal colon takes precedence, so a location holding both forms is split at its last
        // literal colon.
        if (location.contains(COLON)) {
            parseIndex = location.lastIndexOf(COLON);
            step = COLON.length();
        } else {
            parseIndex = location.lastIndexOf(COLON_ENCODED);
            step = COLON_ENCODED.length();
        }

        // A suffix that is not an integer propagates as an unchecked NumberFormatException rather
        // than an IOException.
        return Integer.parseInt(location.substring(parseIndex + step));
    }

    private void saveAttachment() throws IOException {
        int parsedIndex = parseLocation();
        parseAttachment(parsedIndex);
    }

    private void saveMimeMessage() throws IOException, AttachmentCancelException {
        // Passes the attachment size and id so the copy can report progress through mCallback.
        ItemOperationsParser.readChunked(getInput(), mMimeOutputStream, mAttachment.size,
                mCallback, mAttachment.mId);
    }

    public int getStatusCode() {
        return mStatus;
    }

    /**
     * Parse an attachment from an EAS stream
     */
    protected void parseAttachment() throws IOException, AttachmentCancelException {
        // The raw stream must be consumed first; only then is the EML file opened and split into
        // parts.
        saveMimeMessage();
        try {
            // A RemoteException is only printed, so a failed status report does not stop the
            // attachment from being extracted.
            mCallback.mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 2,
                    Integer.MAX_VALUE);
        } catch (RemoteException re) {
            re.printStackTrace();
        }

        saveAttachment();
    }

    @Override
    public abstract boolean parse() throws IOException, AttachmentCancelException;

}
