/*
 * Builds the complete HTML page for a mail body: an asset template has its $name$ marks filled
 * with this instance's widths, scale and flags, then the body goes in at $content$. The raw
 * template is cached in a static field on first read, so later instances only substitute their own
 * values. Tables in the body are wrapped in a div, one attachment-download div is hidden, and
 * terms from the current conversation search are highlighted when one is set.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.emailcommon.utility.TextUtilities;
import com.velberia.mail.ui.AbstractActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class MessageWebViewController {

    // Contents from template page
    private static String templateString = null;
    /**
     * Defaults for the no-argument constructor; ReplacePrefix writes them as text, so scale 1
     * becomes "1.0" and each flag becomes "true" or "false".
     */
    boolean adMail = false;
    boolean tableFix = false;
    boolean showImage = true;
    float scale = 1;
    int contentWidth = 360;
    int pageWidth = 360;
    public MessageWebViewController(){
    }
    public MessageWebViewController(float scale ,int contentWidth,int pageWidth){
        this.scale = scale;
        this.contentWidth = contentWidth;
        this.pageWidth = pageWidth;
    }

    public MessageWebViewController(float scale, int contentWidth, int pageWidth,
            boolean showimage, boolean admail, boolean tablefix) {
        this.adMail = admail;
        this.tableFix = tablefix;
        this.showImage = showimage;
        this.scale = scale;
        this.contentWidth = contentWidth;
        this.pageWidth = pageWidth;
    }

    /**
     * Replace a single mark within htmlString
     */
    private String replaceHtmlMark(String str, String markName, String value) {
        if (str == null) {
            str = "";
        }
        // String.replace is literal, so "$" or backslashes in value are inserted unchanged; mark
        // "scale" replaces every "$scale$".
        return str.replace("$" + markName + "$", value);
    }

    /**
     * Get the html template from assets, cached after the first read and filled in on each call
     */
    private String getHtmlTemplate(Context cxt) {
        String contentStr = "";
        InputStream inputIS = null;
        // The cache is static and shared by all instances. It keeps the raw template, which is
        // filled in with this instance's values. An empty string counts as not loaded.
        if (templateString == null || templateString.equals("")) {
            try {
                inputIS = cxt.getResources().getAssets()
                        .open("ksMailTemplate.html");
                int size = 1024 * 10;
                byte[] buffer = new byte[size];
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

                // Reads in 10 KB chunks until read returns -1 at end of stream, or 0.
                int ch = inputIS.read(buffer);
                while (ch > 0) {
                    byteStream.write(buffer, 0, ch);
                    ch = inputIS.read(buffer);
                }

                inputIS.close();
                try {
                    String tmpContentStr = byteStream.toString("UTF-8");
                    contentStr = ReplacePrefix(tmpContentStr);
                    templateString = tmpContentStr;
                } catch (UnsupportedEncodingException e) {
                    return contentStr;
                }
            } catch (Exception e) {
                return contentStr;
            }
        } else {
            contentStr = ReplacePrefix(templateString);
        }
        return contentStr;
    }

    /**
     * Replace each mark within htmlString
     */
    public String ReplacePrefix(String str) {
        str = replaceHtmlMark(str, "contentWidth", String.valueOf(contentWidth));
        str = replaceHtmlMark(str, "pageWidth", String.valueOf(pageWidth));
        str = replaceHtmlMark(str, "showimage", showImage ? "true" : "false");
        str = replaceHtmlMark(str, "admail", adMail ? "true" : "false");
        str = replaceHtmlMark(str, "tableFix", tableFix ? "true" : "false");
        str = replaceHtmlMark(str, "scale", String.valueOf(scale));
        return str;
    }

    /**
     * Put the mail body into the template and return the complete html
     */
    public String getHtmlContent(String htmlMailBody, Context cxt) {
        String complateHtmlStr = getHtmlTemplate(cxt);
        // The body must not be null. A case-insensitive table start followed by a space or ">"
        // gets a div in front, so "<TABLE border=1>" becomes "<div class='kmTableArea'><TABLE
        // border=1>", while "<tbody>" is left alone; $0 is the whole match.
        htmlMailBody = htmlMailBody.replaceAll("(?i)<table([> ])",
                "<div class='kmTableArea'>$0");
        // Puts the closing div after each "</table>", in any case, to pair with the div opened
        // above.
        htmlMailBody = htmlMailBody.replaceAll("(?i)<\\/table>",
                "</table></div>");
        complateHtmlStr = replaceHtmlMark(complateHtmlStr, "content",
                htmlMailBody);
        // Runs on the whole page; $1 keeps the space or ">" that followed, so the matched
        // attachment-download div opens with an inline display:none style instead of its class.
        complateHtmlStr = complateHtmlStr.replaceAll("(?i)<div class=\"netease-attDown\"([> ])",
                "<div style=\"display:none;\"$1");
        // The search term is a static shared through AbstractActivityController; highlighting is
        // skipped when it or the page is empty.
        if (!TextUtils.isEmpty(complateHtmlStr)
                && !TextUtils.isEmpty(AbstractActivityController.searchParam4Conversation)) {
            complateHtmlStr = TextUtilities.highlightTermsInHtml(complateHtmlStr,
                    AbstractActivityController.searchParam4Conversation);
        }
        return complateHtmlStr;
    }

}
