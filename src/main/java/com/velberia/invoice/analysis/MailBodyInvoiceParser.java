/*
 * Finds invoices linked from a message's HTML body. It collects every anchor href, drops links
 * already stored with a local file for this message, and sends the rest to the invoice server in
 * one call. Each link the server maps to invoice data becomes an InvoiceContent carrying that url
 * and the message id, and the document behind the link is downloaded so its path can be stored. An
 * incompletely loaded body triggers a mailbox refresh and yields null, and so do empty link sets
 * and invalid responses.
 */
package com.velberia.invoice.analysis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.google.android.mail.common.base.Strings;
import com.google.api.client.util.Lists;
import com.velberia.archive.ArchiveService2;
import com.velberia.archive.data.Result;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.invoice.InvoiceApiClient;
import com.velberia.invoice.provider.InvoiceContent;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import retrofit2.Call;


import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class MailBodyInvoiceParser extends ChainedProcessor<EmailContent.MessageBody, List<InvoiceContent>> {

    public MailBodyInvoiceParser(Context context, AbstractInvoiceChain chain) {
        super(context, chain);
    }

    /**
     * Returns the href of every anchor in document order, including duplicates and empty strings
     * for anchors without href. It returns null only when an argument is null.
     */
    public static List<String> extractLinks(@NonNull Context context, @NonNull String htmlText) {
        if (context != null && htmlText != null) {
            List<String> links = Lists.newArrayList();

            // parseBodyFragment always wraps the fragment in a body element, so body() gives a
            // usable element here.
            Document doc = Jsoup.parseBodyFragment(htmlText);
            Element elements = doc.body();

            for (Element e : elements.getElementsByTag("a")) {
                links.add(e.attr("href"));
            }

            return links;
        }
        return null;
    }

    /**
     * Downloads one invoice URL into the attachment directory and returns the file. It returns
     * null for text content, a missing body, a file that could not be created or does not exist,
     * or any exception.
     */
    private File downloadInvoicePdf(String invoiceUrl) {
        File attachmentFile = null;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(invoiceUrl).build();

        Response response = null;
        try {
            response = client
                    .newCall(request).execute();
            String contentType = Strings.nullToEmpty(response.header("content-type"));
            // Any content type starting with text, for example text/html from a web page, is
            // treated as not being an invoice document.
            if (contentType.startsWith("text")) {
                LogUtils.w("Invoice", "got a text data, abort it");
                return null;
            }

            String contentDisposition = Strings.nullToEmpty(response.header("content-disposition"));
            // The name comes from the Content-Disposition filename parameter, cut to its last path
            // segment. An empty name, . or .. falls back to invoice.pdf, and filename=../../a.pdf
            // is saved as a.pdf.
            String fileName = MimeUtility.getHeaderParameter(contentDisposition, "filename");
            if (!TextUtils.isEmpty(fileName)) {
                fileName = new File(fileName).getName();
            }
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                fileName = "invoice.pdf";
            }

            if (response.body() == null) {
                LogUtils.w("Invoice", "response body is invalid");
                return attachmentFile;
            }

            InputStream is = response.body().byteStream();
            BufferedInputStream bufferedInput = new BufferedInputStream(is);

            int count;
            byte[] data = new byte[4096];
            File createdFile = FileUtils2.createFile(FileUtils2.getAttachmentDirectory(), fileName);
            if (createdFile == null) {
                LogUtils.w("Invoice", "create a null file");
                return null;
            }

            // Data is written only when createFile yields an existing file. Otherwise the method
            // logs and returns null.
            if (createdFile.exists()) {
                FileOutputStream fileOutput = new FileOutputStream(createdFile);
                try {
                    while ((count = bufferedInput.read(data, 0, data.length)) != -1) {
                        fileOutput.write(data, 0, count);
                    }
                } finally {
                    fileOutput.close();
                }

                response.body().close();
                return createdFile;
            } else {
                LogUtils.w("Invoice", "create file error");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the response body on every exit path, including the early returns for text
            // content and file creation failure.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        return attachmentFile;
    }

    /**
     * Performs the server lookup and one download per returned link as blocking calls on the
     * calling thread. An IOException from the server call ends parsing with null, while a failed
     * download only leaves that invoice's local path unset.
     */
    @Override
    List<InvoiceContent> handle(EmailContent.MessageBody messageBody) {
        LogUtils.w("Invoice", "mail body parser parse body");

        if (messageBody == null) {
            return null;
        }

        try {
            List<InvoiceContent> invoices = null;

            LogUtils.w("Invoice", "parse body: " + messageBody.mId);

            // Any flagLoaded value other than 1 requests a mailbox refresh and returns null
            // without reading the body.
            if (messageBody.flagLoaded != 1) {
                LogUtils.e("Invoice", "message is not complete");
                ArchiveService2.refreshMailbox(context, messageBody);
                return null;
            }

            EmailContent.MessageBodyText bodyText = EmailContent.MessageBodyText.restoreByMessageKey(context, messageBody.mId);
            if (bodyText == null) {
                LogUtils.w("Invoice", "message body is null");
                return null;
            }

            // Links are taken from the HTML part of the body only.
            List<String> bodyLinks = extractLinks(context, bodyText.htmlContent);
            if (CollectionUtils.isEmpty(bodyLinks)) {
                LogUtils.w("Invoice", "no urls to be parsed for invoice");
                return null;
            }

            // the link of invoice that had been processed
            // will not be processed.
            List<String> filteredLinks = Lists.newArrayList();
            for (String link : bodyLinks) {
                // Example: with body links A and B, where B already has a stored local file for
                // this message, only A is sent to the server.
                if (!InvoiceContent.hasLocalFileByUrl(context, messageBody.mId, link)) {
                    filteredLinks.add(link);
                }
            }

            if (CollectionUtils.isEmpty(filteredLinks)) {
                LogUtils.w("Invoice", "no urls by filtered to be parsed for invoice");
                return null;
            }

            Call<Result<Map<String, ServerInvoice>>> uploadInvoiceLinksCallable = InvoiceApiClient.getInstance().fetchInvoicesByUrls(filteredLinks);
            if (uploadInvoiceLinksCallable != null) {
                retrofit2.Response<Result<Map<String, ServerInvoice>>> resp = uploadInvoiceLinksCallable.execute();

                LogUtils.w("Invoice", "upload links: " + resp);
                if (resp == null) {
                    LogUtils.w("Invoice", "upload links response is invalid");
                    return null;
                }

                Result<Map<String, ServerInvoice>> data = resp.body();
                if (data != null) {
                    Map<String, ServerInvoice> links = data.getData();
                    if (links == null) {
                        LogUtils.w("Invoice", "upload links data is invalid");
                        return null;
                    }
                    List<InvoiceContent> temp = Lists.newArrayList();
                    // Only links returned as keys by the server produce invoices, and their order
                    // follows the map's iteration.
                    for (String invoiceUrl : links.keySet()) {
                        ServerInvoice serverInvoice = links.get(invoiceUrl);
                        if (serverInvoice == null) {
                            LogUtils.w("Invoice", "invalid server data: " + links);
                            continue;
                        }

                        LogUtils.w("Invoice", "invoice from server: " + serverInvoice);

                        serverInvoice.getTotalMoney();

                        // 调用 toInvoice 方法
                        // 形成 InvoiceContent 对象
                        InvoiceContent invoice = serverInvoice.toInvoice();
                        invoice.setUrl(invoiceUrl);
                        // 设置额外的信息
                        invoice.setMessageLocalId(messageBody.mId);

                        // A failed download still keeps the invoice, only without a local path.
                        File attachmentFile = downloadInvoicePdf(invoiceUrl);
                        if (attachmentFile != null && attachmentFile.exists()) {
                            invoice.setLocalPath(attachmentFile.getAbsolutePath());
                        }

                        temp.add(invoice);
                    }
                    // An empty map, or one whose values are all null, gives null rather than an
                    // empty list.
                    invoices = temp.isEmpty() ? null : temp;
                } else {
                    LogUtils.w("Invoice", "response body is invalid");
                    return null;
                }
            } else {
                // A null call object falls through, and null is returned because invoices was
                // never assigned.
                LogUtils.w("Invoice", "upload links callable is invalid");
            }

            return invoices;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
