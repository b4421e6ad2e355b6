/*
 * Follows a fixed path of nested WBXML tags in a response stream down to the element that carries
 * attachment data, then hands off to the inherited parseAttachment. parse requires the document to
 * open with tag 1285, keeps a top-level 1293 value as the status code, and enters the 1294
 * element. From there parseResponse, parseFetch, contentParser and bodyParser each skip unknown
 * children and descend into one expected child, returning once it is handled. Values of the other
 * recognised tags are read and thrown away so the stream position moves past them.
 */
package com.velberia.exchange.adapter;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.exchange.service.EasAttachmentLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItemMimeMessageParser extends MimeMessageParser {

    public ItemMimeMessageParser(Context context, InputStream in,
            OutputStream mimeOutputStream, EmailContent.Attachment attachment,
            EasAttachmentLoader.ProgressCallback callback, File emlFile) throws IOException {
        super(context, in, mimeOutputStream, attachment, callback, emlFile);
    }

    private void parseProperties() throws IOException, AttachmentCancelException {
        // tag still holds the 1291 start tag that parseFetch just matched, so the scan ends at
        // that element's own end tag.
        contentParser(tag);
    }

    // Tag values below are raw WBXML tag codes; parsing stops after the first handled child element.
    private void bodyParser() throws IOException, AttachmentCancelException {
        while (nextTag(1098) != END) {
            switch (tag) {
                case 1094:
                    getValue();
                    break;
                case 1099:
                    parseAttachment();
                    return;
                case 1101:
                    getValue();
                    break;
                default:
                    skipTag();
            }
        }
    }

    /**
     * Each child is skipped until a 1098 element appears; that body is parsed and the method
     * returns at once, so later siblings up to endingTag are left unread.
     */
    public void contentParser(int endingTag) throws IOException, AttachmentCancelException {
        while (nextTag(endingTag) != END) {
            switch (tag) {
                case 1098:
                    bodyParser();
                    return;
                default:
                    skipTag();
            }
        }
    }

    /**
     * Tags 13, 984 and 1293 are consumed only to advance the stream; the 1291 child triggers the
     * attachment path and ends the fetch scan without reading the remaining siblings.
     */
    private void parseFetch() throws IOException, AttachmentCancelException {
        while (nextTag(1286) != END) {
            switch (tag) {
                case 13:
                    getValue();
                    break;
                case 984:
                    getValue();
                    break;
                case 1291:
                    parseProperties();
                    return;
                case 1293:
                    getValue();
                    break;
                default:
                    skipTag();
            }
        }
    }

    private void parseResponse() throws IOException, AttachmentCancelException {
        while (nextTag(1294) != END) {
            // Only the first 1286 child is parsed; the break leaves any later siblings unread.
            if (tag == 1286) {
                parseFetch();
                break;
            } else {
                skipTag();
            }
        }
    }

    @Override
    public boolean parse() throws IOException, AttachmentCancelException {
        boolean status = true;

        // Any other opening tag makes the whole response unusable, reported as an IOException with
        // no message.
        if (nextTag(START_DOCUMENT) != 1285) {
            throw new IOException();
        }

        // 1 marks the end of the document
        while (nextTag(START_DOCUMENT) != 1) {
            if (tag == 1293) {
                // Stored so callers can read it through getStatusCode, whether or not a 1294
                // element follows.
                mStatus = getValueInt();
            } else if (tag == 1294) {
                parseResponse();
                // Returns true as soon as the response element is handled, even if it held no 1286
                // child.
                return status;
            } else
                skipTag();
        }
        // Reached only when the document ends without a 1294 element; mStatus may still hold a
        // value read earlier.
        status = false;
        return status;
    }
}
