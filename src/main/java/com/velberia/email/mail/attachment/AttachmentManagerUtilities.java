/*
 * Lists the files inside ZIP and RAR attachments, extracts a single chosen entry into an
 * "uncompress" folder under the default attachment directory, and hands the extracted file to
 * ZipViewerActivity to show. The listing methods build an AttachmentInfo path for each entry.
 * unzipAndOpen and unRarAndOpen open the archive and check for encryption, using a password cached
 * by ZipViewerActivity or a password dialog fragment. They then call unzipAndOpenFile or
 * unRarAndOpenFile, which rebuild each entry's path and extract only the entry whose path equals
 * the listed one. Further helpers build MIME types, share and conversation intents and a
 * conversation preview, resolve storage directories and restyle the action-mode close button.
 */
package com.velberia.email.mail.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Holds only static members; the two nested dialog fragments carry the state needed to resume
 * extraction after a password is typed.
 */
@SuppressLint("ValidFragment")
public class AttachmentManagerUtilities {
    /**
     * Subfolder under the default attachment directory. The listing paths in getZipFileInfo and
     * getRarFileInfo and the folder from getUnzipFolderName both start with it, so extraction can
     * match entries by exact path string.
     */
    public static final String UNZIP_FOLDER_NAME = "uncompress";

    /**
     * With isFolder true, the whole path is created as directories. Otherwise only the missing
     * parent directories are created, and the file itself is left for the caller's
     * FileOutputStream to create. The mkdirs results are ignored. For a file path, thisPath needs
     * a parent component, because getParentFile() is dereferenced.
     */
    public static File buildFile(String thisPath, boolean isFolder) {
        File thisFile = new File(thisPath);
        if (isFolder)
            thisFile.mkdirs();
        else if (!thisFile.getParentFile().exists()) {
            thisFile.getParentFile().mkdirs();
            // In this branch the returned File holds the absolute form of the path.
            thisFile = new File(thisFile.getAbsolutePath());
        }
        return thisFile;
    }
    /**
     * Charset names for decoding entry names in archives; detectCharSet tries them in this order.
     */
    public static final String ENCODING_GBK = "GBK";
    public static final String ENCODING_UTF8 = "UTF-8";

    // Whether the given path resolves to a location below the given folder
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links. An entry name such as
        // "../../x" therefore yields a target outside the folder and fails the prefix test. Either
        // call can throw IOException.
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator keeps sibling names from passing. With base "/a/b", the target
        // "/a/bc/x" would otherwise match by prefix; after the change the prefix is "/a/b/", and
        // only paths under b match.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }
    /**
     * Returns one string per file entry with a positive size. Each string is the archive path
     * without its extension, then the current prefix, then the entry name. Directory entries add
     * nothing themselves. Once one has been seen, the prefix becomes a separator for every later
     * entry. f must contain a dot, since substring ends at lastIndexOf(".").
     */
    public static ArrayList<String> getZipFileDetails(
            Context context, String f) throws IOException {
        ZipFile zipFile = null;
        ArrayList<String> results = new ArrayList<String>();
        try {
            // Entry names are decoded as GBK here, with no charset detection.
            zipFile = new ZipFile(f, ENCODING_GBK);
            String prefix = "";
            Enumeration<ZipArchiveEntry> extractEntries = zipFile.getEntries();
            if (extractEntries != null) {
                while (extractEntries.hasMoreElements()) {
                    ZipArchiveEntry thisEntry = extractEntries.nextElement(); // our next zip entry to extract
                    if (thisEntry.isDirectory()) {
                        prefix = File.separator;
                        continue;
                    } else if (thisEntry.getSize() > 0) {
                        results.add(f.substring(0, f.lastIndexOf(".")) + prefix + thisEntry.getName());
                    }
                }
            }
            return results;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    // Returns the first charset with which the archive can be opened, GBK if none works
    private static String detectCharSet(String f) {
        String[] charSets = new String[]{ENCODING_GBK, ENCODING_UTF8};
        // GBK comes first, so UTF-8 is used only when opening with GBK throws an IOException. The
        // result therefore says which charset opened the file, not which one decodes the names
        // correctly.
        for (String charSet: charSets) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(f, charSet);
                if (zipFile == null) {
                    return charSet;
                }
                // This ZipFile only probes the charset. It is closed here, and callers reopen the
                // archive with the returned name.
                zipFile.close();
                return charSet;
            } catch (IOException ioe) {
                // A failure with one charset is printed and the loop moves on to the next one.
                ioe.printStackTrace();
            }
        }
        return ENCODING_GBK;
    }

    /**
     * Builds one AttachmentInfo per file entry with a positive size. Its path is the location that
     * unzipAndOpenFile later gives the extracted entry when no target folder is passed. Each
     * record also gets the entry's size, modification date and inferred content type. IOExceptions
     * from opening the archive reach the caller, and the archive is closed in every case.
     */
    public static ArrayList<AttachmentInfo> getZipFileInfo(Context context, String f) throws IOException {
        ZipFile zipFile = null;
        ArrayList<AttachmentInfo> results = new ArrayList<AttachmentInfo>();
        try {
            // Detecting the charset opens the archive once more before the real open below.
            String charset = detectCharSet(f);
            zipFile = new ZipFile(f, charset);
            // The listing root is the same directory that getUnzipFolderName uses, so listed paths
            // line up with extraction paths.
            String unzipFolder = AttachmentUtilities.getAttachmentDefaultDirectory().getAbsolutePath();

            Enumeration<ZipArchiveEntry> extractEntries = zipFile.getEntries();
            if (extractEntries != null) {
                while (extractEntries.hasMoreElements()) {
                    ZipArchiveEntry thisEntry = extractEntries.nextElement();
                    // our next zip entry to extract

                    String folderName = unzipFolder + File.separator
                            + UNZIP_FOLDER_NAME;

                    // folderName is rebuilt for every entry above, because the base name appended
                    // below would otherwise pile up across entries.
                    if (thisEntry.isDirectory())
                        continue;
                    else if (thisEntry.getSize() > 0) {
                        // folderName always ends with UNZIP_FOLDER_NAME at this point, so this
                        // test always appends one separator.
                        if (folderName.length() == 0
                                || (!folderName
                                .substring(folderName.length() - 1)
                                .equals(File.separator)))
                            folderName = folderName + File.separator;
                        // firstIndex and lastIndex cut out the archive's file name without its
                        // extension.
                        int firstIndex = f.lastIndexOf(File.separator);
                        int lastIndex = f.lastIndexOf(".");
                        if (lastIndex <= firstIndex)
                            lastIndex = f.length();
                        // The archive's base name becomes the subfolder. For example,
                        // "/sdcard/Download/report.zip" with entry "docs/a.txt" gives "<default
                        // dir>/uncompress/report/docs/a.txt". With no separator, firstIndex is -1
                        // and the name starts at 0. With no dot in the name (a dot of a folder
                        // does not count), the whole name is used.
                        folderName += f.substring(firstIndex + 1, lastIndex)
                                + File.separator;

                        String filePath = folderName + thisEntry.getName();
                        // The recorded size is the entry's uncompressed size as reported by the
                        // ZIP entry.
                        long size = thisEntry.getSize();
                        Date modifiedDate = thisEntry.getLastModifiedDate();
                        // An unknown type becomes "" rather than null, so AttachmentInfo never gets a
                        // null content type.
                        String contentType = AttachmentUtilities.inferMimeType(filePath, null);
                        if (null == contentType) {
                            contentType = "";
                        }
                        // AttachmentInfo takes the content type first, then the path, modification
                        // date and size.
                        AttachmentInfo fi = new AttachmentInfo(contentType, filePath, modifiedDate, size);
                        results.add(fi);
                    }
                }
            }
            // The list is empty when the archive holds no file entries with a positive size.
            return results;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }
    
    /**
     * Does for RAR archives what getZipFileInfo does for ZIP ones. Paths use the same "<default
     * dir>/uncompress/<archive base name>/<entry name>" layout and the size filter uses
     * getDataSize. Any exception from opening or reading the archive reaches the caller, and the
     * archive is closed in a finally block.
     */
    public static ArrayList<AttachmentInfo> getRarFileInfo(Context context, String f) throws Exception {
        Archive zipFile = null;
        ArrayList<AttachmentInfo> results = new ArrayList<AttachmentInfo>();
        try {
            zipFile = new Archive(new File(f));
            String unzipFolder = AttachmentUtilities.getAttachmentDefaultDirectory().getAbsolutePath();

            // This first value is overwritten for every header inside the loop, so only the
            // per-entry reset takes effect.
            String folderName = unzipFolder + File.separator
                    + UNZIP_FOLDER_NAME;

            List<FileHeader> lstFileHeader = zipFile.getFileHeaders();
            if (lstFileHeader != null) {
            for (FileHeader thisEntry : lstFileHeader) {
                // our next zip entry to extract

                folderName = unzipFolder + File.separator
                            + UNZIP_FOLDER_NAME;

                // As in the ZIP listing, folderName is reset for each header before the archive
                // base name is appended.
                if (thisEntry.isDirectory())
                    continue;
                else if (thisEntry.getDataSize() > 0) {
                    if (folderName.length() == 0
                            || (!folderName
                            .substring(folderName.length() - 1)
                            .equals(File.separator)))
                        folderName = folderName + File.separator;
                    // Same base-name cut as the ZIP listing. For "/sdcard/a/pics.rar", the folder
                    // becomes "<default dir>/uncompress/pics/".
                    int firstIndex = f.lastIndexOf(File.separator);
                    int lastIndex = f.lastIndexOf(".");
                    if (lastIndex <= firstIndex)
                        lastIndex = f.length();
                    folderName += f.substring(firstIndex + 1, lastIndex)
                            + File.separator;

                    // RAR names are used as stored. unRarAndOpenFile passes both its own built
                    // path and the listed path through AttachmentUtils.toForwardSlashes before
                    // comparing them.
                    String filePath = folderName + thisEntry.getFileNameString();
                    long size = thisEntry.getDataSize();
                    // The modification time comes from the header's MTime field.
                    Date modifiedDate = thisEntry.getMTime();
                    String contentType = AttachmentUtilities.inferMimeType(filePath, null);
                    if (null == contentType) {
                        contentType = "";
                    }
                    AttachmentInfo fi = new AttachmentInfo(contentType, filePath, modifiedDate, size);
                    results.add(fi);
                }
            }
            }
            return results;
        } finally {
            if (zipFile != null) {
                // Archive.close is inside the finally block, so the file handle is released even
                // when reading headers fails.
                zipFile.close();
            }
        }
    }

    /**
     * Extracts the one entry whose built path equals fileInfo.getUri(), then asks
     * ZipViewerActivity to show it. If the archive is encrypted, its password must already be set
     * on zippedFile. context must be an Activity, because the error paths cast it to post toasts
     * on the UI thread. Earlier extractions in the unzip folder are handled by the delete strategy
     * before anything is written.
     */
    public static void unzipAndOpenFile(Context context, net.lingala.zip4j.core.ZipFile zippedFile, String zippedFileName,
            String targetFileName, AttachmentInfo fileInfo, Uri accountUri)
            throws ZipException, IOException {
        // Reports a statistics event before any file work starts.
        KingsoftAgent
                .onEventHappened("WPSMAIL_Z_01");

        InputStream inputStream = null;
        OutputStream os = null;
        String folderName = getUnzipFolderName(context);
        
        // clean up the unzip folder first
        DeleteByTotalSizeStrategy d = new DeleteByTotalSizeStrategy();
        d.delete(new File(folderName));
        
        // The cleanup may remove the folder itself, so it is created again, with its parents, when
        // missing.
        if (!(new File(folderName)).exists())
            buildFile(folderName, true);

        String currentFolder;
        // A non-empty targetFileName replaces the default folder. In that case fileInfo's path
        // must already start with it, or no entry will match.
        if (targetFileName != null && !targetFileName.equals("")) {
            currentFolder = targetFileName;
        } else {
            // With no dot in the name (a dot of a folder does not count), the whole name is used, as
            // in the listing. "/sdcard/Download/report.zip" gives "<unzip folder>/report".
            int firstIndex = zippedFileName.lastIndexOf(File.separator);
            int lastIndex = zippedFileName.lastIndexOf(".");
            currentFolder = folderName + File.separator + zippedFileName.substring(firstIndex + 1,
                    lastIndex > firstIndex ? lastIndex : zippedFileName.length());
        }
        
        // zip4j gives the headers in archive order. Only one of them can match the requested path.
        List<net.lingala.zip4j.model.FileHeader> allFileHeaders = zippedFile.getFileHeaders();
        for (net.lingala.zip4j.model.FileHeader entry : allFileHeaders) {
            if (entry == null || entry.isDirectory())
            	continue;
            // Entries with no compressed data are skipped, and nothing is extracted for them.
            if (entry.getCompressedSize() > 0) {
                String unzippedFileName = currentFolder + File.separator
                        + entry.getFileName();
                // The match is exact string equality. For example, folder "<dir>/uncompress",
                // archive "report.zip" and entry "docs/a.txt" build
                // "<dir>/uncompress/report/docs/a.txt", which is also the path getZipFileInfo
                // recorded.
                if (unzippedFileName.equals(fileInfo.getUri())) {
                    // An entry whose canonical path leaves currentFolder is skipped without
                    // writing. The names are equal at this point, so the listed path resolves
                    // outside as well.
                    if (!isInsideFolder(currentFolder, unzippedFileName)) {
                        continue;
                    }
                    // buildFile creates the entry's subfolders, for example "docs" for
                    // "docs/a.txt". The FileOutputStream then creates or truncates the file
                    // itself.
                    File f = buildFile(unzippedFileName, false);

                    // The output stream is opened before the try block, so the finally block below
                    // can always flush and close it.
                    os = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        inputStream = zippedFile.getInputStream(entry);
                        int n;
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // entry.
                        byte[] buffer = new byte[4096];
                        while ((n = inputStream.read(buffer, 0, 4096)) > -1)
                            os.write(buffer, 0, n);
                    } catch (ZipException e) {
                        // code 5: wrong password
                        if (e.getCode() == 5) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(((Activity)context).getApplicationContext(), R.string.wrong_password,
                                        Toast.LENGTH_LONG).show();
                                }
                            });
                            // Clearing the cached password means the next unzipAndOpen call finds
                            // none and shows the password dialog instead of reusing the bad one.
                            if(context instanceof ZipViewerActivity) {
                                ((ZipViewerActivity)context).writePassword(null);
                            }
                        }
                        e.printStackTrace();
                        // Returning skips the viewer. The finally block still closes the input and
                        // output streams, and whatever bytes were written stay in the file.
                        return;
                    } catch (IOException e) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(((Activity)context).getApplicationContext(), R.string.wrong_password,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        if(context instanceof ZipViewerActivity) {
                            ((ZipViewerActivity)context).writePassword(null);
                        }
                        e.printStackTrace();
                        return;
                    } finally {
                        // The input stream is only set once getInputStream succeeds, hence the
                        // null check. A failure to close it is printed and does not stop the
                        // output from being closed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The buffered output is flushed and closed even after a failed read, so
                        // the file handle does not stay open.
                        os.flush();
                        os.close();
                    }
                } else {
                    continue;
                }
            }
        }

        // The viewer gets fileInfo's path, the same string matched above. The MIME type is
        // inferred from that path.
        String unzippedFilePath = fileInfo.getUri();
        String contentType = AttachmentUtilities
                .inferMimeType(unzippedFilePath, null);
        ZipViewerActivity.showUnzippedAttachment(context,
                unzippedFilePath, contentType, accountUri);
    }
    
    /**
     * RAR version of unzipAndOpenFile, using junrar. Only the entry whose built path equals
     * fileInfo's path, after both are normalized to forward slashes, is written. Any extraction
     * failure is reported as a wrong password. context must be an Activity for the error toast.
     */
    public static void unRarAndOpenFile(Context context, Archive zippedFile, String zippedFileName,
            String targetFileName, AttachmentInfo fileInfo, Uri accountUri)
            throws ZipException, IOException {
        // Reports a statistics event before any file work starts.
        KingsoftAgent
                .onEventHappened("WPSMAIL_Z_02");

        OutputStream os = null;
        String folderName = getUnzipFolderName(context);
        
        // clean up the unzip folder first
        DeleteByTotalSizeStrategy d = new DeleteByTotalSizeStrategy();
        d.delete(new File(folderName));
        
        // The cleanup may remove the folder, so it is created again when missing.
        if (!(new File(folderName)).exists())
            buildFile(folderName, true);

        String currentFolder;
        if (targetFileName != null && !targetFileName.equals("")) {
            currentFolder = targetFileName;
        } else {
            // With no dot in the name (a dot of a folder does not count), the whole name is used, as
            // in the listing. "/sdcard/a/pics.rar" gives "<unzip folder>/pics".
            int firstIndex = zippedFileName.lastIndexOf(File.separator);
            int lastIndex = zippedFileName.lastIndexOf(".");
            currentFolder = folderName + File.separator + zippedFileName.substring(firstIndex + 1,
                    lastIndex > firstIndex ? lastIndex : zippedFileName.length());
        }

        // fileInfo's path is normalized once, and each candidate path below is normalized the same
        // way, so separator style cannot cause a mismatch.
        String unzippedFilePath = AttachmentUtils.toForwardSlashes(fileInfo.getUri());
        List<FileHeader> allFileHeaders = zippedFile.getFileHeaders();
        for (FileHeader entry : allFileHeaders) {
            if (entry == null || entry.isDirectory())
                continue;
            // The filter uses the packed size, whereas getRarFileInfo filtered on the unpacked
            // data size.
            if (entry.getFullPackSize() > 0) {
                String unzippedFileName = AttachmentUtils.toForwardSlashes(currentFolder + File.separator
                        + entry.getFileNameString());
                if (unzippedFileName.equals(unzippedFilePath)) {
                    // Entries whose canonical path leaves currentFolder are skipped without
                    // writing.
                    if (!isInsideFolder(currentFolder, unzippedFileName)) {
                        continue;
                    }
                    File f = buildFile(unzippedFileName, false);

                    os = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        // junrar decodes the whole entry straight into the buffered file stream.
                        zippedFile.extractFile(entry, os);
                    } catch (Exception e) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(((Activity)context).getApplicationContext(), R.string.wrong_password,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        if(context instanceof ZipViewerActivity) {
                            ((ZipViewerActivity)context).writePassword(null);
                        }
                        e.printStackTrace();
                        return;
                    } finally {
                        // Runs after both success and failure, so the output file is always closed
                        // before the viewer is opened or the method returns.
                        os.flush();
                        os.close();
                    }
                } else {
                    continue;
                }
            }
        }

        // The viewer is given the forward-slash form of fileInfo's path.
        String contentType = AttachmentUtilities
                .inferMimeType(unzippedFilePath, null);
        ZipViewerActivity.showUnzippedAttachment(context,
                unzippedFilePath, contentType, accountUri);
    }

    /**
     * Opens a ZIP archive with zip4j and either extracts and shows the requested entry or asks for
     * a password first. The result is always null. ZipExceptions from opening the archive are
     * printed and swallowed, while IOExceptions from extraction reach the caller.
     */
    public static ArrayList<String> unzipAndOpen(Activity context, String zippedFileName,
            String targetFileName, AttachmentInfo fileInfo, Uri accountUri) throws IOException {

        String folderName = getUnzipFolderName(context);

        if (!(new File(folderName)).exists())
            buildFile(folderName, true);

        // get password
        String cachedPassword = null;
        // The password cached by ZipViewerActivity from an earlier attempt on this screen is
        // reused. Any other Activity has none, so for encrypted archives it always gets the
        // dialog.
        if(context instanceof ZipViewerActivity) {
            cachedPassword = ((ZipViewerActivity)context).readPassword();
        }
        // Entry names are decoded with the charset that detectCharSet returns. getZipFileInfo uses
        // the same choice, so the names in the built paths match the listing.
        String charSet = detectCharSet(zippedFileName);
        try {
            net.lingala.zip4j.core.ZipFile zippedFile = new net.lingala.zip4j.core.ZipFile(zippedFileName);
            zippedFile.setFileNameCharset(charSet);
            // For encrypted archives, a cached password is tried straight away. If it is wrong,
            // unzipAndOpenFile clears it, so the next attempt falls through to the dialog.
            if(zippedFile.isEncrypted()) {
                KingsoftAgent
                .onEventHappened("WPSMAIL_Z_04");
                if(cachedPassword != null) {
                    zippedFile.setPassword(cachedPassword);
                    unzipAndOpenFile(context, zippedFile, zippedFileName, targetFileName, fileInfo, accountUri); 
                } else {
                    // The dialog keeps the open zip4j ZipFile and all arguments in its fields, and
                    // runs unzipAndOpenFile itself once a password is entered.
                    DialogFragment newFragment = PasswordFragment.newInstance(zippedFileName, targetFileName, zippedFile, fileInfo, accountUri);
                    newFragment.show(context.getFragmentManager(), "password");
                }
            } else {
                unzipAndOpenFile(context, zippedFile, zippedFileName, targetFileName, fileInfo, accountUri);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Opens a RAR archive with junrar. If the archive-level flag or any file header says it is
     * encrypted, only a "not supported" toast is shown. Otherwise the entry is extracted and
     * shown. Exceptions are printed and swallowed, and the result is always null.
     */
    public static ArrayList<String> unRarAndOpen(final Activity context, String zippedFileName,
            String targetFileName, AttachmentInfo fileInfo, Uri accountUri) throws IOException {

        String folderName = getUnzipFolderName(context);

        if (!(new File(folderName)).exists())
            buildFile(folderName, true);

        if(context instanceof ZipViewerActivity) {
            ((ZipViewerActivity)context).readPassword();
        }
        Archive zippedFile = null;
        try {   
            // A missing file or an unreadable archive makes the constructor throw, which the catch
            // below prints.
            zippedFile = new Archive(new File(zippedFileName));
            // encrypted rar archives are not supported
            if (zippedFile.isEncrypted() || isEncrypted(zippedFile)) {
                // context is declared final so the Runnable posted to the UI thread can use it for
                // the toast.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), R.string.file_rar_not_support, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                unRarAndOpenFile(context, zippedFile, zippedFileName, targetFileName, fileInfo, accountUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive is closed only after unRarAndOpenFile has returned, since that method
            // reads entries from it synchronously.
            if (zippedFile != null) {
                try {
                    zippedFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns true at the first header flagged as encrypted, and false when none is, including
     * when the archive has no headers.
     */
    private static boolean isEncrypted(Archive zippedFile) {
        List<FileHeader> lstFileHeader = zippedFile.getFileHeaders();
        for (FileHeader fileHeader : lstFileHeader) {
            if (fileHeader.isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Password prompt for encrypted ZIP archives. The open ZipFile and extraction arguments are
     * kept in plain fields set by newInstance, not in a Bundle. A copy recreated by the framework
     * has them null and shows no dialog.
     */
    @SuppressLint("ValidFragment")
    public static class PasswordFragment extends DialogFragment {

        private String mZippedFileName;
        private net.lingala.zip4j.core.ZipFile mZippedFile;
        private AttachmentInfo mFileInfo;
        private String mTargetFileName;
        private Uri mAccountUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * The fields are assigned directly because a zip4j ZipFile and AttachmentInfo are not put
         * into fragment arguments here. The values live only as long as this instance.
         */
        public static PasswordFragment newInstance(String zippedFileName, String targetFilePath,
                net.lingala.zip4j.core.ZipFile zippedFile, AttachmentInfo fi, Uri accountUri) {
            PasswordFragment f = new PasswordFragment();
            f.mZippedFileName = zippedFileName;
            f.mZippedFile = zippedFile;
            f.mFileInfo = fi;
            f.mTargetFileName = targetFilePath;
            f.mAccountUri = accountUri;

            return f;
        }

        @Override
        public void onDestroyView() {
            // For a retained fragment, clearing the dismiss message before the view is destroyed
            // keeps DialogFragment from dismissing itself through that message during a
            // configuration change.
            if ((getDialog() != null) && getRetainInstance())
                getDialog().setDismissMessage(null);
          super.onDestroyView();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With no ZipFile, as after the framework recreates the fragment, the fragment turns
            // off dialog mode and returns null instead of showing an empty prompt.
            if(mZippedFile == null) {
                setShowsDialog(false);
                return null;
            }
            // BaseDialog is a Dialog subclass, so the builder object is itself returned as the
            // dialog.
            BaseDialog builder =  new BaseDialog(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.password_input_dialog, null);
            final EditText password = (EditText)ll.findViewById(R.id.unzpipped_password);
            builder.setTitleText(mZippedFileName);
            builder.setCustomView(ll);
            builder.setMessage(R.string.input_password_prompt);
            builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
                public void onClick(View arg0) {
                    String pwd = password.getText().toString();
                    // An empty password is ignored, and the dialog stays open.
                    if (pwd.length() > 0) {
                        try {
                            // The password is set on the shared ZipFile and cached in
                            // ZipViewerActivity before extraction. A wrong password found while
                            // reading is then cleared again inside unzipAndOpenFile.
                            mZippedFile.setPassword(pwd);
                            if(getActivity() instanceof ZipViewerActivity) {
                                ((ZipViewerActivity)getActivity()).writePassword(pwd);
                            }
                            unzipAndOpenFile(getActivity(), mZippedFile, mZippedFileName, mTargetFileName, mFileInfo, mAccountUri);
                        } catch (ZipException e) {
                            // code 5: wrong password
                            if (e.getCode() == 5) {
                            Toast.makeText(getActivity(), R.string.wrong_password,
                                    Toast.LENGTH_LONG).show();
                            } else {
                            Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed,
                                    Toast.LENGTH_LONG).show();
                            }
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed,
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (IOException e) {
                            Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed,
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Cancel only dismisses. The ZipFile held in the field is not used again.
                    dismiss();
                }
            });
            return builder;
        }
    }
    
    /**
     * Password prompt for RAR archives. Each OK press reopens the archive from its path with the
     * typed password, since junrar takes the password when the Archive is constructed.
     */
    @SuppressLint("ValidFragment")
    public static class RarPasswordFragment extends DialogFragment {

        private String mZippedFileName;
        private Archive archive;
        private AttachmentInfo mFileInfo;
        private String mTargetFileName;
        private Uri mAccountUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Public no-argument constructor used by the framework when it recreates the fragment. All
         * fields stay null in that case.
         */
        public RarPasswordFragment() {
        }

        /**
         * The lint check is suppressed for this constructor with arguments. The framework
         * re-instantiates fragments through the public no-argument constructor above, which
         * leaves the fields empty, so such an instance shows no dialog.
         */
        public RarPasswordFragment(String zippedFileName, String targetFilePath,
                Archive zippedFile, AttachmentInfo fi, Uri accountUri) {
            mZippedFileName = zippedFileName;
            archive = zippedFile;
            mFileInfo = fi;
            mTargetFileName = targetFilePath;
            mAccountUri = accountUri;
        }

        @Override
        public void onDestroyView() {
            if ((getDialog() != null) && getRetainInstance())
                getDialog().setDismissMessage(null);
          super.onDestroyView();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The check is on the file name, not the Archive, because the archive is reopened from
            // the name on OK.
            if (mZippedFileName == null) {
                setShowsDialog(false);
                return null;
            }
            BaseDialog builder =  new BaseDialog(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.password_input_dialog, null);
            final EditText password = (EditText)ll.findViewById(R.id.unzpipped_password);
            builder.setTitleText(mZippedFileName);
            builder.setCustomView(ll);
            builder.setMessage(R.string.input_password_prompt);
            builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
                public void onClick(View arg0) {
                    String pwd = password.getText().toString();
                    if (pwd.length() > 0) {
                        try {
                            // Any previous Archive is closed before a new one is opened with the
                            // password, so only one handle to the file is held at a time.
                            if (archive != null) {
                                archive.close();
                            }
                            // junrar's constructor taking a password uses it to decrypt entries.
                            // The new instance replaces the field for later presses.
                            archive = new Archive(new File(mZippedFileName),pwd);
							if(getActivity() instanceof ZipViewerActivity) {
                                ((ZipViewerActivity)getActivity()).writePassword(pwd);
                            }
                            unRarAndOpenFile(getActivity(), archive, mZippedFileName, mTargetFileName, mFileInfo, mAccountUri);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.wrong_password,
                                  Toast.LENGTH_LONG).show();
                            
                            e.printStackTrace();
                        } finally {
                            // The archive is closed after every attempt, whether it succeeded or
                            // failed. A later press reopens it with the new password.
                            if (archive != null) {
                                try {
                                    archive.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            return builder;
        }
    }
    /**
     * Expects a bare file extension such as "gz", not a full path. The whole string is lowercased
     * and looked up in Android's MimeTypeMap. Null or empty input returns null, and an extension
     * unknown to both the map and the fallbacks below also gives null.
     */
    public static String getMimeType(String uri) {
        String mime = null;

        if (TextUtils.isEmpty(uri)) {
            return mime;
        }

        String postfix = uri.toLowerCase();

        mime = MimeTypeMap.getSingleton()
                          .getMimeTypeFromExtension(postfix);

        if (TextUtils.isEmpty(mime)) {
            // These fallbacks apply only when MimeTypeMap has no entry for the extension.
            if (postfix.equals("gz")) {
                mime = "application/x-gzip";
            } else if (postfix.equals("bz")) {
                mime = "application/x-bzip";
            } else if (postfix.equals("bz2")) {
                mime = "application/x-bzip2";
            } else if (postfix.matches("java|php|c|cpp|xml|py|log")) {
                mime = "text/plain";
            }
        }
        return mime;
    }
    /**
     * Builds a share intent for one or more URIs. A null or empty list returns null. One URI gives
     * ACTION_SEND with a single EXTRA_STREAM, and several give ACTION_SEND_MULTIPLE with the list.
     */
    public static Intent buildSendFile(Context context, ArrayList<Uri> uriArray) {
        Intent intent = null;
        String contentType = "*/*";
        String mime = "*/*";

        if (uriArray == null || uriArray.size() == 0) {
            return intent;
        }

        // The set collects distinct inferred types. contentType keeps the last one, which is the
        // only one when the set has one element.
        HashSet<String> contentTypes = new HashSet<String>();
        for (Uri uri : uriArray) {
            String path = uri.toString();
            contentType = AttachmentUtilities.inferMimeType(path, null);
            contentTypes.add(contentType);
        }
        if (uriArray.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    uriArray);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uriArray.get(0));
        }

        if (contentTypes.size() > 1) {
            mime = "*/*";
            intent.setType(mime);
        } else {
            mime = contentType;
            intent.setType(mime);
        }
        return intent;
    }

    /**
     * Resolves the folder and the account by their ids, then asks AttachmentUtils for a view
     * intent for the message. A null context, an unknown folder or an unknown account logs a
     * warning and returns null.
     */
    public static Intent buildConversationIntent(Context context, int mailboxKey, int accountKey, int messageKey) {

        Intent intent = null;
        if (context == null) {
            LogUtils.w(Logging.LOG_TAG, "Invalid context");
            return intent;
        }

        com.velberia.mail.providers.Folder mFolder = AttachmentUtils.getFolderById(context, mailboxKey);
        if (mFolder == null) {
            LogUtils.w(Logging.LOG_TAG, "Invalid folder!");
            return intent;
        }

        com.velberia.mail.providers.Account mAccount = AttachmentUtils.getAccountById(context, accountKey);
        if (mAccount == null) {
            LogUtils.w(Logging.LOG_TAG, "Invalid account!");
            return intent;
        }

        intent = AttachmentUtils.createViewIntent(context, mFolder, messageKey, mAccount);
        if (intent != null) {
            // The extra is added only when an intent was built. A null result from
            // createViewIntent is returned unchanged.
            intent.putExtra("viewConversationInsideApp", true);
        }
        return intent;

    }

    /**
     * Appends a conversation preview for the given message to mailContent. It returns silently
     * without adding anything if the context or container is null, or if the folder, account or
     * view intent cannot be resolved.
     */
    public static void drawMail(Context context, ViewGroup mailContent, int mAttMailboxKey,
            int mAttAccountKey, int mAttMessageKey) {
        if (context == null || mailContent == null) {
            return;
        }

        com.velberia.mail.providers.Folder mFolder = AttachmentUtils.getFolderById(context, mAttMailboxKey);
        if (mFolder == null) {
            return;
        }
        com.velberia.mail.providers.Account mAccount = AttachmentUtils.getAccountById(context, mAttAccountKey);
        if (mAccount == null) {
            return;
        }

        Intent intent = AttachmentUtils.createViewIntent(context, mFolder, mAttMessageKey, mAccount);
        if (intent == null) {
            return;
        }
        // A new ConversationItemView is made on each call, so calling again adds another preview
        // next to the earlier ones.
        ConversationItemView conversationItemView = new ConversationItemView(context);
        View preview = createConversationItemView(conversationItemView, context, AttachmentUtils.getConversationByMessage(context, mFolder, mAttMessageKey, mAccount), mFolder, mAccount);
        mailContent.addView(preview);

        // The view intent goes into the tags of both the container and the preview, so either view
        // carries it.
        mailContent.setTag(intent);
        preview.setTag(intent);
    }

    /**
     * Binds the conversation with a new, empty selection set and no further listener, and returns
     * the same view object that was passed in.
     */
    public static View createConversationItemView(ConversationItemView conversationItemView, Context context, Conversation conv, com.velberia.mail.providers.Folder mFolder, com.velberia.mail.providers.Account mAccount) {

        conversationItemView.bind(conv, new ConversationSelectionSet(), null);
        

        return conversationItemView;
    }

    private static boolean getAttachmentPreviewsSetting(com.velberia.mail.providers.Account mAccount) {
        // With no account this returns true. Otherwise it returns the account's setting for
        // attachment previews in the conversation list.
        return (mAccount == null) || mAccount.settings.convListAttachmentPreviews;
    }

    private static boolean getParallaxSpeedAlternativeSetting(Context context) {
        // Both parallax flags come straight from the shared UnifiedEmailPreferences instance for
        // this context.
        return UnifiedEmailPreferences.getInstance(context).isApParallaxSpeed();
    }

    private static boolean getParallaxDirectionAlternativeSetting(Context context) {
        return UnifiedEmailPreferences.getInstance(context).isApParallaxDirection();
    }
    
    
    /**
     * Return a directory with the given name. It is mapped in the external storage if that is
     * enabled and mounted; otherwise the database path of the given name in the internal
     * storage is used.
     *
     * @param context the caller's context
     * @param directoryName the directory name
     * @return the directory path
     */
    public static File getMappedAppStorageDirectoryPerAccount(Context context, String directoryName) {
        // getDatabasePath only builds the path, and nothing is created for the internal fallback.
        File localCacheRoot = context.getDatabasePath(directoryName);  // internal storage
        File mappedCacheRoot = localCacheRoot;
        if (context.getResources().getBoolean(R.bool.att_mgr_map_cache_to_external)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // getExternalFilesDir returns null when external storage cannot be used. The
                // internal path is kept in that case.
                File externalFilesDir = context.getExternalFilesDir("");
                if (externalFilesDir != null) {
                    // Unlike the internal path, the external directory is created here through
                    // buildFile, with any parents.
                    mappedCacheRoot = buildFile(externalFilesDir.getAbsolutePath()
                            + File.separator + directoryName, true);
                }
            }
        }
        return mappedCacheRoot;
    }
    
    /**
     * Return the root directory for app storage. It is the app's external files directory if
     * mapping to external storage is enabled and the storage is mounted; otherwise the
     * internal cache directory is used.
     *
     * @param context the caller's context
     * @return the directory path
     */
    public static File getMappedAppStorageDirectory(Context context) {
        File localRoot = context.getCacheDir();  // internal storage
        File mappedRoot = localRoot;

        // Even if we want to map to external, if external isn't available we can only use local
        if (context.getResources().getBoolean(R.bool.att_mgr_map_cache_to_external)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A null return keeps the internal cache directory even when the storage reports
                // as mounted.
                File externalFilesDir = context.getExternalFilesDir("");  // app's directory
                if (externalFilesDir != null) {
                    mappedRoot = externalFilesDir;
                }
            }
        }
        return mappedRoot;
    }
    /**
     * Gives "<default attachment dir>/uncompress". Both extraction methods clear this folder and
     * create it again, and the listing methods build their paths under it.
     */
    public static String getUnzipFolderName(Context context) {
        String unzipFolder = AttachmentUtilities.getAttachmentDefaultDirectory().getAbsolutePath();
        return unzipFolder + File.separator + UNZIP_FOLDER_NAME;
    }
    /**
     * The root is the default attachment directory itself, without the uncompress subfolder.
     */
    public static String getUnzipFolderRoot(Context context) {
        return AttachmentUtilities.getAttachmentDefaultDirectory().getAbsolutePath();
    }
    /**
     * Replaces the contents of the framework's action-mode close button with a back icon and a
     * label showing the selected count. A tap on either one finishes the action mode. It returns
     * the label, or null when the close button view is not found.
     */
    @SuppressWarnings("deprecation")
	public static TextView customizeActionModeCloseButton(final Activity activity, final ActionMode actionMode, int selectedNum) {
        // getIdentifier returns 0 when Android has no such id, and findViewById then finds no
        // view.
        int action_mode_close_button = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = activity.findViewById(action_mode_close_button);
        LinearLayout _action_mode_close_button = null;
        final TextView textView;
        if (v == null) {
            _action_mode_close_button = null;
        } else {
            // The close button's container is assumed to be a LinearLayout, and a different view
            // type would fail this cast.
            _action_mode_close_button = (LinearLayout) v;
        }
        if (_action_mode_close_button != null) {
            _action_mode_close_button.removeAllViews();
            // The container is made unclickable, so only the added icon and label react to taps.
            _action_mode_close_button.setClickable(false);
            _action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams lp = _action_mode_close_button.getLayoutParams();
            // Wrap-content sizing lets the container grow to fit the new icon and label instead of
            // keeping the original button size.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _action_mode_close_button.setLayoutParams(lp);
            _action_mode_close_button.setBackground(null);  // must be API >= 16

            // set multi-select background of upper row
            ((View)actionMode.getCustomView().getParent()).setBackgroundResource(
                        R.drawable.multi_select_action_bar_bac);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports a statistics event each time the user leaves selection mode through
                    // these views.
                    if(actionMode != null) {
                        actionMode.finish();
                    	KingsoftAgent
                        .onEventHappened("WPSMAIL_CA12");
                    }
                }
            };

            // Add back button
            ImageView backButton = new ImageView(activity);
            backButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.multi_select_back_btn));
            backButton.setBackgroundResource(
                    R.drawable.common_btn_background_dark);
            backButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Horizontal padding comes from dimension resources, large on the left and small on
            // the right, and none vertically.
            backButton.setPadding(activity.getResources().getDimensionPixelSize(
                    R.dimen.click_area_padding_large), 0, activity.getResources().
                    getDimensionPixelSize(
                    R.dimen.click_area_padding_small), 0);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(clickListener);
            _action_mode_close_button.addView(backButton);

            // Add title
            textView = new TextView(activity);
            // The label uses the plural string for selectedNum, so for example 1 and 3 pick the
            // singular and plural forms.
            textView.setText(Utils.formatPlural(activity, R.plurals.num_selected, selectedNum));
            textView.setTextColor(activity.getResources().getColor(R.color.content_color));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(clickListener);
            // setTextSize with a bare float uses scaled pixels, so this is 16sp.
            textView.setTextSize(16);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Padding values are in raw pixels, so the 35 on the right does not scale with screen
            // density.
            textView.setPadding(0, 0, 35, 0);
            _action_mode_close_button.addView(textView);

            _action_mode_close_button.setPadding(0, 0, 0, 0);
            
        } else {
            textView = null;
        }
        return textView;
    }
    
}
