/*
 * Wraps zip4j to extract archives and to build archives that can be password-protected. Extraction
 * validates the archive and applies the password when it is encrypted. It then rejects any entry
 * whose canonical path would land outside the target directory, extracts everything, and returns
 * the non-directory entries as files under the target. zip, zipTo and zipEncrypted all funnel into
 * zipFiles, which resolves the output path and sets deflate compression with optional encryption.
 * zipFiles then adds a single file, a whole folder, or a folder's direct children.
 */
package com.velberia.mailencrypt;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipUtils {

    public static File[] extractFiles(String fullFilePath, String destDir, String password) throws ZipException {
        return extractFiles(new File(fullFilePath), destDir, password);
    }

    public static File[] extractFiles(File zipFile, String destDir, String password) throws ZipException {
        ZipFile archive = new ZipFile(zipFile);
        // Entry names are decoded as UTF-8 so that non-ASCII names map to the right file names.
        archive.setFileNameCharset("utf-8");

        if(!archive.isValidZipFile()) {
            throw new ZipException("File is not valid for zip");
        }

        File target = new File(destDir);
        if(target.isDirectory()) {
            if(!target.exists()) { target.mkdir(); }
        }

        if(archive.isEncrypted()) {
            if (password == null) {
                throw new ZipException("Password is required for an encrypted archive");
            }
            archive.setPassword(password.toCharArray());
        }

        // The check runs before extractAll, so nothing is written when any entry escapes destDir.
        checkEntriesInside(archive.getFileHeaders(), destDir);
        archive.extractAll(destDir);
        List extractFiles = archive.getFileHeaders();

        List<File> unzippedFileList = new ArrayList();
        // Result files are built from header names relative to destDir. Directory entries are
        // skipped, so an archive that holds only folders yields an empty array.
        for(Object ob : extractFiles) {
            final FileHeader header = (FileHeader) ob;
            if (!header.isDirectory())
                unzippedFileList.add(new File(target, header.getFileName()));
        }
        File[] unzippedFiles = new File[unzippedFileList.size()];
        unzippedFileList.toArray(unzippedFiles);

        return unzippedFiles;
    }

    /**
     * Canonical paths resolve .. segments, so with destDir /data/out an entry ../x becomes
     * /data/x, fails the /data/out/ prefix test and throws. The separator-ended prefix stops
     * /data/outside from passing as if it were inside /data/out. An IOException from
     * canonicalisation is rethrown as a ZipException.
     */
    private static void checkEntriesInside(List headers, String destDir) throws ZipException {
        try {
            File base = new File(destDir).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            for (Object ob : headers) {
                String path = new File(base, ((FileHeader) ob).getFileName()).getCanonicalPath();
                if (!path.equals(basePath) && !path.startsWith(prefix)) {
                    throw new ZipException("Entry is outside of the target dir: " + ((FileHeader) ob).getFileName());
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    public static String zip(String srcPath) throws ZipException {
        // The archive is placed beside the source with no password.
        return zipTo(srcPath, null);
    }

    public static String zipTo(String srcPath, String password) throws ZipException {
        return zipEncrypted(srcPath, null, password);
    }

    public static String zipEncrypted(String srcPath, String destPath, String password)
            throws ZipException {
        return zipFiles(srcPath, destPath, true, password);
    }

    public static String zipFiles(String srcPath, String destPath, boolean withFile, String password)
            throws ZipException {
        File srcFile = new File(srcPath);

        destPath = resolveZipPath(srcFile, destPath);

        ZipParameters parameters = new ZipParameters();
        // Compression method 8 is deflate in the zip format.
        parameters.setCompressionMethod(8);
        parameters.setCompressionLevel(5);
        // TextUtils.isEmpty treats null and an empty string alike, so both give an unencrypted
        // archive.
        if (!TextUtils.isEmpty(password)) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(0);
            parameters.setPassword(password.toCharArray());
        }

        ZipFile zipfile = new ZipFile(destPath);
        if (srcFile.isDirectory()) {
            if (!withFile) {
                // Without withFile, the directory's direct children go to the archive root, so the
                // folder name does not appear in entry paths.
                File[] subFiles = srcFile.listFiles();

                ArrayList<File> temp = new ArrayList<>();
                Collections.addAll(temp, subFiles);
                zipfile.addFiles(temp, parameters);
            } else {
                // Adding the folder itself keeps its name as the top level of every entry path.
                zipfile.addFolder(srcFile, parameters);
            }
        } else {
            zipfile.addFile(srcFile, parameters);
        }

        return destPath;
    }

    /**
     * With no destination, /a/report.pdf becomes /a/report.zip and a directory /a/docs becomes
     * /a/docs.zip. A destination of /out/ with report.pdf becomes /out/report.zip. A destination
     * not ending in a separator is used as given once its parent exists.
     */
    private static String resolveZipPath(File srcFile, String desPath) {
        if (TextUtils.isEmpty(desPath)) {
            if (srcFile.isDirectory()) {
                desPath = srcFile.getParent() + File.separator + srcFile.getName() + ".zip";
            } else {
                String name = removeExtension(srcFile.getName());
                desPath = srcFile.getParent() + File.separator + name + ".zip";
            }
        } else {
            ensureParentDir(desPath);
            if (desPath.endsWith(File.separator)) {
                String name = srcFile.isDirectory() ? srcFile.getName() : removeExtension(srcFile.getName());
                desPath += name + ".zip";
            }
        }

        return desPath;
    }

    // Names without a dot are kept whole
    private static String removeExtension(String fileName) {
        // Only the last dot counts, so archive.tar.gz becomes archive.tar.
        int dot = fileName.lastIndexOf(".");
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * A trailing separator marks desPath itself as the directory to create. Otherwise its parent
     * is created, and getAbsoluteFile lets a bare relative name resolve to a parent.
     */
    private static void ensureParentDir(String desPath) {
        File destParentDir;
        if (desPath.endsWith(File.separator)) {
            destParentDir = new File(desPath);
        } else {
            destParentDir = new File(desPath).getAbsoluteFile().getParentFile();
        }

        if (!destParentDir.exists()) {
            destParentDir.mkdirs();
        }
    }
}
