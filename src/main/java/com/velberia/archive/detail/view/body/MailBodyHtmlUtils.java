/*
 * Turns raw mail bodies into pages for a WebView and stores bodies on disk. buildMailBody splits
 * off quoted text behind a toggle button and flags certain HTML 4.01 bodies. wrapInTemplate then
 * fills the page template from assets, wraps tables and cleans the result, while buildMessageHtml
 * drops a body unchanged into the template for huge bodies. Templates use $name$ placeholders that
 * replacePlaceholder fills one at a time, so once a placeholder is filled, later fills for it find
 * nothing. Failures mostly fall back to an empty string or the unprocessed text instead of
 * throwing.
 */
package com.velberia.archive.detail.view.body;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.google.android.mail.common.base.Strings;
import com.google.android.mail.common.html.parser.HtmlTree;
import com.velberia.archive.detail.DetailLogger;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.HtmlCleaner;
import com.velberia.mail.chat.text.QuotedTextExtractor;
import com.velberia.mail.utils.MailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class MailBodyHtmlUtils {

    private static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static String buildMailBody(
            Context context,
            String mailBody,
            int appWidth,
            int mDeviceWidth,
            boolean shouldShowImagesFlag) {

        if (isNullOrEmpty(mailBody)) {
            return "";
        }

        boolean isAD;

        // Bodies that declare this exact HTML 4.01 Transitional doctype get a hidden isAD div
        // appended before parsing, so the marker ends up inside the cleaned content.
        if (mailBody
                .contains("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">")) {
            mailBody += "<div id=\"isAD\" style=\"display:none\"></div>";
        }

        HtmlTree htmlBuffer = com.velberia.mail.utils.Utils.getHtmlTree(new StringBuffer(mailBody));

        StringBuffer sb = new StringBuffer();
        sb.append(mailBody);

        // The extractor scans the original text and reports where the quote starts, and the code
        // below treats that value as a node index into htmlBuffer.
        int quoteIndex = new QuotedTextExtractor(sb, context).getQuoteStart();

        boolean markaded[] = new boolean[1];
        String cleanedConten;
        // A quote start of 0, or one at or past the node count, means there is no separate quote,
        // so the whole tree is cleaned in one pass.
        if (quoteIndex > 0 && quoteIndex < htmlBuffer.getNumNodes()) {
            /* parse out quoted content, and create quote-button */
            String noneQuoteHtml = htmlBuffer.getHtml(0, quoteIndex);
            HtmlTree nqHtmlBuffer = com.velberia.mail.utils.Utils.getHtmlTree(new StringBuffer(noneQuoteHtml));
            cleanedConten = nqHtmlBuffer.getHtml(0, nqHtmlBuffer.getNumNodes(), markaded);
            // isAD comes from the flag getHtml sets in markaded. In this branch it reflects only
            // the part before the quote.
            isAD = markaded[0];
            String rawQuote = htmlBuffer.getHtml(quoteIndex,
                    htmlBuffer.getNumNodes());
            if (!TextUtils.isEmpty(rawQuote)) {
                HtmlTree quoteHtmlBuffer = com.velberia.mail.utils.Utils.getHtmlTree(new StringBuffer(rawQuote));
                markaded[0] = false;
                quoteHtmlBuffer.getHtml(0, quoteHtmlBuffer.getNumNodes(), markaded);
                String quoteHtml = quoteHtmlBuffer.getHtml();
                // The quote is hidden in a display:none div with the quotediv id, behind a button
                // whose label comes from the application's resources rather than the passed
                // context.
                String quoteButton = "<br><input id=\"quotebtn\" "
                        + "type=\"button\" value=\""
                        + EmailApplication.getInstance().getResources()
                                .getString(R.string.conversation_display_quote_button_title)
                        + "\" class=\"quotebutton\"/><div id=\"quotediv\" "
                        + "style=\"display:none\" class=\"quotediv\">"
                        + quoteHtml
                        + "</div>";

                cleanedConten += quoteButton;
            }
        } else {
            cleanedConten = htmlBuffer.getHtml(0, htmlBuffer.getNumNodes(), markaded);
            isAD = markaded[0];
        }

        try {
            if (shouldShowImagesFlag) {
                if (cleanedConten.length() > 0) {
                    // With images shown, every newline becomes a break tag before templating.
                    cleanedConten = cleanedConten.replace("\n", "</br>");
                }
            }
            cleanedConten = wrapInTemplate(context, cleanedConten, appWidth, mDeviceWidth,
                    shouldShowImagesFlag, isAD);
        } catch (OutOfMemoryError e) {
            DetailLogger.log("large body remove mark with body error, show origin content!");
        }

        return cleanedConten;
    }

    public static boolean isMailerDaemon(String email) {
        // Lower-cases in the default locale and looks for one fixed address anywhere in the
        // string; null or empty input gives false.
        return !TextUtils.isEmpty(email) && email.toLowerCase().contains("mailer-daemon@sina.com");
    }

    private static String wrapInTemplate(final Context context,
            String htmlBody,
            int appWidth,
            int mDeviceWidth,
            boolean shouldShowImagesFlag, boolean fixTable) {
        String htmlContentText = htmlBody;
        if (htmlBody.length() < 1500000) { // very large bodies are returned unprocessed
            htmlContentText = readAssetTemplate(context, "ksMailTemplate.html", appWidth, mDeviceWidth, true);
            // admail and tableFix are filled from fixTable before fillTemplateSizes runs, so its
            // false defaults for these two no longer match anything.
            htmlContentText = replacePlaceholder(htmlContentText, "admail", String.valueOf(fixTable));
            htmlContentText = replacePlaceholder(htmlContentText, "tableFix", String.valueOf(fixTable));
            htmlContentText = fillTemplateSizes(htmlContentText, appWidth, mDeviceWidth);
            // The regexes are case-insensitive and keep the matched text through $0, so <TABLE
            // border=1> becomes <div class='kmTableArea'><TABLE border=1>, and each closing table
            // tag gets a closing div after it.
            htmlContentText = replacePlaceholder(htmlContentText, "content", htmlBody
                    // fix table overflow
                    .replaceAll("(?i)<table([> ])", "<div class='kmTableArea'>$0")
                    .replaceAll("(?i)<\\/table>", "</table></div>"));
            if (shouldShowImagesFlag) {
                // hide NetEase attachment download blocks
                htmlContentText = htmlContentText.replaceAll(
                        "(?i)<div class=\"netease-attDown\"([> ])",
                        "<div style=\"display:none;\">");
            }

            if (!TextUtils.isEmpty(htmlContentText)) {
                htmlContentText = HtmlCleaner.clean(new StringBuffer(htmlContentText), null);
            }
        }
        return htmlContentText;
    }

    private static String fillTemplateSizes(String template, int appWidth, int mDeviceWidth) {
        // Fills the width placeholders with the given numbers, for example $contentWidth$ with
        // 360, and sets fixed values for the flag placeholders.
        template = replacePlaceholder(template, "contentWidth", String.valueOf(appWidth));
        template = replacePlaceholder(template, "pageWidth", String.valueOf(mDeviceWidth));
        template = replacePlaceholder(template, "showimage", "true");
        template = replacePlaceholder(template, "admail", "false");
        template = replacePlaceholder(template, "tableFix", "false");
        template = replacePlaceholder(template, "scale", "1");
        return template;
    }

    private static String replacePlaceholder(String source, String placeholderName,
            String replacement) {
        // A null source is treated as empty, so the result is an empty string. String.replace
        // matches literally, so the dollar signs carry no regex meaning.
        if (source == null) {
            source = "";
        }
        String fullPlaceholder = "$" + placeholderName + "$";
        return source.replace(fullPlaceholder, replacement);
    }

    public static String buildMessageHtml(Context context, String rawBody, int appWidthDp,
            int pageWidth) {
        String html = rawBody;

        try {
            // If the huge-body template can't be read, readAssetTemplate returns an empty string
            // and so does this call. Only an OutOfMemoryError keeps the raw body.
            html = replacePlaceholder(loadHugeTemplate(context, appWidthDp, pageWidth),
                    "content", html);
        } catch (OutOfMemoryError e) {
            DetailLogger.log("Message webview controller get html content error for huge rawBody");
        }
        return html;
    }

    private static String loadTemplate(Context context, int appWidth, int mDeviceWidth) {
        String loadedTemplate = readAssetTemplate(context, "ksMailTemplate.html", appWidth, mDeviceWidth, false);
        return loadedTemplate;
    }

    private static String loadHugeTemplate(Context context, int appWidthDp, int pageWidth) {
        String loadedTemplate = readAssetTemplate(context, "ksMailTemplate_hugeBody.html", appWidthDp, pageWidth, true);
        return loadedTemplate;
    }

    public static String readAssetTemplate(Context context, String fileName,
            int appWidth, int mDeviceWidth, boolean returnContentAsIs) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            String loadedTemplate;

            // Both branches read the asset as UTF-8; only the false branch fills the size and flag
            // placeholders.
            if (returnContentAsIs) {
                loadedTemplate = IOUtils.toString(is, "utf-8");
            } else {
                loadedTemplate = IOUtils.toString(is, "utf-8");
                loadedTemplate = fillTemplateSizes(loadedTemplate, appWidth, mDeviceWidth);
            }

            return loadedTemplate;
        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public static String convertNewlines(String text) {
        // Only CR LF pairs become <br>; a lone \n or \r stays as it is.
        return text.replaceAll("\\r\\n", "<br>");
    }

    public static String readLocalBody(String localBodyFilePath) {
        String result = "";
        InputStream is = null;
        try {
            // The stored path is resolved through CloudFileDownloadService with the body kind, and
            // an unreadable file leaves the result empty.
            String localBodyFileAbsolutePath = CloudFileDownloadService.getLocalAbsolutePath(
                    localBodyFilePath, "body");
            is = new FileInputStream(new File(localBodyFileAbsolutePath));
            result = IOUtils.toString(is, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return result;
    }

    public static void writeLocalBody(String body, String localBodyFilePath) {
        String localBodyFileAbsolutePath = CloudFileDownloadService.getLocalAbsolutePath(
                localBodyFilePath, "body");
        OutputStream os = null;
        try {
            File outputFile = new File(localBodyFileAbsolutePath);
            File outputFolder = outputFile.getParentFile();
            // Missing parent folders are created first, and if that fails nothing is written.
            // FileOutputStream truncates an existing file, and write errors are printed and
            // swallowed.
            if (outputFolder != null && !outputFolder.exists()) {
                if (!outputFolder.mkdirs()) {
                    DetailLogger.log("创建文件夹失败");
                    return;
                }
            }
            os = new FileOutputStream(outputFile);
            IOUtils.write(body, os, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    public static String buildMessageBody(Context mContext,
            EmailContent.MessageBodyText meetingMessage, long flags) {
        String htmlBody = "";
        // The invite block is built only when textContent is non-empty. A <br> always follows,
        // then the HTML content, or the text content when the HTML is empty.
        if (!TextUtils.isEmpty(meetingMessage.textContent)) {
            MeetingInviteHtmlBuilder meetingInviteHtmlBuilder = new MeetingInviteHtmlBuilder(
                    mContext);
            htmlBody = meetingInviteHtmlBuilder.buildInviteHtml(meetingMessage, flags);
        }

        htmlBody += "<br>"
                + (TextUtils.isEmpty(meetingMessage.htmlContent) ?
                        Strings.nullToEmpty(meetingMessage.textContent) :
                        meetingMessage.htmlContent);

        return htmlBody;
    }

}
