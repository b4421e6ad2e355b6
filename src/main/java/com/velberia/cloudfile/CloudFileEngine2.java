package com.velberia.cloudfile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.google.android.mail.common.html.parser.HTML;
import com.google.android.mail.common.html.parser.HtmlDocument;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.chat.text.QuotedTextExtractor;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.cloud.CloudFileManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.compress.utils.Charsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileEngine2 {

    private final String logTag;

    private static volatile CloudFileEngine2 instance;
    private static Object lock = new Object();

    public static CloudFileEngine2 getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CloudFileEngine2();
                }
            }
        }

        return instance;
    }

    public CloudFileEngine2() {
        logTag = "WPSCloudFileEngine";
    }

    public void downloadAttachment(Context context, EmailContent.Attachment attachment,
            IEmailServiceCallback cb) {
        com.velberia.cloudfile.wps.WPSCloudFileDownloadManager.loadAttachment(context, attachment, cb);
    }

    /**
     * WPS云文档附件开始标记
     */
    public final static String ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_START = "<div id=\"wps_cloud_attachment_start\"></div>";
    /**
     * WPS云文档附件结束标记
     */
    public final static String ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_END = "<div id=\"wps_cloud_attachment_end\"></div>";

    /**
     * WPS云文档显示头部
     */
    public final static String ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_HEAD = "<div id='wps_cloud_attachment' " + "style='padding: 2px; margin-bottom: 15px; "
            + "background-color: #E0ECF9; width: auto; font-size: 14px;'>" + "<div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">" + "\n"
            + "<b style=\"font-size: 14px;\">" + "\n" + "%1$s" + "\n" + "</b>" + "\n" + "</div>";

    /**
     * WPS云文档附件列表开始
     */
    public final static String ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_CONTENT = "<div style='padding: 0pt 8px 6px 12px; background: #fff;'>";

    public boolean hasCloudAttachmentMarker(StringBuffer html) {
        int attchmentBlockEndPosition = html.indexOf(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_START);

        if (attchmentBlockEndPosition > -1) {
            return true;
        } else {
            return false;
        }
    }

    public List<EmailContent.Attachment> parseCloudAttachments(Context context, StringBuffer html) {

        // parse cloud attachments with html
        List<EmailContent.Attachment> cloudAttachments = new ArrayList<EmailContent.Attachment>();

        if (context == null || html == null || html.length() == 0) {
            LogUtils.d(logTag, "Can't extract cloud attachment from html!");
            return cloudAttachments;
        }

        List<HtmlDocument.Node> nodes = com.velberia.mail.utils.Utils.getHtmlTree(html).getNodesList();

        List<HtmlDocument.Node> selectedNodes = new ArrayList<HtmlDocument.Node>();

        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); ++i) {
                HtmlDocument.Node node = nodes.get(i);

                if (node instanceof HtmlDocument.Tag) {
                    HtmlDocument.Tag element = (HtmlDocument.Tag) node;
                    if ("input".equals(element.getName())) {
                        LogUtils.collection(element.getAttributes());
                        selectedNodes.add(node);
                    }
                }

            }
        }

        if (selectedNodes.size() > 0) {

            for (int i = 0; i < selectedNodes.size(); ++i) {

                HtmlDocument.Tag element = (HtmlDocument.Tag) selectedNodes.get(i);
                List<HtmlDocument.TagAttribute> attrs = element.getAttributes(QuotedTextExtractor.classAttribute);

                for (HtmlDocument.TagAttribute attr : attrs) {
                    if ("kso_attachment_list".equals(attr.getValue())) {

                        HtmlDocument.TagAttribute value = element.getAttribute(new HTML.Attribute("value", 0));

                        if (value == null) {
                            LogUtils.d(logTag, "no ELIDED_TEXT_ELEMENT_ATTRIBUTE_VALUE");
                            continue;
                        }

                        String elementText = value.getValue();
                        LogUtils.d(elementText);

                        try {
                            JSONArray jsonArray = new JSONArray(elementText);
                            JSONObject attachment = null;

                            long fieldId = -1;
                            long expriedDate = 0;
                            String contentUri = "";
                            String strName = "";
                            long strSize = 0;

                            for (int index = 0; index < jsonArray.length(); ++index) {
                                attachment = (JSONObject) jsonArray.get(index);
                                fieldId = -1;
                                expriedDate = 0;
                                contentUri = "";
                                strName = "";
                                strSize = 0;

                                int cloudType = 0;

                                try {
                                    cloudType = attachment.getInt("cloudType");
                                } catch (JSONException e) {
                                    LogUtils.d(logTag, "cloud type is 0 by default!");
                                }

                                if (attachment != null) {

                                    try {
                                        fieldId = attachment.getLong("fieldId");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "no Field ID");
                                    }

                                    String strSid = null;
                                    try {
                                        strSid = attachment.getString("sid");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "no SID");
                                        continue;
                                    }

                                    if (TextUtils.isEmpty(strSid)) {
                                        LogUtils.w(logTag, "no SID");
                                        continue;
                                    }

                                    try {
                                        expriedDate = attachment.getLong("expriedDate");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "invalid contentUri");
                                    }

                                    try {
                                        contentUri = attachment.getString("uri");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "invalid contentUri");
                                    }

                                    try {
                                        attachment.getString("contentUri");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "invalid contentUri");
                                    }

                                    try {
                                        strName = attachment.getString("fileName");
                                    } catch (JSONException e) {
                                        LogUtils.w(logTag, "invalid file name");
                                    }

                                    try {
                                        strSize = attachment.getLong("size");
                                    } catch (JSONException e) {
                                        LogUtils.d(logTag, "no size field!");
                                    }

                                    {

                                        EmailContent.Attachment cloudAttachment = new EmailContent.Attachment();
                                        cloudAttachment.fileName = AttachmentUtils
                                                .orUnknown(strName);
                                        cloudAttachment.size = strSize;

                                        switch (cloudType) {
                                            default:
                                                cloudAttachment.flags |= 0x1000;
                                                {
                                                    StringBuilder builder =
                                                            new StringBuilder();
                                                    builder.append(fieldId);
                                                    builder.append(":");
                                                    builder.append(strSid);
                                                    builder.append(":");
                                                    builder.append(expriedDate);
                                                    builder.append(":");
                                                    builder.append(contentUri);
                                                    cloudAttachment.location = builder
                                                            .toString();
                                                }
                                                break;

                                            case 1:
                                                cloudAttachment.location = strSid;
                                                cloudAttachment.flags |= 0x2000;
                                                break;
                                        }

                                        // skip attachments that are already in the list
                                        boolean flag = false;
                                        for (EmailContent.Attachment attachmentNew : cloudAttachments) {
                                            if (attachmentNew
                                                    .isHiddenFlagged()) {
                                                String temp[] = attachmentNew.location
                                                        .split(":");
                                                if (temp.length != 4) {
                                                    continue;
                                                }
                                                flag = temp[3].equals(contentUri);
                                                if (flag) {
                                                    break;
                                                }
                                            } else {
                                                flag = attachmentNew.location
                                                        .equals(cloudAttachment.location);
                                                if (flag) {
                                                    break;
                                                }
                                            }
                                        }
                                        if (!flag) {
                                            cloudAttachments.add(cloudAttachment);
                                        }
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
            }
        }

        return cloudAttachments;
    }

    /**
     * Builds the HTML block listing the cloud attachments, with their data kept in
     * hidden inputs, and inserts it into the body before the quoted text.
     *
     * @param context
     * @param cloudAttachments
     * @param body
     * @param message
     * @throws CloudFileException if the details of a WPS cloud file can't be fetched
     */
    public void buildCloudAttachmentBlock(Context context,
            List<EmailContent.Attachment> cloudAttachments,
            EmailContent.MessageBodyText body,
            EmailContent.MessageBody message) throws CloudFileException {
        if (context == null || cloudAttachments == null || cloudAttachments.isEmpty() || body == null
                || message == null) {
            LogUtils.w(logTag, "Invalid parameters!");
            return;
        }

        StringBuffer cloudAttsBlock = new StringBuffer(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_START);

        // <hr/>
        cloudAttsBlock.append("<hr/>");

        String sfrom = context.getResources().getQuantityString(R.plurals.cloud_file_sent_from, cloudAttachments.size());
        cloudAttsBlock.append(String.format(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_HEAD, sfrom));

        cloudAttsBlock.append(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_CONTENT);

        if (cloudAttachments != null && !cloudAttachments.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            JSONArray ebankDiskAttachments = new JSONArray();
            JSONArray baiduAttachments = new JSONArray();
            for (EmailContent.Attachment attachment : cloudAttachments) {
                JSONObject attachmentJson = null;
                if (attachment.isHiddenFlagged()) {
                    if (!attachment.isSaved() || TextUtils.isEmpty(attachment.location)) {
                        continue;
                    }
                    long fieldId = 0;
                    String sid = null;
                    String externalUrl = null;
                    long expriedDate = -1;
                    try {
                        String temp[] = attachment.location.split(":");
                        if (temp.length != 4) {
                            continue;
                        }
                        fieldId = Long.valueOf(temp[0]);
                        sid = temp[1].trim();
                        expriedDate = Long.valueOf(temp[2]);
                        externalUrl = temp[3].trim();

            // no sid yet: fetch sid, expiry date and URL and store them Base64-encoded
            if(TextUtils.isEmpty(sid)){
                try {
                    CloudFile.FileLink cloudFileInfo = com.velberia.wpsaccount.qing.WPSQingManager.getInstance().getFileLink(fieldId);
                    if(TextUtils.isEmpty(cloudFileInfo.mSid)){
                        LogUtils.w(logTag, "Invalid cloud file SID!");
                        continue;
                    }
                    sid = cloudFileInfo.mSid;
                    expriedDate = cloudFileInfo.mExpireTime;
                    externalUrl = cloudFileInfo.mUrl;

                    // update the cloud attachment
                    ContentValues cv = attachment.toContentValues();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(fieldId);
                    sb2.append(":");
                    sb2.append(Base64.encodeToString(sid.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                    sb2.append(":");
                    sb2.append(expriedDate);
                    sb2.append(":");
                    sb2.append(Base64.encodeToString(externalUrl.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                    cv.put("location", sb2.toString());
                    attachment.saveOrUpdate(context, cv);
                } catch (CloudFileException e) {
                    LogUtils.w(logTag, "Get WPS cloud file failed and exception: " + e.toString());
                    throw e;
                }
            }else{
                sid = new String(Base64.decode(sid,Base64.NO_WRAP), Charsets.UTF_8);
                externalUrl = new String(Base64.decode(externalUrl, Base64.NO_WRAP), Charsets.UTF_8);
            }

                    } catch (NumberFormatException e) {
                        LogUtils.w(logTag, "Invalid cloud file filedId: " + attachment.location);
                        continue;
                    }
                    // <div style=' padding: 10px 0'>
                    // <a href='contentUri'>fileName</a>
                    // (size)
                    // </div>
                    java.text.SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault());
                    String strValidDate = sdf.format(new Date(expriedDate));
                    sb.append("<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '")
                            .append(TextUtils.htmlEncode(externalUrl)).append("'>")
                            .append(TextUtils.htmlEncode(attachment.fileName)).append("</a>")
                            .append("<span style=\"color: #A0A0A0;\"> (")
                            .append(FileSizeFormatter.formatSize(context, attachment.size))
                            .append(" ")
                            .append(context.getResources()
                                .getString(R.string.wps_cloud_file_expire_time, strValidDate))
                            .append(")")
                            .append("</span>")
                            .append("</div>");
                    attachmentJson = new JSONObject();
                    try {
                        attachmentJson.put("contentUri", attachment.contentUri);
                        attachmentJson.put("fileName", attachment.fileName);
                        attachmentJson.put("size", attachment.size);
                        attachmentJson.put("fieldId", fieldId);
                        attachmentJson.put("sid", Base64.encodeToString(sid.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                        attachmentJson.put("expriedDate", expriedDate);
                        attachmentJson.put("uri", Base64.encodeToString(externalUrl.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                        attachmentJson.put("cloudType", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ebankDiskAttachments.put(attachmentJson);
                } else {
                    if (attachment.isExternalFlagged() && attachment.uiState == 9) {
                        java.text.SimpleDateFormat sdf = null;
                        String strValidDate = null;
                        // read the expiry time from the link's "Expires" parameter
                        if (!TextUtils.isEmpty(attachment.location)) {
                            int kssIndex = attachment.location
                                    .lastIndexOf("Expires");
                            if (kssIndex > 0) {
                                String temp[] = null;
                                int kssIndex1 = attachment.location.substring(kssIndex).indexOf("&");
                                if(kssIndex1 > 0){
                                        temp = attachment.location.substring(kssIndex, kssIndex + kssIndex1).split("=");
                                }else{
                                    temp = attachment.location.substring(kssIndex).split("=");
                                }
                                try {
                                    strValidDate = null;
                                    if(temp.length>=2&&!TextUtils.isEmpty(temp[1])){
                                        sdf = new SimpleDateFormat(
                                                "yyyy-MM-dd", Locale.getDefault());
                                        strValidDate = sdf.format(new Date(Long.parseLong(temp[1])*1000));
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //<div style=' padding: 10px 0'><a href='contentUri'>fileName</a>(size)</div>
                        sb.append("<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '"
                                +TextUtils.htmlEncode(attachment.location)+"'>"+TextUtils.htmlEncode(attachment.fileName)+"</a>"
                                +"<span style=\"color: #A0A0A0;\"> ("+ FileSizeFormatter.formatSize(context, attachment.size));
                        if(!TextUtils.isEmpty(strValidDate)){
                            sb.append(" " + context.getResources()
                                    .getString(R.string.wps_cloud_file_expire_time, strValidDate)+")</span></div>");
                        }else{
                            sb.append(")</span></div>");
                        }
                        attachmentJson = new JSONObject();
                        try {
                            attachmentJson.put("contentUri", attachment.contentUri);
                            attachmentJson.put("fileName", attachment.fileName);
                            attachmentJson.put("size", attachment.size);
                            attachmentJson.put("fieldId", attachment.location);
                            attachmentJson.put("sid", attachment.location);
                            attachmentJson.put("cloudType", 1);
                            if ((message.flags & 2) != 0) {
                                MailStatistics.report("WPSMAIL_CA28");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baiduAttachments.put(attachmentJson);
                    }
                }
            }

            if (!TextUtils.isEmpty(sb)) {
                sb.insert(0, cloudAttsBlock);
                sb.append("</div>");
                sb.append("</div>");
            }
            cloudAttsBlock = sb;
            // WPS
            if (ebankDiskAttachments.length() > 0) {
                cloudAttsBlock
                        .append("<input type='hidden' class='kso_attachment_list' value='"
                                + toAttributeJson(ebankDiskAttachments) + "'/>");
            }
            if (baiduAttachments.length() > 0) {
                cloudAttsBlock
                        .append("<input type='hidden' class='kso_attachment_list' value='"
                                + toAttributeJson(baiduAttachments) + "'/>");
            }

        }

        if (!TextUtils.isEmpty(cloudAttsBlock)) {
            cloudAttsBlock.append("<div id=\"wps_cloud_attachment_end\"></div>");

            String quoteBegin = context.getResources().getString(
                    R.string.quote_begin);
            if (body.quotedTextStartPos == 0) {
                // no quoted text: append at the end
                body.htmlContent = (body.htmlContent != null ? body.htmlContent : "")
                        + (!TextUtils.isEmpty(cloudAttsBlock) ? cloudAttsBlock
                        .toString() : "");
            } else {
                if (body.htmlContent != null) {
                    int quoteBeginPosition = body.htmlContent.indexOf(
                            quoteBegin, 0);
                    if (quoteBeginPosition != -1) {
                        if (quoteBeginPosition <= body.quotedTextStartPos) {
                            String content = body.htmlContent.substring(0,
                                    quoteBeginPosition);
                            body.htmlContent =
                                    (!TextUtils.isEmpty(cloudAttsBlock) ? content
                                            + cloudAttsBlock : content)
                                            + body.htmlContent.substring(quoteBeginPosition);
                        }
                    }
                }

            }
        }
    }

    private static String toAttributeJson(JSONArray array) {
        return array.toString().replace("'", "\\u0027").replace("&", "\\u0026");
    }

    public void markAsCloudAttachment(Attachment attachment, boolean autoDownload) {
        attachment.flags |= 0x2000;

        if (autoDownload) {
            attachment.flags |= 0x10;
        }
    }

    public Attachment fromCloudFile(CloudFile file) {

        if (file == null) {
            LogUtils.w(this.logTag, "Invalid cloud file!");
            return null;
        }

        Attachment attachment = new Attachment();
        attachment.location = "" + file.mFileId + ": :0: ";
        attachment.uri = null;
        attachment.size = 0;
        attachment.contentUri = null;
        attachment.state = 0;
        attachment.flags |= 0x1000;

        attachment.setName(file.mName);
        attachment.size = (int) file.mSize;
        attachment.setContentType(FileUtils2.inferMimeType(file.mName, null));

        return attachment;
    }

    public static String getCloudType() {
        return "30";
    }

    public void shareCloudFiles(List<CloudFile> files) {
        Context context = EmailApplication.getInstance();

        if (files == null || files.size() == 0) {
            ToastUtils.showToast(context, R.string.select_no_file);
            return;
        }

        String sfrom = context.getResources().getQuantityString(R.plurals.cloud_file_sent_from, files.size());

        StringBuffer head = new StringBuffer(100);

        head.append(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_START).append("<hr/>")
                .append(String.format(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_HEAD, sfrom))
                .append(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_CONTENT);

        StringBuilder htmlContent = new StringBuilder("<html>").append(head);
        StringBuilder plainContent = new StringBuilder(sfrom).append(":\n");

        if (!files.isEmpty()) {

            // <div style=' padding: 10px 0;'>
            // <a href='contentUri'>fileName</a> (size)
            // </div>
            String url = "";
            String strValidDate = "";
            for (CloudFile file : files) {
                url = "";
                strValidDate = "";
                try {
                    CloudFile.FileLink cloudFileInfo = com.velberia.wpsaccount.qing.WPSQingManager.getInstance().getFileLink(file.mFileId);
                    url = cloudFileInfo.mUrl;
                    java.text.SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault());
                    strValidDate = sdf.format(new Date(cloudFileInfo.mExpireTime));
                } catch (CloudFileException e) {
                    LogUtils.e("CloudFileUtils", "get download url error");
                }
                String size = FileSizeFormatter.formatSize(context, file.mSize);
                htmlContent.append(
                        "<div style='padding: 10px 0; font-size: 12px;'>"
                                + "<a style=\"color: #000;\" href = '").append(TextUtils.htmlEncode(url))
                        .append("'>").append(TextUtils.htmlEncode(file.mName.replaceAll("&", "_"))).append("</a>")
                        .append("<span style=\"color: #A0A0A0;\"> (").append(size).append(")")
                        .append("</span>").append("</div>");
                plainContent.append(file.mName + "(" + size + ")" +
                        "(" + context.getResources().getString(R.string.wps_cloud_file_expire_time,
                        strValidDate) + ")" + "\n" + url + "\n\n");
            }
            htmlContent.append("</div>");
            htmlContent.append("</div>");
            htmlContent.append(ATTCHMENT_BLOCK_WPS_CLOUD_ATTACHMENT_END);
            htmlContent.append("</html>");
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/html");
        send.putExtra(Intent.EXTRA_HTML_TEXT, htmlContent.toString());
        send.putExtra(Intent.EXTRA_TEXT, plainContent.toString());

        // Provide startActivity with a FLAG_ACTIVITY_NEW_TASK, since we are
        // passing in the application context rather than an Activity context.
        context.startActivity(Intent.createChooser(send, context.getResources().getText(
                R.string.sharing)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
