/*
 * Pairs a folder with whether mail is added to it or removed from it, and offers static helpers
 * over collections of such pairs. getFolders reduces a collection to its distinct folders, and
 * listOf wraps a single operation. isDestructive decides whether the operations, applied from a
 * given folder, count as destructive.
 */
package com.velberia.mail.ui;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.velberia.mail.providers.Folder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 *  该类用于存储对文件夹的操作
 */
public class FolderOperation {

    /**
     * 从邮件添加、移除哪个文件夹
     */
    public Folder mFolder;
    /**
     * 该邮件是添加到该文件夹(true), 还是从文件夹移除(false)
     */
    public boolean mAdd;
    /**
     * Shared immutable empty collection, also returned by listOf for a null operation.
     */
    public static final Collection<FolderOperation> EMPTY = Collections.emptyList();

    /**
     * add is unboxed on assignment, so passing a null Boolean throws NullPointerException.
     */
    public FolderOperation(Folder folder, Boolean add) {
        mAdd = add;
        mFolder = folder;
    }

    /**
     * 返回存储在Collection<FolderOperation>中的文件夹
     */
    public static final ArrayList<Folder> getFolders(Collection<FolderOperation> folderOps) {
        // Duplicates collapse through Folder's equals and hashCode; the order of the returned list
        // is not defined.
        final HashSet<Folder> folders = new HashSet<Folder>();
        for (FolderOperation fo : folderOps) {
            folders.add(fo.mFolder);
        }
        return new ArrayList<Folder>(folders);
    }

    public static Collection<FolderOperation> listOf(FolderOperation folderOp) {
        return (folderOp == null) ? EMPTY : ImmutableList.of(folderOp);
    }

    /**
     * 如果是removing,则需要为destructive操作
     */
    public static boolean isDestructive(final Collection<FolderOperation> folderOps,
            final Folder removeFolder) {
        // 不是destructive操作
        boolean isDestructive = false;
        // Stops at the first operation that either removes removeFolder itself or, when
        // removeFolder is the trash, involves the inbox in either direction. An empty collection
        // gives false. removeFolder must be non-null whenever the trash check is reached.
        for (FolderOperation fop : folderOps) {
            if (Objects.equal(fop.mFolder, removeFolder) && !fop.mAdd) {
                isDestructive = true;
                break;
            } else if (removeFolder.isTrash() && fop.mFolder.isInbox()) {
                isDestructive = true;
                break;

            }
        }
        return isDestructive;
    }
}
