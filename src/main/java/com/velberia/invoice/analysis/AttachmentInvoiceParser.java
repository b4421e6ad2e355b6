/*
 * Extracts invoices from a message's attachments by uploading PDF files to the invoice server and
 * turning each answer into an InvoiceContent tied to the message and attachment ids. handle walks
 * the stored attachments. A plain PDF is copied into the attachment directory and uploaded. Zip
 * and rar archives are unpacked into a folder under the unzip directory, and each PDF entry is
 * uploaded. When a PDF, zip or rar attachment is not on the device yet, the loop starts or leaves
 * its download and stops without updating the message status. Otherwise the status is set to 1.
 * Collected invoices are returned, or null when none were produced.
 */
package com.velberia.invoice.analysis;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.google.api.client.util.Lists;
import com.velberia.archive.data.Result;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.DirectoryPruner;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.invoice.InvoiceApiClient;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

class AttachmentInvoiceParser extends ChainedProcessor<EmailContent.MessageBody, List<InvoiceContent>> {

    public AttachmentInvoiceParser(Context context, AbstractInvoiceChain<EmailContent.MessageBody, List<InvoiceContent>> chain) {
        super(context, chain);
    }

    /**
     * Uploads one PDF with the sender address and builds an invoice from the server data. It
     * returns null when the call object, response, body or data is null, or when an IOException
     * occurs. The url is set to an empty string and the local path to this file, unlike body-link
     * invoices, whose url is the link.
     */
    private InvoiceContent uploadPdf(EmailContent.MessageBody message, File attachmentFile, EmailContent.Attachment attachment) {
        LogUtils.w("Invoice", "upload pdf attachment: " + attachmentFile);
        Call<Result<ServerInvoice>> uploadAttachmentCallable = InvoiceApiClient.getInstance().uploadInvoice(attachmentFile, message.fromAddress);
        if (uploadAttachmentCallable != null) {
            try {
                // Retrofit's execute is synchronous, so this blocks the calling thread until the
                // server answers.
                Response<Result<ServerInvoice>> resp = uploadAttachmentCallable.execute();
                LogUtils.w("Invoice", "message:attachment:upload attachment response: " + message.mId + ":" + attachment.mId + ":" + resp);
                if (resp == null) {
                    LogUtils.w("Invoice", "upload pdf response is invalid:" + message.mId + ":" + attachment.mId);
                    return null;
                }
                Result<ServerInvoice> data = resp.body();
                if (data != null) {
                    ServerInvoice serverInvoice = data.getData();
                    if (serverInvoice != null) {
                        LogUtils.w("Invoice", "message:attachment:server invoice " + message.mId + ":" + attachment.mId + ":" + serverInvoice);
                        InvoiceContent invoice = serverInvoice.toInvoice();
                        invoice.setUrl("");
                        invoice.setLocalPath(attachmentFile.getAbsolutePath());
                        invoice.setMessageLocalId(message.mId);
                        invoice.setAttachmentLocalId(attachment.mId);
                        return invoice;
                    } else {
                        LogUtils.w("Invoice", "upload pdf response data is invalid");
                    }
                } else {
                    LogUtils.w("Invoice", "upload pdf response body is invalid");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Extracts PDF entries of a zip attachment into a folder named after the attachment file
     * without its extension, uploads each one, and appends successful invoices to the caller's
     * list. An error opening or reading the archive is printed and ends the method, and invoices
     * already added stay in the list.
     */
    private void parseZipAttachment(EmailContent.Attachment attachment, EmailContent.MessageBody messageBody, List<InvoiceContent> invoices) {
        final String attachmentDir = AttachmentManagerUtilities.getUnzipFolderName(context);
        String attachmentUri = attachment.contentUri;
        // The unzip directory goes through DirectoryPruner first and is recreated if it no longer
        // exists afterwards.
        DirectoryPruner pruner = new DirectoryPruner();
        pruner.prune(new File(attachmentDir));
        if (!new File(attachmentDir).exists()) {
            AttachmentManagerUtilities.buildFile(attachmentDir, true);
        }
        // Example: a URI ending in /att/7.zip and unzip directory U give U/7, so an entry
        // inv/a.pdf is written to U/7/inv/a.pdf. A URI without a dot after its last separator
        // makes substring throw, and execute catches that.
        String zipPathWithoutExt = attachmentDir + File.separator + attachmentUri.substring(attachmentUri.lastIndexOf(File.separator) + 1, attachmentUri.lastIndexOf("."));

        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(attachmentUri.substring(7));
            zipFile.setFileNameCharset("UTF-8");
            List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zipFile.getFileHeaders();

            for (net.lingala.zip4j.model.FileHeader fh : fileHeaderList) {
                if (fh == null) {
                    continue;
                }
                if (fh.isDirectory()) {
                    continue;
                }

                // Null entries, directories and entries with zero or negative uncompressed size
                // are skipped, so empty files are never extracted or uploaded.
                if (fh.getUncompressedSize() <= 0L) {
                    continue;
                }
                final String filePathname = zipPathWithoutExt + File.separator + fh.getFileName();
                // The suffix test is case-sensitive: only names ending in lowercase .pdf are
                // extracted.
                boolean invoiceZipEntry = fh.getFileName().endsWith(".pdf");
                if (invoiceZipEntry) {
                    // skip entries that would be written outside the extraction directory
                    if (!new File(filePathname).getCanonicalPath().startsWith(new File(zipPathWithoutExt).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    File pdfFile = AttachmentManagerUtilities.buildFile(filePathname, false);
                    OutputStream fos = new BufferedOutputStream(new FileOutputStream(pdfFile));
                    InputStream is = null;
                    try {
                        is = zipFile.getInputStream(fh);
                        int readLength;
                        byte[] readContent = new byte[4096];
                        // Copies in 4096-byte chunks until read returns a negative count at end of
                        // stream.
                        while ((readLength = is.read(readContent, 0, 4096)) >= 0) {
                            fos.write(readContent, 0, readLength);
                        }
                    } catch (net.lingala.zip4j.exception.ZipException | IOException e) {
                        e.printStackTrace();
                        // A failed copy deletes the partial file, so the exists check below skips
                        // its upload.
                        pdfFile.delete();
                    } finally {
                        MoreCloseables.closeQuietly(is);
                        // An IOException from creating or closing the output stream reaches the
                        // outer catch and ends the loop over entries.
                        fos.close();
                    }

                    if (pdfFile.exists()) {
                        InvoiceContent invoice = uploadPdf(messageBody, pdfFile, attachment);
                        if (invoice != null) {
                            invoices.add(invoice);
                        } else {
                            LogUtils.w("Invoice", "upload pdf failed");
                        }
                    }
                }
            }
        } catch (net.lingala.zip4j.exception.ZipException zipException) {
            zipException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as the zip variant using junrar. The finally block closes the archive
     * quietly on every exit path.
     */
    private void parseRarAttachment(EmailContent.Attachment attachment, EmailContent.MessageBody messageBody, List<InvoiceContent> invoices) {
        final String attachmentDir = AttachmentManagerUtilities.getUnzipFolderName(context);
        String attachmentUri = attachment.contentUri;
        DirectoryPruner pruner = new DirectoryPruner();
        pruner.prune(new File(attachmentDir));
        if (!new File(attachmentDir).exists()) {
            AttachmentManagerUtilities.buildFile(attachmentDir, true);
        }
        String zipPathWithoutExt = attachmentDir + File.separator + attachmentUri.substring(attachmentUri.lastIndexOf(File.separator) + 1, attachmentUri.lastIndexOf("."));

        com.github.junrar.Archive archive = null;
        try {
            archive = new com.github.junrar.Archive(new File(attachmentUri.substring(7)));

            for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
                if (header == null || header.isDirectory() || header.getFullUnpackSize() <= 0) {
                    continue;
                }
                // The combined path goes through toForwardSlashes before both the .pdf suffix test
                // and the containment test.
                String filePathname = AttachmentUtils.toForwardSlashes(zipPathWithoutExt + File.separator + header.getFileNameString());
                boolean invoiceZipEntry = filePathname.endsWith(".pdf");
                if (invoiceZipEntry) {
                    // skip entries that would be written outside the extraction directory
                    if (!new File(filePathname).getCanonicalPath().startsWith(new File(zipPathWithoutExt).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    File pdfFile = AttachmentManagerUtilities.buildFile(filePathname, false);
                    OutputStream fos = new BufferedOutputStream(new FileOutputStream(pdfFile));
                    try {
                        // 解压单个文件
                        archive.extractFile(header, fos);
                    } catch (Exception e) {
                        // Any extraction failure returns from the whole method, so the remaining
                        // entries are not processed. The finally blocks still flush and close the
                        // stream and close the archive.
                        return;
                    } finally {
                        fos.flush();
                        fos.close();
                    }

                    if (pdfFile.exists()) {
                        InvoiceContent invoice = uploadPdf(messageBody, pdfFile, attachment);
                        if (invoice != null) {
                            invoices.add(invoice);
                        } else {
                            LogUtils.w("Invoice", "upload pdf failed");
                        }
                    }
                }
            }
        } catch (com.github.junrar.exception.RarException rarException) {
            rarException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MoreCloseables.closeQuietly(archive);
        }
    }

    @Override
    List<InvoiceContent> handle(EmailContent.MessageBody messageBody) {
        LogUtils.w("Invoice", "handle pdf attachment");
        EmailContent.Attachment[] pdfAttachments = EmailContent.Attachment.restoreByMessageId(context, messageBody.mId, true);

        // With no attachments, the message status is set to 1 and null is returned.
        if (CollectionUtils.isEmpty(pdfAttachments)) {
            LogUtils.w("Invoice", "pdf attachment  is empty");
            UnifiedEmailPreferences.getInstance(context).updateInvoicedMessageStatus(messageBody.mId, 1);
            return null;
        } else {
            List<InvoiceContent> invoices = Lists.newArrayList();
            // Set when an attachment still has to be fetched, which skips the status update after
            // the loop.
            boolean downloadingFlag = false;
            for (EmailContent.Attachment a : pdfAttachments) {

                // Previewable attachments are neither downloaded nor uploaded.
                if (a.isPreviewable()) {
                    LogUtils.w("Invoice", "handle pdf attachment, but it is cloud file");
                    continue;
                }

                LogUtils.w("Invoice", "attachment: " + a);

                // skip the attachment that had been parsed successfully
                if (InvoiceContent.hasLocalFile(context, messageBody.mId, a.mId)) {
                    LogUtils.w("Invoice", "invoice is parsed, download attachment is not necessary:" + a);
                    continue;
                }

                // A missing local copy stops the loop only for PDF, zip and rar types. uiState 2
                // leaves the download as is, and any other state starts one. Later attachments are
                // not examined in this call. Missing attachments of other types fall through to
                // the dispatch below, which produces nothing for them.
                if (a.contentUri == null || !AttachmentUtils.attachmentExists(context, Uri.parse(a.contentUri))) {
                    LogUtils.w("Invoice", "attachment does not exist:" + a.mId + ":" + a);
                    if ("application/pdf".equals(a.getMimeType()) || "application/zip".equals(a.getMimeType()) || "application/rar".equals(a.getMimeType())) {
                        LogUtils.w("Invoice", "message is parsing: " + messageBody.mId + ":" + a.mId);
                        if (a.uiState == 2) {
                            LogUtils.w("Invoice", "attachment is downloading queue, abort this request: " + messageBody.mId + ":" + a.mId);
                            downloadingFlag = true;
                            break;
                        } else {
                            LogUtils.w("Invoice", "attachment is start downloading: " + messageBody.mId + ":" + a.mId);
                            FileUtils2.startDownload(context, a.mId, a.contentId != null);
                            downloadingFlag = true;
                            break;
                        }
                    }
                }
                LogUtils.w("Invoice", "parse message attachment: " + messageBody.mId + ":" + a.mId);

                // upload the attachment of invoice
                if ("application/rar".equals(a.getMimeType())) {
                    parseRarAttachment(a, messageBody, invoices);
                } else if ("application/zip".equals(a.getMimeType()) || "application/rar".equals(a.getMimeType())) {
                    parseZipAttachment(a, messageBody, invoices);
                } else if ("application/pdf".equals(a.getMimeType())) {
                    LogUtils.w("Invoice", "upload pdf attachment to app server: " + messageBody.mId + ":" + a.mId + ":" + a);
                    // The PDF is copied from its content URI into the attachment directory, and
                    // that copy is what gets uploaded.
                    File attachmentFile = downloadAttachmentToFile(context, a);
                    InvoiceContent invoice = uploadPdf(messageBody, attachmentFile, a);
                    if (invoice != null) {
                        invoices.add(invoice);
                    } else {
                        // A copy that yielded no invoice is deleted, so only PDFs the server
                        // accepted remain in the attachment directory.
                        if (attachmentFile != null && attachmentFile.exists()) {
                            boolean deleted = attachmentFile.delete();
                            LogUtils.w("Invoice", "delete a pdf file which is not an invoice file:" + deleted + ": " + a);
                        }
                        LogUtils.w("Invoice", "upload pdf failed");
                    }
                }
            }

            if (!downloadingFlag) {
                UnifiedEmailPreferences.getInstance(context).updateInvoicedMessageStatus(messageBody.mId, 1);
                LogUtils.w("Invoice", "message is pending: " + messageBody.mId);
            }

            // An empty list is returned as null, matching the no-attachment case.
            return invoices.isEmpty() ? null : invoices;
        }
    }

    /**
     * Copies the attachment content into a new file in the attachment directory. Any failure is
     * printed and swallowed, and the file is still returned, possibly empty or partial. Each
     * stream is closed in its own try, so a failure closing one does not skip the other.
     */
    private File downloadAttachmentToFile(Context context, EmailContent.Attachment attachment) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // getName keeps only the last path segment, so ../../x.pdf becomes x.pdf. A null file name
        // is passed to createFile as null.
        String fileName = attachment.fileName != null ? new File(attachment.fileName).getName() : null;
        File invoiceFile = FileUtils2.createFile(FileUtils2.getAttachmentDirectory(), fileName);
        try {
            ContentResolver resolver = context.getContentResolver();
            AssetFileDescriptor assetFile = resolver.openAssetFileDescriptor(Uri.parse(attachment.contentUri), "r");
            in = assetFile.createInputStream();
            out = new FileOutputStream(invoiceFile);
            byte[] buff = new byte[16 * 1024];
            int read = 0;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        return invoiceFile;
    }
}
