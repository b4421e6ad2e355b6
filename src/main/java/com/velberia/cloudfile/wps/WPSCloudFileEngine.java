/*
 * Connects the mail app to a cloud file store. It lists cloud folders on a background thread,
 * opens CloudActivity on a chosen page, and hands attachment download and upload to the download
 * and upload managers. It also moves cloud attachments between attachment records and message
 * HTML. writeWPSCloudAttachment renders them as a styled link block followed by hidden input
 * elements of class kso_attachment_list that carry JSON, and extractWPSCloudAttachmentFromHtml
 * reads those inputs back. Both sides rely on the same JSON keys and on the location format
 * "fileId:sid:expireDate:url". One shared instance is reached through getInstance.
 */
package com.velberia.cloudfile.wps;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.google.android.mail.common.html.parser.HTML;
import com.google.android.mail.common.html.parser.HtmlDocument;
import com.google.android.mail.common.html.parser.HtmlTree;
import com.velberia.cloud.CloudActivity;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.chat.parser.QuoteParser;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.compress.utils.Charsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WPSCloudFileEngine {
    private final String TAG = "WPSCloudFileEngine";

    /**
     * Must stay volatile for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile WPSCloudFileEngine sWPSCloudFileEngine;

    private static Object sEngineLock = new Object();
    
    private static final String WPS_UPLOAD_ATTACHMENT_VALIDITY_DAYS = "30";

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static WPSCloudFileEngine getInstance() {
        if (sWPSCloudFileEngine == null) {
            synchronized (sEngineLock) {
                if (sWPSCloudFileEngine == null) {
                    sWPSCloudFileEngine = new WPSCloudFileEngine();
                }
            }
        }
        return sWPSCloudFileEngine;
    }

    /**
     * Fetches on a new thread, so the callback runs on that worker thread and not on the caller's
     * thread. The filter depends on the id: the root gets "filter=rootall", the upload folder gets
     * "", and any other folder gets "filter=all". If a CloudFileException occurs, only the stack
     * trace is printed and the callback is never called.
     */
    public void getNetfileEntries(final long fildid, final CloudFileEngine.LoadCloudFile loadCloudFile, String cwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudFile uploadFolder = null;
                // Only the root listing gets the local upload folder entry.
                if (fildid == CloudFragmentControll.TYPE_ROOT_FOLDER) {
                    uploadFolder = getUploadFolder();
                }
                try {
                    ArrayList<CloudFile> mFileEntries = new ArrayList<CloudFile>(
                            WPSQingManager.getInstance().getCloudFiles(
                                    fildid == CloudFragmentControll.TYPE_ROOT_FOLDER ? "filter=rootall"
                                            : (fildid == CloudFragmentControll.TYPE_UPLOAD_FOLDER ? "" : "filter=all"),
                                    fildid, 0));
                    // contains() depends on CloudFile equality, so the folder is not added twice.
                    // Inserting at index 0 puts it first in the list.
                    if (uploadFolder != null && !mFileEntries.contains(uploadFolder)) {
                        mFileEntries.add(0, uploadFolder);
                    }
                    if (loadCloudFile != null) {
                        loadCloudFile.loadCloudFileCallBack(mFileEntries);
                    }
                } catch (CloudFileException e) {
                    e.printStackTrace();
                }
            }
        }, "WpsgetCloudFileThread").start();
    }

    /**
     * Builds a local entry that the server does not return. Its id is TYPE_UPLOAD_FOLDER, so
     * opening it lists files through the empty-filter branch of getNetfileEntries.
     */
    private CloudFile getUploadFolder() {
        CloudFile uploadFolder = new CloudFile();
        uploadFolder.mIsDir = true;
        uploadFolder.mFileId = CloudFragmentControll.TYPE_UPLOAD_FOLDER;
        uploadFolder.mName = EmailApplication.getInstance().getString(
                R.string.auto_upload_cloud_folder);
        return uploadFolder;
    }

    /**
     * This method and the next two differ only in the wps_pager extra (1 here, 0 for archive, 2
     * for accounts). All three pass loaderId 2.
     */
    public static void showCloudFileActivity(Activity parentActivity) {
        Intent i = new Intent(parentActivity, CloudActivity.class);
        i.putExtra("wps_pager", 1);
        i.putExtra("loaderId", 2);
        parentActivity.startActivity(i);
    }

    public static void showArchiveActivity(Activity parentActivity) {
        Intent i = new Intent(parentActivity, CloudActivity.class);
        i.putExtra("wps_pager", 0);
        i.putExtra("loaderId", 2);
        parentActivity.startActivity(i);
    }

    public static void showCloudAccountsActivity(Activity parentActivity) {
        Intent i = new Intent(parentActivity, CloudActivity.class);
        i.putExtra("wps_pager", 2);
        i.putExtra("loaderId", 2);
        parentActivity.startActivity(i);
    }

    public boolean canbeUsed() {
        return true;
    }

    public void loadWPSCloudAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
        WPSCloudFileDownloadManager.loadAttachment(context, attachment, callback);
    }

    public void uploadWPSCloudAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
        WPSCloudFileUploadManager.uploadAttachment(context, attachment, callback);
    }

    public Fragment getCloudFileFragment() {
        return new CloudFragment();
    }

    /**
     * Only reports whether the start marker written by writeWPSCloudAttachment and shareCloudfiles
     * appears in the buffer. The buffer is not changed.
     */
    public boolean removeWPSCloudAttachmentTag(StringBuffer buffer) {
        return buffer.indexOf("<div id=\"wps_cloud_attachment_start\"></div>") > -1;
    }

    /**
     * Works in two passes: first it collects every input tag, then it parses the value of each one
     * whose class attribute is kso_attachment_list. Returns an empty list when context or content
     * is null or empty.
     */
    public List<EmailContent.Attachment> extractWPSCloudAttachmentFromHtml(Context context, StringBuffer content) {
        List<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
        if(context != null && content != null && content.length() != 0) {
            HtmlTree htmlTree = Utils.getHtmlTree(content);
            List<HtmlDocument.Node> mHtmlNodeList = htmlTree.getNodesList();
            ArrayList<HtmlDocument.Node> tags = new ArrayList<HtmlDocument.Node>();
            if (mHtmlNodeList != null && mHtmlNodeList.size() > 0) {
                for (int i = 0; i < mHtmlNodeList.size(); i++) {
                    HtmlDocument.Node node = mHtmlNodeList.get(i);
                    if (node instanceof HtmlDocument.Tag) {
                        HtmlDocument.Tag htmlTag = (HtmlDocument.Tag)node;
                        if ("input".equals(htmlTag.getName())) {
                            LogUtils.d(Logging.LOG_TAG, htmlTag.getAttributes());
                            tags.add(node);
                        }
                    }
                }
            }
            if (tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    HtmlDocument.Tag tag = (HtmlDocument.Tag) tags.get(i);
                    // A tag may carry several attributes under this key. Each one is checked for
                    // the marker class.
                    List<HtmlDocument.TagAttribute> classAttributeList = tag.getAttributes(QuoteParser.ELIDED_TEXT_ATTRIBUTE_CLASS);
                    for (HtmlDocument.TagAttribute classAttribute : classAttributeList) {
                        if ("kso_attachment_list".equals(classAttribute.getValue())) {
                            // Looks up the tag's value attribute, which holds the JSON array
                            // written by writeWPSCloudAttachment.
                            HtmlDocument.TagAttribute valueAttribute = tag.getAttribute(new HTML.Attribute("value", 0));
                            if (valueAttribute == null) {
                                LogUtils.d(TAG, "no ELIDED_TEXT_ELEMENT_ATTRIBUTE_VALUE", new Object[0]);
                                continue;
                            }
                            String jsonArray = valueAttribute.getValue();
                            LogUtils.d(Logging.LOG_TAG, jsonArray, new Object[0]);
                            try {
                                JSONArray attachmentArray = new JSONArray(jsonArray);
                                // Field values carry over to later entries that lack them
                                String fileName = "";
                                long size = 0;
                                long fildId = -1;
                                long expireDate = 0;
                                String url = "";
                                for (int j = 0; j < attachmentArray.length(); j++) {
                                    JSONObject jsonObject = (JSONObject)attachmentArray.get(j);
                                    // cloudType and sid are reset for each entry. A missing
                                    // cloudType counts as 0, a private cloud file.
                                    int cloudType = 0;
                                    try {
                                        // A value of 1 marks an entry written from an external
                                        // link; 0 is what writeWPSCloudAttachment writes for
                                        // hidden-flagged files.
                                        cloudType = jsonObject.getInt("cloudType");
                                    } catch (JSONException e) {
                                        LogUtils.d(TAG, "cloud type is 0 by default!", new Object[0]);
                                    }
                                    try {
                                        // fildId is read before the sid check. An entry skipped
                                        // for lacking a sid can still leave its id to the next
                                        // entry.
                                        fildId = jsonObject.getLong("fieldId");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "no Field ID");
                                    }
                                    String sid = null;
                                    try {
                                        sid = jsonObject.getString("sid");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "no SID");
                                        continue;
                                    }
                                    if (TextUtils.isEmpty(sid)) {
                                        LogUtils.w(TAG, "no SID");
                                        continue;
                                    }
                                    try {
                                        // The key spellings "fieldId" and "expriedDate" must match
                                        // what writeWPSCloudAttachment puts, or these values fall
                                        // back to the carried-over ones.
                                        expireDate = jsonObject.getLong("expriedDate");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "invalid contentUri");
                                    }

                                    try {
                                        url = jsonObject.getString("uri");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "invalid contentUri");
                                    }

                                    try {
                                        // The value is read only to log its absence and is then
                                        // discarded.
                                        jsonObject.getString("contentUri");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "invalid contentUri");
                                    }

                                    try {
                                        fileName = jsonObject.getString("fileName");
                                    } catch (JSONException e) {
                                        LogUtils.w(TAG, "invalid file name");
                                    }
                                    
                                    try {
                                        size = jsonObject.getLong("size");
                                    } catch (JSONException e) {
                                        LogUtils.d(TAG, "no size field!", new Object[0]);
                                    }
                                    
                                    EmailContent.Attachment attachment = new EmailContent.Attachment();
                                    attachment.fileName = AttachmentUtils.orUnknown(fileName);
                                    attachment.size = size;
                                    // Type 1 keeps only the sid, which for external links is the
                                    // whole link location. Otherwise sid and uri stay in the
                                    // Base64 form the writer stored. For example, fieldId 42, sid
                                    // "S", expriedDate 5000 and uri "U" give location
                                    // "42:S:5000:U", the same shape the writer reads back.
                                    switch(cloudType) {
                                    case 1:
                                        attachment.location = sid;
                                        attachment.flags |= 0x2000;
                                        break;
                                    default:
                                        attachment.flags |= 0x1000;
                                        attachment.location = String.valueOf(fildId) + ":" + sid + ":" + expireDate + ":" + url;
                                        break;
                                    }

                                    {
                                        // An already collected attachment with isHiddenFlagged()
                                        // true counts as a duplicate when its fourth colon part
                                        // equals the current url. Any other attachment must match
                                        // the whole location.
                                        boolean contained = false;
                                        for (EmailContent.Attachment originAttachment : attachments) {
                                            if (originAttachment.isHiddenFlagged()) {
                                                String[] origProps = originAttachment.location
                                                        .split(":");
                                                if (origProps.length == 4
                                                        && origProps[3].equals(url)) {
                                                    contained = true;
                                                    break;
                                                }
                                            } else if (originAttachment.location.equals(attachment.location)) {
                                                contained = true;
                                                break;
                                            }
                                        }
                                        if (!contained) {
                                            attachments.add(attachment);
                                        }
                                    }

                                }
                                // Leaves this tag's class-attribute loop after one parsed array.
                                // The outer loop still goes on, so both hidden inputs the writer
                                // may emit are read.
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON stops this tag only. Attachments added from
                                // earlier tags are kept.
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "Can't extract cloud attachment from html!", new Object[0]);
        }
        return attachments;
    }

    /**
     * Changes body.htmlContent in place, and may save an updated location for attachments whose
     * share link is fetched here. A CloudFileException from that fetch is rethrown, and the body
     * is then left unchanged.
     */
    public void writeWPSCloudAttachment(Context context,
            List<EmailContent.Attachment> attachments, EmailContent.MessageBodyText body, EmailContent.MessageBody message) throws CloudFileException {
        if(context == null || attachments == null || attachments.isEmpty() || body == null || message == null) {
            LogUtils.w(TAG, "Invalid parameters!");
            return;
        }
        // The plural form uses the full attachment count, including attachments that are later
        // skipped.
        String cloudFileInfo = context.getResources().getQuantityString(R.plurals.cloud_file_sent_from, attachments.size());
        String style = "<div id=\"wps_cloud_attachment_start\"></div><hr/><div id='wps_cloud_attachment' style='padding: 2px; margin-bottom: 15px; background-color: #E0ECF9; width: auto; font-size: 14px;'><div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">\n<b style=\"font-size: 14px;\">\n" 
        + cloudFileInfo 
        + "\n" 
        + "</b>\n" 
        + "</div>";

        style += "<div style='padding: 0pt 8px 6px 12px; background: #fff;'>";
        if(attachments != null && !attachments.isEmpty()) {
            StringBuffer cloudDiv = new StringBuffer();
            JSONArray jsonArray = new JSONArray();
            JSONArray unknownJsonArray = new JSONArray();
            // Hidden-flagged attachments become type-0 JSON in jsonArray. External attachments
            // that are downloadable become type-1 JSON in unknownJsonArray. All other attachments
            // are left out.
            for (EmailContent.Attachment att : attachments) {
                if (att.isHiddenFlagged()) {
                    if (!att.isHiddenFlagged() || TextUtils.isEmpty(att.location)) {
                        continue;
                    }
                    String downloadUrl;
                    long expireDate;
                    long fildId;
                    String sid = null;
                    try {
                        // Exactly four parts are required. The sid and url are stored in Base64,
                        // whose alphabet has no colon, so splitting cannot cut them. A location
                        // from generateCloudAttachment, "7: :0: ", splits into "7", " ", "0", " ",
                        // so its sid trims to empty.
                        String[] properties = att.location.split(":");
                        if (properties.length == 4) {
                            fildId = Long.valueOf(properties[0]);
                            sid = properties[1].trim();
                            expireDate = Long.valueOf(properties[2]);
                            downloadUrl = properties[3].trim();
                        } else {
                            continue;
                        }
                        // An empty sid means no share link exists yet. The link is fetched and
                        // saved in Base64 form, so later calls take the decode branch instead.
                        if (TextUtils.isEmpty(sid)) {
                            try {
                                CloudFile.FileLink fileLink = WPSQingManager.getInstance().getFileLink(fildId);
                                if (TextUtils.isEmpty(fileLink.mSid)) {
                                    LogUtils.w(TAG, "Invalid cloud file SID!");
                                    continue;
                                } 
                                sid = fileLink.mSid;
                                expireDate = fileLink.mExpireTime;
                                downloadUrl = fileLink.mUrl;
                                ContentValues attachmentValue = att.toContentValues();
                                attachmentValue.put("location", String.valueOf(fildId) + ":" 
                                        + Base64.encodeToString(sid.getBytes(Charsets.UTF_8), Base64.NO_WRAP) + ":" 
                                        + expireDate + ":" 
                                        + Base64.encodeToString(downloadUrl.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                                att.saveOrUpdate(context, attachmentValue);
                            } catch (CloudFileException e) {
                                LogUtils.w(TAG, "Get WPS cloud file failed and exception: " + e.toString());
                                throw e;
                            }
                        } else {
                            // Stored values are Base64 and are decoded to plain text for the
                            // visible link.
                            sid = new String(Base64.decode(sid, Base64.NO_WRAP), Charsets.UTF_8);
                            downloadUrl = new String(Base64.decode(downloadUrl, Base64.NO_WRAP), Charsets.UTF_8);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.w(TAG, "Invalid cloud file filedId: " + att.location);
                        continue;
                    }
                    SimpleDateFormat expire_time_data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // The expiry is treated as milliseconds since the epoch.
                    String expire_time_str = expire_time_data.format(new Date(expireDate));
                    cloudDiv.append("<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '" + escapeHtml(downloadUrl) + "'>" + escapeHtml(att.fileName) + "</a>"
                            + "<span style=\"color: #A0A0A0;\"> (" + com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(context, att.size) + " "
                            + context.getResources().getString(R.string.wps_cloud_file_expire_time, expire_time_str) + ")"
                            + "</span></div>");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("contentUri", att.contentUri);
                        object.put("fileName", att.fileName);
                        object.put("size", att.size);
                        object.put("fieldId", fildId);
                        // The sid and uri are re-encoded so that the extractor rebuilds locations
                        // in the same Base64 form that saved attachments use.
                        object.put("sid", Base64.encodeToString(sid.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                        object.put("expriedDate", expireDate);
                        object.put("uri", Base64.encodeToString(downloadUrl.getBytes(Charsets.UTF_8), Base64.NO_WRAP));
                        // extractWPSCloudAttachmentFromHtml reads cloudType 0 as a private cloud file.
                        object.put("cloudType", 0);      
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(object);
                } else if(att.isExternalFlagged() && att.isDownloadable()) {
                    String expire_time_str = null;
                    if (!TextUtils.isEmpty(att.location)) {
                        // Reads the expiry from an Expires query parameter given in seconds. For
                        // "...?Expires=1700&Sig=x", the text before "&" is "Expires=1700", which
                        // splits into "1700", and the shown date is new Date(1700000). A match at
                        // index 0 is ignored.
                        int timeIndexStart = att.location.lastIndexOf("Expires");
                        if (timeIndexStart > 0) {
                            String newLocation = att.location.substring(timeIndexStart);
                            
                            int index = newLocation.indexOf("&");
                            String[] strings = null;
                            if (index > 0) {
                                strings = newLocation.substring(0, index).split("=");
                            } else {
                                // With no "&" after the parameter, the rest of the location is
                                // split instead.
                                strings = att.location.substring(timeIndexStart).split("=");
                            }

                            try {
                                if (strings.length >= 2 && !TextUtils.isEmpty(strings[1])) {
                                    SimpleDateFormat expire_time_data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    expire_time_str = expire_time_data.format(new Date(Long.parseLong(strings[1]) * 1000l)) ;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cloudDiv.append("<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '" + escapeHtml(att.location) + "'>" + escapeHtml(att.fileName) + "</a>"
                            + "<span style=\"color: #A0A0A0;\"> (" + com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(context, att.size));
                    // Without a readable expiry, the link shows only the size.
                    if (!TextUtils.isEmpty(expire_time_str)) {
                        cloudDiv.append(" " + context.getResources().getString(R.string.wps_cloud_file_expire_time, expire_time_str) + ")</span></div>");
                    } else {
                        cloudDiv.append(")</span></div>");
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("contentUri", att.contentUri);
                        object.put("fileName", att.fileName);
                        object.put("size", att.size);
                        // Both keys hold the link location. The extractor turns a type-1 entry's
                        // sid back into the location, so the link survives a round trip.
                        object.put("fieldId", att.location);
                        object.put("sid", att.location);
                        object.put("cloudType", 1);
                        // When message.flags has the value 2 set, a statistics event is recorded
                        // for each such attachment.
                        if((message.flags & 2) != 0) {
                            KingsoftAgent.onEventHappened("WPSMAIL_CA28");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    unknownJsonArray.put(object);
                }
            }
            // The header and wrapper are added only if at least one link was rendered. The two
            // closing tags end the two divs that the style text leaves open.
            if (!TextUtils.isEmpty(cloudDiv)) {
                cloudDiv.insert(0, style);
                cloudDiv.append("</div>");
                cloudDiv.append("</div>");
            }
            if(jsonArray.length() > 0) {
                // escapeHtml encodes quotes in the JSON, so the single-quoted value attribute
                // cannot end early.
                cloudDiv.append("<input type='hidden' class='kso_attachment_list' value='" + escapeHtml(jsonArray.toString()) + "'/>");
            }
            if (unknownJsonArray.length() > 0) {
                cloudDiv.append("<input type='hidden' class='kso_attachment_list' value='"
                        + escapeHtml(unknownJsonArray.toString()) + "'/>");
            }
            if(!TextUtils.isEmpty(cloudDiv)) {
                cloudDiv.append("<div id=\"wps_cloud_attachment_end\"></div>");
            }

            String quote_begin = context.getResources().getString(R.string.quote_begin);
            // A quotedTextStartPos of 0 appends the block at the end of the body. Otherwise the
            // block goes before the first quote_begin, but only if that text appears at or before
            // quotedTextStartPos. If it does not, the body is left unchanged.
            if (body.quotedTextStartPos == 0) {
                String htmlContent = body.htmlContent;
                if(!TextUtils.isEmpty(cloudDiv)) {
                    htmlContent += cloudDiv.toString();
                }
                body.htmlContent= htmlContent;
            } else {
                if (body.htmlContent != null) {
                    int index = body.htmlContent.indexOf(quote_begin, 0);
                    if (index != -1 && (index <= body.quotedTextStartPos)) {
                        String htmlcontent = body.htmlContent.substring(0, index);
                        if (!TextUtils.isEmpty(cloudDiv)) {
                            htmlcontent += cloudDiv;
                    }
                    htmlcontent += body.htmlContent.substring(index);
                    body.htmlContent = htmlcontent;
                }
            }
        }

        }
    }

    /**
     * Marks the attachment for cloud upload. When exist is true, bit 0x10 is also set.
     */
    public void addUploadCloudAttachmentFlag(Attachment attachment, boolean exist) {
        attachment.flags |= Attachment.FLAG_UPLOAD_TO_CLOUD;
        if(exist) {
            attachment.flags |= 0x10;
        }
    }
    
    /**
     * Returns null for a null cloud file. The location "id: :0: " has a blank sid, so
     * writeWPSCloudAttachment fetches a share link before rendering it.
     */
    public Attachment generateCloudAttachment(CloudFile cloudFile) {
        Attachment att = null;
        if (cloudFile == null) {
            LogUtils.w(TAG, "Invalid cloud file!");
        } else {
            att = new Attachment();
            att.location = String.valueOf(cloudFile.mFileId) + ": " + ":" + 0 + ": ";
            att.uri = null;
            att.size = 0;
            att.thumbnailUri = null;
            att.state = 0;

            att.flags |= Attachment.FLAG_WPS_CLOUD_FILE;
            att.setName(cloudFile.mName);
            // The (int) cast keeps only the low 32 bits of mSize.
            att.size = (int) cloudFile.mSize;
            att.setContentType(AttachmentUtilities.inferMimeType(cloudFile.mName, null));
        }
        return att;
    }
    
    public static String getUploadAttachmentValidityDays() {
        return WPS_UPLOAD_ATTACHMENT_VALIDITY_DAYS;
    }

    /**
     * null passes through unchanged. Otherwise TextUtils.htmlEncode escapes the characters &, <,
     * >, and both quote marks.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Calls getFileLink on the caller's thread for each file. FLAG_ACTIVITY_NEW_TASK is needed
     * because the chooser starts from the application context rather than an activity. An empty or
     * null list only shows a toast.
     */
    public static void shareCloudfiles(List<CloudFile> fileList) {
        Context context = EmailApplication.getInstance();
        if(fileList == null || fileList.size() == 0) {
            Utility.showToast(context, R.string.select_no_file);
            return;
        }
        String cloudFileInfo = context.getResources().getQuantityString(R.plurals.cloud_file_sent_from, fileList.size());
        String style = "<div id=\"wps_cloud_attachment_start\"></div><hr/><div id='wps_cloud_attachment' style='padding: 2px; margin-bottom: 15px; background-color: #E0ECF9; width: auto; font-size: 14px;'><div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">\n<b style=\"font-size: 14px;\">\n" 
        + cloudFileInfo 
        + "\n" 
        + "</b>\n" 
        + "</div>";
        style += "<div style='padding: 0pt 8px 6px 12px; background: #fff;'>";
        
        String content = "<html>"; 
        content += style;
        String plainMessage = cloudFileInfo + ":\n";
        if(!fileList.isEmpty()) {
            String url = "";
            String expire_time_str = "";
            for(CloudFile cf : fileList) {
                try {
                    // A file whose link cannot be fetched is left out of both the HTML and the
                    // plain text.
                    CloudFile.FileLink file = WPSQingManager.getInstance().getFileLink(cf.mFileId);
                    url = file.mUrl;
                    SimpleDateFormat expire_time_data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    expire_time_str = expire_time_data.format(new Date(file.mExpireTime)) ;
                } catch (CloudFileException e) {
                    LogUtils.e("CloudFileUtils", "get download url error" );
                    continue;
                }
                String sizeSecondInfo = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(context, cf.mSize);
                // "&" in names becomes "_" before escaping. The HTML line shows the size only,
                // while the plain-text line also gives the expiry and the url.
                content += "<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '" + escapeHtml(url) + "'>" + escapeHtml(cf.mName.replaceAll("&", "_")) + "</a>"
                + "<span style=\"color: #A0A0A0;\"> (" 
                + sizeSecondInfo + ")</span></div>";
                
                plainMessage += cf.mName + "(" + sizeSecondInfo + ")(" + context.getResources().getString(R.string.wps_cloud_file_expire_time, expire_time_str) + ")\n" 
                        + url + "\n\n";
            }
        }
        // These two tags close the wrapper divs opened by the style text, the same way
        // writeWPSCloudAttachment does.
        content += "</div>";
        
        content += "</div>";
        
        content += "<div id=\"wps_cloud_attachment_end\"></div>";
        content += "</html>";
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, content);
        sendIntent.putExtra(Intent.EXTRA_TEXT, plainMessage);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.sharing))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
