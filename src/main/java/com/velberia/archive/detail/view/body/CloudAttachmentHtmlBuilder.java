/*
 * Builds an HTML block that lists cloud-stored attachments. appendFile or appendFileRow adds one
 * row per file to the shared body and bumps the tag count. writeHeader then puts a titled header
 * in front of those rows, and buildHtml closes the block. The header text is a plural resource
 * chosen from the count at the moment writeHeader runs, so rows should be added before it is
 * called. buildHtml appends the closing tags on every call and returns an empty string when no row
 * was added, even if a header was written.
 */
package com.velberia.archive.detail.view.body;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.data.FileDownloadUrl;
import com.velberia.email.R;
import com.velberia.mail.utils.FileSizeFormatter;

public class CloudAttachmentHtmlBuilder extends HtmlBuilderBase {

    public CloudAttachmentHtmlBuilder(Context context) {
        super(context);
    }

    public CloudAttachmentHtmlBuilder writeHeader() {
        int tagCount = getTagCount();
        return writeHeaderForCount(tagCount);
    }

    public CloudAttachmentHtmlBuilder writeHeaderForCount(int count) {
        StringBuilder headerSb = new StringBuilder();
        headerSb.append("<div id=\"wps_archive_attachment_html_start_tag\"></div>")
                .append("<hr/>")
                .append("<div id='wps_cloud_attachment' "
                        + "style='padding: 2px; margin-bottom: 15px; background-color: #E0ECF9; width: auto; font-size: 14px;'>")
                .append("<div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">")
                .append("\n <b style=\"font-size: 14px;\">\n")
                .append(getContext().getResources()
                        .getQuantityString(R.plurals.cloud_file_sent_from, count))
                .append("\n</b>\n").append("</div>")
                .append("<div style='padding: 0pt 8px 6px 12px; background: #fff;'>");
        // the header goes in front of the rows written so far
        headerSb.append(getBody());
        // Replacing the body means a StringBuilder obtained from getBody before this call no
        // longer receives later rows.
        setBody(headerSb);
        return this;
    }

    public CloudAttachmentHtmlBuilder appendFile(CloudFileMeta cloudFileMeta,FileDownloadUrl fileDownloadUrl) {
        StringBuilder sbExpiration = null;
        // An expire value of -1 leaves the expiration text empty. Any other value is taken as
        // milliseconds after the builder's creation time, so 86400000 shows the date one day after
        // it.
        if (fileDownloadUrl.getExpire() == -1) {
            sbExpiration = new StringBuilder();
        } else {
            sbExpiration = new StringBuilder(getContext().getResources().getString(
                    R.string.wps_cloud_file_expire_time,
                    formatDate(getStartTime() + fileDownloadUrl.getExpire())));
        }
        String fileSizeStr = FileSizeFormatter.formatSize(getContext(), cloudFileMeta.getFileSize());
        return appendFileRow(fileDownloadUrl.getUrl(), cloudFileMeta.getFileName(), fileSizeStr,
                sbExpiration.toString());
    }

    public CloudAttachmentHtmlBuilder appendFileRow(String url, String fileName,
            String fileSizeStr, String expirationStr) {
        incrementTagCount();
        // The URL and file name are HTML-encoded, while the size and expiration strings go in as
        // given.
        getBody().append(
                "<div style='padding: 10px 0; font-size: 12px;'>"
                        + "<a style=\"color: #000;\" href = '").append(TextUtils.htmlEncode(url)).append("'>")
                .append(TextUtils.htmlEncode(fileName))
                .append("</a><span style=\"color: #A0A0A0;\"> (").append(fileSizeStr)
                .append("&nbsp;").append(expirationStr).append(")</span></div>");
        return this;
    }

    public String buildHtml() {
        getBody().append("</div></div>").append("<div id=\"wps_archive_attachment_html_end_tag\"></div>");
        return (getTagCount() > 0) ? getBody().toString() : "";
    }

}
