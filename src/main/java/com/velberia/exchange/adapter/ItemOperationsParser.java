package com.velberia.exchange.adapter;

import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.exchange.service.EasAttachmentLoader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the data of an ItemOperations / Sync data tag straight from the WBXML stream.
 */
public class ItemOperationsParser {

    /** Copies the value token (opaque or inline string) at the head of in to out. */
    public static void readChunked(InputStream in, OutputStream out, long size,
            EasAttachmentLoader.ProgressCallback callback, long attachmentId)
            throws IOException, AttachmentCancelException {
        int token = in.read();
        long length = Long.MAX_VALUE;
        if (token == 0xC3) { // OPAQUE
            length = 0;
            int b;
            do {
                b = in.read();
                if (b < 0) {
                    throw new EOFException();
                }
                length = (length << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
        } else if (token != 0x03) { // STR_I ends at a zero byte
            throw new IOException("no data in tag: " + token);
        }
        long read = 0;
        while (read < length) {
            if (AttachmentDownloadService.isCancelingDownload(attachmentId)) {
                throw new AttachmentCancelException(1);
            }
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            if (token == 0x03 && b == 0) {
                break;
            }
            out.write(b);
            read++;
            if (callback != null && read % 16384 == 0) {
                callback.onProgress(read);
            }
        }
    }
}
