/*
 * Helpers for the archive file screens. The network methods build a request, call ArchiveService2
 * and return an Observable that subscribes on the io scheduler and delivers on the Android main
 * thread; nothing runs until it is subscribed. The dialog methods build EditDialog instances with
 * shared styling. saveMessageToFile and writeMessageBody turn a message body into a UTF-8 file
 * under FileUtils2's base directory.
 */
package com.velberia.archive.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.emailcommon.provider.EmailContent;
import com.google.android.mail.common.base.Strings;
import com.velberia.archive.data.BatchDeleteMoveResult;
import com.velberia.archive.data.BatchOperation;
import com.velberia.archive.data.BatchOperationQuery;
import com.velberia.archive.data.BatchRequest;
import com.velberia.archive.data.BatchResponse;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.Result;
import com.velberia.archive.detail.view.body.MailBodyHtmlUtils;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.FileUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileOperations {

    /**
     * If ArchiveService2 throws while the Observable is being built, the exception is printed and
     * null is returned, so callers must check the result before subscribing.
     */
    public static io.reactivex.Observable<FileObject> createFolder(String parentId, String folderName) {
        // 提交至服务端指定文件夹下
        FileObject object = new FileObject();
        // Marks the object as a folder in two ways: the directory flag and the FOLDER type value.
        object.setDir(true);
        object.setFileName(folderName);
        object.setParentId(parentId);
        object.setType(FileTypeEnum.FOLDER.value());
        try {
            return ArchiveService2.getInstance().createFileObservable(object)
                    .map(new io.reactivex.functions.Function<Result<FileObject>, FileObject>() {
                        @Override
                        public FileObject apply(Result<FileObject> fileObjectResult) {
                            // Only code 0 yields data; any other code, or a null result, ends the
                            // stream with an error.
                            if (fileObjectResult != null && fileObjectResult.getCode() == 0) {
                                return fileObjectResult.getData();
                            } else {
                                throw new IllegalStateException("create folder failed, code: "
                                        + (fileObjectResult != null ? fileObjectResult.getCode() : "none"));
                            }
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Emits the server result code as is, so a non-zero code arrives through onNext rather than
     * onError, and callers decide what counts as success. Returns null if building the call
     * throws.
     */
    public static io.reactivex.Observable<Integer> renameFile(String fid, String newName, long version) {
        try {
            return ArchiveService2.getInstance().renameFile(fid, newName, version)
                    .map(new io.reactivex.functions.Function<Result<String>, Integer>() {
                        @Override
                        public Integer apply(Result<String> result) {
                            return result.getCode();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each map entry is one file, with its version as key and its id as value, so the map can hold
     * only one file per version value. Two entries give a request with two files/delete operations
     * using method delete.
     */
    public static io.reactivex.Observable<List<BatchDeleteMoveResult>> batchDelete(Map<Long, String> deleteOperationMap) {
        BatchRequest request = new BatchRequest();
        List<BatchOperation> operations = new ArrayList<>();
        for (Map.Entry<Long, String> item : deleteOperationMap.entrySet()) {
            BatchOperation operation = new BatchOperation("files/delete",
                    "delete");
            BatchOperationQuery query = new BatchOperationQuery();
            query.setVersion(item.getKey());
            query.setFileId(item.getValue());
            operation.setQuery(query);
            operations.add(operation);
        }
        request.setOperations(operations);
        try {
            // Per-file outcomes are read from the returned results list; the map adds no check of
            // its own.
            return ArchiveService2.getInstance()
                    .batchOperate(request)
                    .map(new io.reactivex.functions.Function<BatchResponse, List<BatchDeleteMoveResult>>() {
                        @Override
                        public List<BatchDeleteMoveResult> apply(BatchResponse batchResponse) {
                            return batchResponse.getResults();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends addFlag through setFileTop and, like renameFile, emits only the result code; null
     * comes back if building the call throws.
     */
    public static io.reactivex.Observable<Integer> updateFileFlag(String fid, boolean addFlag, long version) {
        try {
            return ArchiveService2.getInstance().setFileTop(fid, addFlag, version)
                    .map(new io.reactivex.functions.Function<Result<String>, Integer>() {
                        @Override
                        public Integer apply(Result<String> result) {
                            return result.getCode();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one files/move operation with method put per entry, each pointing at the same
     * destination id and version. There is no try block here, so an exception while building the
     * call reaches the caller instead of becoming null.
     */
    public static io.reactivex.Observable<List<BatchDeleteMoveResult>> batchMove(Map<Long, String> moveOperationMap,
                                                                    String destFileId, long destFileVersion) {
        BatchRequest request = new BatchRequest();
        List<BatchOperation> operations = new ArrayList<>();
        for (Map.Entry<Long, String> item : moveOperationMap.entrySet()) {
            BatchOperation operation = new BatchOperation("files/move", "put");
            BatchOperationQuery query = new BatchOperationQuery();
            query.setFileId(item.getValue());
            query.setVersion(item.getKey());
            query.setDest(destFileId);
            query.setDestVersion(destFileVersion);
            operation.setQuery(query);
            operations.add(operation);
        }
        request.setOperations(operations);
        return ArchiveService2.getInstance()
                .batchOperate(request)
                .map(new io.reactivex.functions.Function<BatchResponse, List<BatchDeleteMoveResult>>() {
                    @Override
                    public List<BatchDeleteMoveResult> apply(BatchResponse batchResponse) {
                        return batchResponse.getResults();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static EditDialog createConfirmDialog(Context context,
                                                 View.OnClickListener positiveClickListener,
                                                 View.OnClickListener negativeClickListener){
        return createConfirmDialog(context, positiveClickListener, negativeClickListener, -1, -1);
    }
    public static EditDialog createConfirmDialog(Context context,
                                                 View.OnClickListener positiveClickListener,
                                                 View.OnClickListener negativeClickListener,
                                                 int messageRes, int titleRes) {
        // A value of -1 for either resource falls back to the delete-file text, and any other
        // resource id replaces it. The dialog is not shown here; it is returned with both
        // listeners attached.
        EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setTitle(titleRes == -1 ? R.string.delete_file_dialog_title_text : titleRes)
                .setMessage(messageRes == -1 ? R.string.delete_file_dialog_message_text : messageRes)
                .setOkText(R.string.okay_action)
                .setCancelText(R.string.cancel_action)
                .hideBodyDividers()
                .create();
        dialog.setOkClickListener(positiveClickListener);
        dialog.setCancelClickListener(negativeClickListener);
        return dialog;
    }

    /**
     * Shows a fixed message string and keeps the config's default hint.
     */
    public static EditDialog createMessageDialog(Context context, int titleRes, String message) {
        return buildMessageDialog(context, message, titleRes, -1);
    }
    /**
     * Passes a null message and uses hintRes as the input hint.
     */
    public static EditDialog createMessageDialog(Context context, int titleRes, int hintRes) {
        return buildMessageDialog(context, null, titleRes, hintRes);
    }
    static EditDialog buildMessageDialog(Context context, String message, int titleRes, int hintRes) {
        EditDialog dialog = new EditDialog.EditDialogBuilder(context, R.style.CustomDialog)
                .setTitle(titleRes)
                .setMessage(message)
                .applyConfig(new EditDialog.DialogConfig() {
                    @Override
                    protected int getHintRes() {
                        // -1 means no hint was given, so the config's default hint stays.
                        return -1 != hintRes ? hintRes : super.getHintRes();
                    }

                    @Override
                    protected int getInputType() {
                        return super.getInputType();
                    }
                })
                .hideBodyDividers()
                .setOkText(R.string.okay_action)
                .setCancelText(R.string.cancel_action)
                .create();
        // No click listeners are attached here, so callers set them on the returned dialog.
        return dialog;
    }


    public static ProgressDialog createProgressDialog(Context context) {
        return UiNotifier.createDefaultProgressDialog(context);
    }

    /**
     * An empty subject becomes the localized no-subject string. A subject longer than 50 chars
     * keeps its first 50, so an 80-character subject returns characters 0 to 49.
     */
    public static String getSubject(EmailContent.MessageBody message) {
        String subject = message.subject;
        if (TextUtils.isEmpty(subject)) {
            subject = EmailApplication.getInstance().getApplicationContext().getResources()
                    .getString(R.string.not_subject);
        } else if (subject.length() > 50) {
            subject = subject.substring(0, 50);
        }
        return subject;
    }

    /**
     * Returns null when context or message is null. Otherwise only saveName names the file;
     * message is only checked, and body supplies the content.
     */
    public static File saveMessageToFile(Context context, EmailContent.MessageBody message, EmailContent.MessageBodyText body, String saveName, boolean needTemplate, long accountId) {
        File saveFile = null;
        if (context != null && message != null) {
            // Removes / : * tab newline ? " | \ < > % # and U+FFE5 from the name, so "a/b:c?.html"
            // becomes "abc.html".
            String subject = saveName.replaceAll("/|:|\\*|\\t|\\n|\\?|\"|\\||\\\\|<|>|%|#|\uffe5", "");
            saveFile = writeMessageBody(body, subject, needTemplate, accountId);
        } else {
            LogUtils.e("FileEditUtils", "saveMessageBodyToFile error: message is missing");
        }
        return saveFile;
    }
    /**
     * Returns null for a null body or when the file cannot be opened or written; otherwise the
     * file holds the chosen content in UTF-8.
     */
    public static File writeMessageBody(EmailContent.MessageBodyText body,
                                        String fileName, final boolean isTemplate, long accountId) {
        if (body == null) {
            return null;
        }
        // The template is used only when textContent is non-empty. Otherwise the HTML body wins,
        // falling back to textContent passed through Strings.nullToEmpty.
        String content;

        // 使用模板拼接正文
        if (isTemplate && !TextUtils.isEmpty(body.textContent)) {
            content = MailBodyHtmlUtils.buildMessageBody(
                    EmailApplication.getInstance().getApplicationContext(), body, accountId);
        } else {
            if (TextUtils.isEmpty(body.htmlContent)) {
                content = Strings.nullToEmpty(body.textContent);
            } else {
                content = body.htmlContent;
            }
        }

        // Any existing file with this name is deleted first, so the result holds only the new
        // content.
        File file = FileUtils2.getFile(FileUtils2.getBaseDir(), fileName);
        if(file.exists()){
            file.delete();
        }
        try {
            // A failure here is only logged; the FileOutputStream below creates the file itself,
            // and only its failure returns null.
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.i("FileEditUtils", "failed to create archive file");
            e.printStackTrace();
        }
        FileOutputStream fileOutputStream;
        BufferedWriter writer;
        try {
            fileOutputStream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
        } catch (IOException e) {
            LogUtils.e("Failed to create message file", e);
            return null;
        }

        try {
            // On a write failure the method returns null, but the file created above stays on
            // disk.
            writer.write(content);
        } catch (Exception e) {
            LogUtils.e("Failed to write message file", e);
            return null;
        } finally {
            try {
                // Closing the writer flushes buffered text and closes the wrapped stream, so the
                // later close of the stream has nothing left to do.
                writer.close();
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtils.e("Failed to close file - should not happen", e);
            }
        }
        return file;
    }
}
