/*
 * Backs an Android list of archived files, emails and folders. The owner pushes data in through
 * updateFiles, setFileGroups, setSelectedFiles, setKeyword and setSelectMode, and getView turns
 * each position into a row by reusing a ViewHolder and calling bindItem. bindItem picks the icon
 * and text for each item kind, takes an email's attachment count from the matching mail group, and
 * marks selection when select mode is on. While a keyword is set, updateFiles drops folder-type
 * entries and displayed names go through setTextWithHighlight, which colours each case-insensitive
 * match. setKeyword only stores the keyword, so set it before updateFiles, whose filtering and
 * refresh read it.
 */
package com.velberia.archive.files;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.util.Lists;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MailAddress;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.archive.util.FormatUtils;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.List;
import java.util.Set;

/**
 * 文件列表的adapter
 */
public class FileListAdapter extends BaseAdapter {

    /**
     * Rows shown by the list. updateFiles replaces them wholesale, clearFiles empties them, and
     * getCount reports their size.
     */
    private List<FileObject> files = Lists.newArrayList();
    /**
     * Mail groups that bindItem consults for attachment counts. setFileGroups copies the entries
     * into this list, so later changes to the caller's list do not reach it.
     */
    private List<FileListPresenter.MailGroup> fileGroups = Lists.newArrayList();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Current search text. Null or blank means no search, which turns off folder filtering,
     * highlighting and the original-name line.
     */
    private String keyword;
    /**
     * 0 means normal browsing with no arrow. Any other value shows the selected or unselected
     * marker on each non-default file.
     */
    private int selectMode;
    /**
     * Compared by reference in setSelectedFiles. It may be null, which bindItem treats as nothing
     * selected.
     */
    private Set<FileObject> selectedFiles;

    public FileListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        files.clear();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        // Refreshes so that every visible row re-binds its arrow for the new mode.
        notifyDataSetChanged();
    }

    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public Object getItem(int index) {
        return getFileItem(index);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a new row is inflated. Recycled rows reuse the
        // holder stored in the tag, so bindItem must reset every view a previous item may have
        // changed.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.cfv2_fragment_file_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
            viewHolder.fileName = (TextView)convertView.findViewById(R.id.file_name);
            viewHolder.originalFileName = (TextView)convertView.findViewById(R.id.original_file_name);
            viewHolder.createTime = (TextView)convertView.findViewById(R.id.file_create_time);
            viewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.arrow_right);
            viewHolder.senderName = (TextView)convertView.findViewById(R.id.sender_name);
            viewHolder.senderEmail = (TextView)convertView.findViewById(R.id.sender_email_address);
            viewHolder.attachmentCount = (TextView)convertView.findViewById(R.id.attachement_count);
            viewHolder.attachmentIcon = (ImageView)convertView.findViewById(R.id.attachement_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindItem(index, viewHolder);
        return convertView;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    /**
     * Returns null when the list is empty. For a non-empty list, an index outside 0..size-1 throws
     * IndexOutOfBoundsException from List.get.
     */
    public FileObject getFileItem(int index) {
        FileObject file = null;
        if (!files.isEmpty()) {
            file = files.get(index);
        }
        return file;
    }

    @Override
    public long getItemId(int id) {
        // The position itself is the id, so ids do not stay with an item across updateFiles calls.
        return id;
    }

    public void setSelectedFiles(Set<FileObject> files) {
        // Only a different set instance triggers a refresh. Changing the same set in place needs a
        // separate notifyDataSetChanged.
        if (this.selectedFiles != files) {
            this.selectedFiles = files;
            this.notifyDataSetChanged();
        }
    }

    public void setFileGroups(List<FileListPresenter.MailGroup> fileGroups) {
        // No refresh happens here, so new counts appear only when rows are next bound, for example
        // after updateFiles.
        this.fileGroups.clear();
        this.fileGroups.addAll(fileGroups);
    }

    /**
     * return true if no data, false if have data
     */
    public boolean updateFiles(List<FileObject> fileObjects) {
        // Old rows are cleared before refilling. With a keyword set, entries whose type equals
        // FOLDER ignoring case are skipped, so a search returning three folders and two files
        // shows two rows.
        if (CollectionUtils.isNotEmpty(files)) {
            files.clear();
        }
        if (PathUtils.isNotBlank(keyword)) {
            for (FileObject file : fileObjects) {
                if (!FileTypeEnum.FOLDER.value().equalsIgnoreCase(file.getType())) {
                    this.files.add(file);
                }
            }
        } else {
            files.addAll(fileObjects);
        }
        notifyDataSetChanged();
        // True when no rows remain, for example when a search matched only folders.
        return !CollectionUtils.isNotEmpty(files);
    }

    public void clearFiles() {
        if (CollectionUtils.isNotEmpty(files)) {
            files.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Fills one row. The arrow and attachment views are hidden first and the sender texts cleared,
     * so a recycled row never keeps state from the item it showed before.
     */
    private void bindItem(int index, ViewHolder viewHolder) {
        if (files == null || files.isEmpty()) {
            return;
        }
        FileObject file = files.get(index);
        if (file == null) {
            return;
        }
        int iconId;
        String fileType = file.getType();
        String fileName = file.getFileName();
        boolean showSendersEmail = true;
        viewHolder.arrowIcon.setVisibility(View.GONE);
        viewHolder.attachmentIcon.setVisibility(View.GONE);
        viewHolder.attachmentCount.setVisibility(View.GONE);
        // The folder icon is chosen from getDir, while the sender and time visibility further down
        // is chosen from the type string.
        if (file.getDir()) {//是文件夹
            iconId = R.drawable.cfv2_icon_folder;
        } else if (FileTypeEnum.MAIL.value().equalsIgnoreCase(fileType)) {
            viewHolder.senderName.setText("");
            viewHolder.senderEmail.setText("");
            FileMeta meta = file.getFileMeta();
            if (null != meta) {
                MailAddress fromAddr = meta.getFromAddress();
                if (null != fromAddr) {
                    String displayName = fromAddr.getDisplayName();
                    String mailAddress = fromAddr.getMailAddress();
                    setTextWithHighlight(displayName, viewHolder.senderName);
                    setTextWithHighlight(mailAddress, viewHolder.senderEmail);
                    // An empty address replaces whatever display name was set with the
                    // mail_no_sender text.
                    if (TextUtils.isEmpty(mailAddress)) {
                        viewHolder.senderName.setText(context.getResources().getString(
                                R.string.mail_no_sender));
                    }
                    // When the address equals the display name ignoring case, only the name line
                    // is shown.
                    if (!TextUtils.isEmpty(mailAddress)
                            && mailAddress.equalsIgnoreCase(displayName)) {
                        showSendersEmail = false;
                    }
                }
                int attachmentCount = 0;
                // There is no break, so if several groups share the file id, the last one's
                // attachment count wins. Counts are looked up only when the mail has metadata.
                for (FileListPresenter.MailGroup group : fileGroups) {
                    if (group.messageId.equals(file.getFileId())) {
                        attachmentCount = group.attachments.size();
                    }
                }
                if (attachmentCount > 0) {
                    viewHolder.attachmentIcon.setVisibility(View.VISIBLE);
                    viewHolder.attachmentCount.setVisibility(View.VISIBLE);
                    viewHolder.attachmentCount.setText(Integer.toString(attachmentCount));
                }
            }
            iconId = R.drawable.file_icon_mail;
        } else {//是附件
            iconId = AttachmentUtils.getAttachmentIcon(file.getMimeType(), fileName);
        }
        viewHolder.icon.setImageResource(iconId);
        setTextWithHighlight(fileName, viewHolder.fileName);

        // The time line reads "<relative date> | <formatted size>" when a size is known, otherwise
        // just the date.
        String createTimeStr = FormatUtils.formatRelativeDate(context, file.getCreated());
        // size
        Long fileSize = file.getFileSize();
        if (fileSize != null) {
            String sizeStr = FormatUtils.formatFileSize(fileSize);
            createTimeStr += " | " + sizeStr;
            viewHolder.createTime.setText(createTimeStr);
        } else {
            viewHolder.createTime.setText(createTimeStr);
        }

        // Mail rows show sender and time, folder-type rows show only the name, and all other rows
        // show name and time.
        if (FileTypeEnum.MAIL.value().equalsIgnoreCase(fileType)) {
            viewHolder.senderName.setVisibility(View.VISIBLE);
            viewHolder.senderEmail.setVisibility(showSendersEmail ? View.VISIBLE : View.GONE);
            viewHolder.createTime.setVisibility(View.VISIBLE);
        } else if (FileTypeEnum.FOLDER.value().equalsIgnoreCase(fileType)) {
            viewHolder.senderName.setVisibility(View.GONE);
            viewHolder.senderEmail.setVisibility(View.GONE);
            viewHolder.createTime.setVisibility(View.GONE);
        } else {
            viewHolder.senderName.setVisibility(View.GONE);
            viewHolder.senderEmail.setVisibility(View.GONE);
            viewHolder.createTime.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(keyword)) {
            //did not search anything
            viewHolder.originalFileName.setVisibility(View.GONE);
        } else {
            // Shown only while searching and when the item has an original name. The label prefix
            // differs between mail and other files.
            String originFileName = file.getOriginFileName();
            if (!TextUtils.isEmpty(originFileName)) {
                StringBuilder builder = new StringBuilder();
                if (!FileTypeEnum.FOLDER.value().equalsIgnoreCase(fileType)) {
                    if (!FileTypeEnum.MAIL.value().equalsIgnoreCase(fileType)) {
                        builder.append(context.getString(R.string.original_file_name));
                    } else {
                        builder.append(context.getString(R.string.original_email_name));
                    }
                    builder.append(originFileName);
                }
                setTextWithHighlight(builder.toString(), viewHolder.originalFileName);
                viewHolder.originalFileName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.originalFileName.setVisibility(View.GONE);
            }
        }
        // Default files never get a marker, even in select mode. Others show the selected icon
        // only if selectedFiles contains them.
        if (selectMode == 0) {
            viewHolder.arrowIcon.setVisibility(View.GONE);
        } else {
            if (file.isDefault()) {
                viewHolder.arrowIcon.setVisibility(View.GONE);
            } else {
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
                LogUtils.w("selected files: " + (selectedFiles != null ? Integer.valueOf(selectedFiles.size()) : "null"));
                if (selectedFiles != null && selectedFiles.contains(file)) {
                    viewHolder.arrowIcon.setImageResource(R.drawable.header_icon_selected);
                } else {
                    viewHolder.arrowIcon.setImageResource(R.drawable.header_icon_unselected);
                }
            }
        }
    }

    // Sets the text, highlighting keyword matches while searching.
    private void setTextWithHighlight (String sourceText, TextView textView) {
        // Falls back to plain text when there is no keyword, when the source is blank, or when
        // highlighting returned nothing.
        if (PathUtils.isBlank(keyword)) {
            textView.setText(sourceText);
            return;
        }
        if (PathUtils.isNotBlank(sourceText)) {
            CharSequence highlightString = null;
            highlightString = highlightKeyword(sourceText, keyword);
            if(!TextUtils.isEmpty(highlightString)) {
                textView.setText(highlightString);
            }else {
                textView.setText(sourceText);
            }
        } else {
            textView.setText(sourceText);
        }
    }

    /**
     * Matching is case-insensitive. When the first match ends past character 30, the start of the
     * text is cut so the match stays visible in the row.
     */
    private CharSequence highlightKeyword(String text, String keyword) {
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text)) {
            String textLowerCase = text.toLowerCase();
            // 查找关键字索引
            int keywordIndex = textLowerCase.indexOf(keyword.toLowerCase());
            // 确认近似匹配位置
            if (keywordIndex != -1 && keyword.length() + keywordIndex > 30) {
                // Trimming happens only when the match starts after index 10, and everything
                // before index-10 becomes "....". For example, a 50-character name with a length-3
                // keyword at 40 gives 43 > 30, so text from 30 on is kept and the match moves to
                // index 14.
                if (keywordIndex - 10 > 0) {
                    // 截去前部文本，只显示关键字附近的内容
                    String removeString = text.substring(0, keywordIndex - 10);
                    text = "...." + text.substring(removeString.length());
                }
            }
            builder = new SpannableStringBuilder(text);
            applyHighlight(builder, text, keyword);
        }
        // Null when the keyword or text is empty. setTextWithHighlight then shows the plain text.
        return builder;
    }

    private void applyHighlight(SpannableStringBuilder builder, String text,
                                String keyword) {
        // Starting at -1 and pre-incrementing resumes each search one character after the previous
        // match, so overlapping matches such as "aa" in "aaa" get spans at 0 and 1. Matching uses
        // lowercased copies, while spans go on the same positions in the builder.
        int index = -1;
        while ((index = text.toLowerCase().indexOf(keyword.toLowerCase(),
                ++index)) != -1) {// indexof搜索
            builder.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.special_highlight)), index,
                    (index + keyword.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only stores the value. Rows change on their next bind, and updateFiles reads it to decide
     * folder filtering.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Child views of one inflated row, kept in the row's tag so findViewById runs once per row
     * rather than on every bind.
     */
    static class ViewHolder {
        public TextView fileName;
        public ImageView icon;
        public TextView originalFileName;
        public TextView createTime;
        public ImageView arrowIcon;
        public TextView senderName;
        public TextView senderEmail;
        public TextView attachmentCount;
        public ImageView attachmentIcon;
    }
}
