/*
 * Loads the entries of one archive folder from the archive service, keeps them merged and ordered
 * in the shared files list, and hands that list, the selection set and the mail-to-attachment
 * groups to the view. Selection calls change selectedFiles and selectionMode. Delete, move, pin,
 * rename and folder-creation calls send selectedFiles or the current folder through FileOperations
 * and, on success, drop the affected entries and reload through start(). Every reload ends in
 * loadFiles, whose result handler orders the list with sortFiles and then starts
 * loadMailAttachments to group attachments under their mails. The constructor registers the
 * presenter on the view, and stop() and unsubscribeBus() cancel the pending streams.
 */
package com.velberia.archive.files;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.google.api.client.util.Maps;
import com.google.api.client.util.Sets;
import com.google.common.collect.Lists;
import com.velberia.archive.ArchiveService;
import com.velberia.archive.binding.ArchiveChangeEvent;
import com.velberia.archive.binding.EventBus;
import com.velberia.archive.data.BatchDeleteMoveResult;
import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.data.FileList;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MessageAttachments;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.data.MigrationResponse;
import com.velberia.archive.data.Quota;
import com.velberia.archive.data.Result;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.archive.util.FileOperations;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.wpsaccount.account.AccountManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps all list, paging and selection state itself; the view only renders what it is given
 * through showFiles and the other view calls.
 */
public class FileListPresenter implements FileListContract.Presenter {
    private FileListContract.View2 view;
    //root
    private FileObject currentFolder;
    //current page
    private String pageToken = "1";
    //sync files token
    private String syncToken;
    //files list
    private List<FileObject> files = Lists.newArrayList();
    //selection state: 1 selecting, 2 all selected
    private int selectionMode = 0;
    // move from-to is in move mode
    private boolean moveMode = false;
    //ids of the files being moved
    private ArrayList<String> moveIds;
    //select files
    private Set<FileObject> selectedFiles = Sets.newHashSet();
    //index of the newly created folder
    private int scrollPosition = -1;
    //attachments selected
    private MessageAttachments selectedAttachments = new MessageAttachments();
    //new create archive file
    private FileObject createdFile;
    //mail groups with their attachments
    private List<MailGroup> mailGroups = Lists.newArrayList();

    /**
     * Handles of running requests. The reload, quota and message handles are disposed before they
     * are replaced, so an older response cannot reach the handlers after a newer request has
     * started. stop() disposes every handle except busSubscription, which only unsubscribeBus()
     * releases.
     */
    private Disposable migrationSubscription;
    private Disposable quotaSubscription;
    private Disposable reloadSubscription;
    private Disposable messageSubscription;
    private Disposable busSubscription;

    /**
     * The extras decide the start folder and whether the screen only picks a move destination. In
     * move mode loadFiles asks for folders only and hides the entries whose ids are in moveIds.
     */
    public FileListPresenter(FileListContract.View2 view, Bundle extras) {
        this.view = view;
        // Without extras, or without the folder key, a synthetic folder whose id and path are
        // "ROOT" is used, and that id is sent as parentId.
        if (extras == null || !extras.containsKey("extra_current_file_id")) {
            currentFolder = new FileObject();
            currentFolder.setPath("ROOT");
            currentFolder.setId("ROOT");
        } else {
            FileObject folder = extras.getParcelable("extra_current_file_id");
            // If the key is present but holds no parcel, currentFolder stays null and every later
            // load goes to the retry state in loadFiles.
            if (folder != null) {
                currentFolder = folder;
            }
        }
        view.setPresenter(this);
        // moveIds stays null when the list is absent, which loadFiles checks before filtering.
        if (extras != null) {
            moveIds = extras.getStringArrayList("move_list_key");
            moveMode = extras.getBoolean("extra_mode");
        }
    }

    /**
     * Returns null when the view has already been cleared; the callers that need a context check
     * for that before they continue.
     */
    private Activity getActivity() {
        return view == null ? null : view.getActivity2();
    }

    @Override
    public void showInitialState() {
        view.setEmptyState(moveMode);
    }

    @Override
    public void unsubscribeBus() {
        // The check lets this be called when subscribeBus never ran or the subscription has
        // already ended.
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
        }
    }

    @Override
    public void subscribeBus() {
        // Each change event that carries a non-blank file id drops the matching entry from the
        // list at once and then reloads the first page, so the list stays consistent until the
        // server answer arrives.
        busSubscription = EventBus.getInstance()
                .toObservable(ArchiveChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ArchiveChangeEvent>() {
                    @Override
                    public void accept(ArchiveChangeEvent event) {
                        final String fileId = event.getFileId();
                        if (PathUtils.isNotBlank(fileId)) {
                            removeFileById(fileId);
                            start();
                        }

                    }
                })
                .subscribe();
    }

    @Override
    public void confirmDelete() {
        // Picks the confirmation texts from the selection. One plain file passes -1 for both, one
        // folder gets the folder texts, and two or more items get the multi-item message. An empty
        // selection shows nothing.
        if (CollectionUtils.isEmpty(selectedFiles)) {
            return;
        }
        if (selectedFiles.size() == 1) {
            final FileObject file = selectedFiles.iterator().next();
            // The type comparison ignores case, so "FOLDER" and "folder" both pick the folder
            // texts.
            if (!file.getType().equalsIgnoreCase(FileTypeEnum.FOLDER.value())) {
                view.updateProgress(-1, -1);
            } else {
                view.updateProgress(R.string.delete_folder_message,
                        R.string.delete_folder_title);
            }
        } else {
            view.updateProgress(R.string.delete_items_confirm_message,
                    R.string.delete_folder_title);
        }
    }

    @Override
    public boolean isLoading() {
        // True in both selecting (1) and all-selected (2) modes; only the initial mode 0 returns
        // false.
        return selectionMode == 1 || selectionMode == 2;
    }

    @Override
    public void onSortChanged(int type) {
        // The title is updated only on a real change, so repeating the same mode costs no redraw.
        if (this.selectionMode != type) {
            selectionMode = type;
            view.showTitle(selectionMode);
        }
    }

    /**
     * Default entries can never be selected, so this list is the denominator for "all selected"
     * and for the counts that refreshView shows.
     */
    private List<FileObject> getNonDefaultFiles() {
        List<FileObject> removed = Lists.newArrayList();
        for (FileObject file : files) {
            if (!file.isDefault()) {
                removed.add(file);
            }
        }

        return removed;
    }

    @Override
    public void onFileClicked(FileObject file) {
        // Only a mail entry that has file meta does anything. Any other entry, or a mail whose
        // group is not loaded yet, leaves the selection as it is.
        boolean type = FileTypeEnum.MAIL.value().equals(file
                .getType());
        if (type && file.getFileMeta() != null) {
            selectedAttachments = new MessageAttachments();
            selectedAttachments.setMessageId(file.getFileId());
            // The attachment ids are reset to this mail before the lookup, so clicking a second
            // mail replaces the first mail's attachment set.
            for (MailGroup group : mailGroups) {
                if (group.messageId.equals(file.getFileId())) {
                    for (CloudFileMeta c : group.attachments) {
                        // Attachments are only collected while selectionMode is 1. In mode 0 or 2
                        // the matching group still causes a redraw, but nothing is added.
                        if (selectionMode == 1) {
                            selectedAttachments.add(c.getFileId());
                            for (FileObject f : files) {
                                if (Strings.nullToEmpty(f.getFileId()).equals(c.getFileId())) {
                                    selectedFiles.add(f);
                                    break;
                                }
                            }
                        }
                    }
                    // Returns after the first matching group, because message ids are expected to
                    // be unique among mailGroups.
                    refreshView();
                    return;
                }
            }
        }
    }

    @Override
    public void onFileSelected(FileObject file) {
        // Computed before the toggle, so a list of 3 selectable files switches to mode 2 exactly
        // when the third one is selected.
        List<FileObject> removed = getNonDefaultFiles();
        // Default entries are never put into the set; touching one only enters selecting mode, and
        // the title is not refreshed.
        if (file.isDefault()) {
            selectionMode = 1;
        } else {
            // Set.remove doubles as a toggle. When it returns false the file was not selected and
            // is added; when it returns true it was selected and is now removed.
            if (!selectedFiles.remove(file)) {
                selectedFiles.add(file);
            } else {
                // Deselecting the mail itself, or any of its collected attachments, drops the
                // whole attachment set, so later pages no longer auto-select those attachments in
                // loadFiles.
                if (selectedAttachments.getMessageId().equals(file.getFileId()) || selectedAttachments.contains(file.getFileId())) {
                    selectedAttachments.clear();
                }
            }
            // The sizes are compared rather than the members, which works because the set only
            // ever holds non-default entries.
            if (selectedFiles.size() == removed.size()) {
                selectionMode = 2;
            } else {
                selectionMode = 1;
            }
            view.showTitle(selectionMode);
        }
    }

    @Override
    public void onAttachmentSaved(final String fileId, String name, long version) {
        // The rename result is a status integer. 0 drops the entry and reloads, -1 shows the
        // failure message, and any other value shows the generic error message.
        Observable<Integer> observable = FileOperations.renameFile(fileId, name, version);
        observable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer status) {
                // The old entry is removed before start() so that the reloaded copy is not merged
                // with it while the request is running.
                if (status.intValue() == 0) {
                    removeFileById(fileId);
                    view.showError(3);
                    start();
                } else if (status.intValue() == -1) {
                    view.showError(4);
                } else {
                    view.showError(18);
                }

                view.finishView();
                view.hideLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e("FileList", throwable.toString());
                view.finishView();
                // A timeout gets its own message; every other error reuses the rename-failure
                // message.
                if (throwable instanceof SocketTimeoutException) {
                    view.showError(17);
                } else {
                    view.showError(4);
                }
                view.hideLoading();
            }
        });
    }

    @Override
    public void clearSelection() {
        LogUtils.w("FileList", "clear selected data");
        // The mode goes back to selecting (1), not to 0, so the screen stays in selection with an
        // empty set.
        selectionMode = 1;
        selectedFiles.clear();
        view.showTitle(selectionMode);
        selectedAttachments.clear();
    }

    @Override
    public void refreshView() {
        // Counts exclude default entries, so the selected/total pair matches what the selection
        // calls consider selectable.
        List<FileObject> removed = getNonDefaultFiles();
        view.showProgress(selectedFiles.size(), removed.size());
        view.showEmptyMessage(removed.size());
        final boolean singleSelected = isSingleTopSelected();
        view.showItemState(selectedFiles.size(), singleSelected);
        view.showFiles(selectedFiles, files, mailGroups);
    }

    private boolean isSingleTopSelected() {
        boolean singleSelected = false;
        // Only a selection of exactly one entry whose top flag is true returns true; a null flag
        // counts as false.
        if (selectedFiles.size() == 1) {
            final FileObject file = selectedFiles.iterator().next();
            if (file != null
                    && file.getTop() != null
                    && file.getTop()) {
                singleSelected = file.getTop();
            }
        }
        return singleSelected;
    }

    @Override
    public void selectAll() {
        // Default entries are skipped here too, so the set size equals getNonDefaultFiles().size()
        // afterwards.
        for (FileObject file : files) {
            if (!file.isDefault()) {
                selectedFiles.add(file);
            }
        }
        selectionMode = 2;
        view.showTitle(selectionMode);
    }

    @Override
    public void showFileInfo() {
        if (selectedFiles.isEmpty()) {
            return;
        }
        // Information is shown only for a single selection; two or more selected entries do
        // nothing.
        if (selectedFiles.size() == 1) {
            FileObject file = selectedFiles.iterator().next();
            final String fileId = file.getFileId();
            final String name = file.getFileName();
            final String type = file.getType();
            final long version = file.getVersion();
            view.showFileInfo(fileId, name, type, version);
        }
    }

    @Override
    public void onFileUploaded(String des, long version) {
        // An empty selection just closes the dialog. Otherwise the selected entries are moved to
        // the destination des, and the result is handled like deleteFiles without a quota refresh.
        if (selectedFiles.isEmpty()) {
            view.finishView();
        } else {
            // Keyed by version, so two selected entries with the same version keep only the id put
            // last, and only one request entry is sent for them.
            Map<Long, String> files = Maps.newHashMap();
            for (FileObject file : selectedFiles) {
                files.put(file.getVersion(), file.getFileId());
            }
            FileOperations.batchMove(files, des, version).subscribe(new Consumer<List<BatchDeleteMoveResult>>() {
                @Override
                public void accept(List<BatchDeleteMoveResult> result) {
                    // resolveResultStatus folds the per-item answers into 1 all succeeded, 2 all
                    // failed, 3 partly failed, or 4 other error.
                    int resultCode = resolveResultStatus(result);
                    switch (resultCode) {
                        case 1:
                            // For partial success the whole selection is still removed locally;
                            // the reload from start() then brings back the entries that stayed.
                            removeFiles(selectedFiles);
                            view.showError(10);
                            start();
                            break;
                        case 2:
                            view.showError(11);
                            break;
                        case 3:
                            removeFiles(selectedFiles);
                            view.showError(12);
                            start();
                            break;
                        case 4:
                            view.showError(18);
                            break;
                        default:
                            break;
                    }
                    view.hideLoading();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogUtils.e("FileList", "moveFiles error throwable=" + throwable.toString());
                    view.showError(11);
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void onSearch(String query) {
        // The query here is the name of a new folder in the current folder. A blank name is
        // rejected with message 1.
        if (PathUtils.isBlank(query)) {
            view.finishView();
            view.showError(1);
        } else {
            // Any of these six characters rejects the name; for example "a/b" stops at '/' with
            // message 2 and sends no request.
            char[] illegal = "<>|*?/".toCharArray();
            for (char c : illegal) {
                if (query.indexOf(c) > -1) {
                    view.finishView();
                    view.showError(2);
                    return;
                }
            }

            // The folder is created under the current folder's id, not its file id.
            FileOperations.createFolder(currentFolder.getId(), query).subscribe(new Consumer<FileObject>() {
                @Override
                public void accept(FileObject cloudFileMeta) {
                    view.refreshList();
                    view.finishView();
                    view.showError(13);
                    // Stored before start(), so that sortFiles in the reload can find the new
                    // folder's index through locateCurrentIndex and showCount can scroll to it.
                    createdFile = cloudFileMeta;
                    start();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogUtils.e("FileList", throwable.toString());
                    view.finishView();
                    if (throwable instanceof SocketTimeoutException) {
                        view.showError(17);
                    } else {
                        view.showError(14);
                    }
                }
            });
        }
    }

    @Override
    public void checkMigration() {
        if (getActivity() == null) {
            LogUtils.e("FileList", "invalid context");
            return;
        }
        // Each guard just returns; migration is retried on the next call.
        if (!MailUtils.isNetworkAvailable(getActivity())) {
            LogUtils.w("FileList", "network is not available");
            return;
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w("FileList", "login please!");
            return;
        }
        // The migration state is stored per account user id, so each account migrates once.
        final String accountId = String.valueOf(AccountManager2.getInstance().account.userId);
        // 0: not started, 1: in progress, 2: migrated
        final int migrationState = UnifiedEmailPreferences.getInstance(getActivity()).getArchiveMigrated(accountId);
        // State 2 is final; states 0 and 1 both send the request again.
        if (migrationState == 2) {
            LogUtils.w("FileList", "migrated");
            return;
        }
        migrationSubscription = ArchiveService2.getInstance()
                .migrateAccount(AccountManager2.getInstance().account.accessId, AccountManager2.getInstance().account.secretKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<MigrationResponse>>() {
                    @Override
                    public void accept(Result<MigrationResponse> migrationResult) {
                        // A null result or null data changes no state, so the next call asks
                        // again.
                        if (migrationResult != null) {
                            MigrationResponse migration = migrationResult.getData();
                            if (migration != null) {
                                // Code 0 with an unfinished migration marks it in progress. Any
                                // other code, or a finished migration, marks it done, so a failing
                                // code also stops further attempts.
                                if (migrationResult.getCode() == 0 && !migration.isFinished()) {
                                    UnifiedEmailPreferences.getInstance(getActivity()).setArchiveMigrated(accountId, 1);
                                    // The loading indicator appears only on the first start (state
                                    // 0), not when an earlier run was already in progress.
                                    if (migrationState == 0) {
                                        view.showLoading();
                                    }
                                } else {
                                    UnifiedEmailPreferences.getInstance(getActivity()).setArchiveMigrated(accountId, 2);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The stored state is left untouched on error, so checkMigration sends the
                        // request again later.
                        LogUtils.e("FileList", "migration error! restart it next time.");
                    }
                });
    }

    @Override
    public void shareFiles() {
        if (selectedFiles.isEmpty()) {
            return;
        }
        // File ids, not local paths, are handed to the view, in the set's iteration order.
        ArrayList<String> paths = Lists.newArrayList();
        for (FileObject file : selectedFiles) {
            paths.add(file.getFileId());
        }
        view.showPaths(paths);
    }

    @Override
    public void deleteFiles() {
        // An empty selection only closes the dialog and sends no request.
        if (selectedFiles.size() <= 0) {
            LogUtils.w("select nothing");
            view.finishView();
            return;
        }
        // Same version-keyed map as in the move branch, with the same collapse of entries that
        // share a version.
        Map<Long, String> files = Maps.newHashMap();
        for (FileObject file : selectedFiles) {
            files.put(file.getVersion(), file.getFileId());
        }
        FileOperations.batchDelete(files).subscribe(new Consumer<List<BatchDeleteMoveResult>>() {
            @Override
            public void accept(List<BatchDeleteMoveResult> result) {
                int resultCode = resolveResultStatus(result);
                switch (resultCode) {
                    case 1:
                        removeFiles(selectedFiles);
                        view.showError(5);
                        start();
                        // After a delete the quota is requested again, because freed space changes
                        // it; the move branch does not do this.
                        onRefresh();
                        break;
                    case 2:
                        view.showError(6);
                        break;
                    case 3:
                        removeFiles(selectedFiles);
                        view.showError(7);
                        start();
                        onRefresh();
                        break;
                    case 4:
                        view.showError(18);
                        break;
                    default:
                        break;
                }
                view.finishView();
                view.hideLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e("FileList", "deleteFiles error throwable=" + throwable.toString());
                view.finishView();
                if (throwable instanceof SocketTimeoutException) {
                    view.showError(17);
                } else {
                    view.showError(6);
                }
                view.hideLoading();
            }
        });
    }

    // 1: all succeeded, 2: all failed, 3: partly failed, 4: other error
    private int resolveResultStatus(List<BatchDeleteMoveResult> results) {
        // A single answer is judged on its code alone: 0 gives 1, -1 gives 2, anything else gives
        // 4.
        int resultCode;
        if (results.size() == 1) {
            BatchDeleteMoveResult result = results.get(0);
            int status = result.getBody().getCode();
            if (status == 0) {
                resultCode = 1;
            } else if (status == -1) {
                resultCode = 2;
            } else {
                resultCode = 4;
            }
        } else {
            // For several answers, or none, 2 is the start value. Every non-zero code counts as a
            // failure and first turns the value to 3.
            resultCode = 2;
            int failCount = 0;
            for (BatchDeleteMoveResult result : results) {
                int code = result.getBody().getCode();
                if (code != 0) {
                    failCount += 1;
                    resultCode = 3;
                }
            }
            // All failed gives 2 and none failed gives 1. An empty list gives 0 == 0 here and so
            // returns 2, not 1.
            if (failCount == results.size()) {
                resultCode = 2;
            } else if (failCount == 0) {
                resultCode = 1;
            }
        }

        return resultCode;
    }

    @Override
    public void toggleTop() {
        if (selectedFiles.size() != 1) {
            return;
        }
        final FileObject file = selectedFiles.iterator().next();
        // The flag to send is the inverse of the current one, with a null flag treated as not
        // pinned, so a fresh entry is pinned.
        boolean top = file.getTop() == null || !file.getTop();
        if (top) {
            MailStatistics.logEvent("WPSMAIL_archive_1f");
        } else {
            MailStatistics.logEvent("WPSMAIL_archive_20");
        }
        // The request uses the entry id and version; the answer status follows the same 0, -1,
        // other pattern as a rename.
        Observable<Integer> observable = FileOperations.updateFileFlag(file.getId(), top, file.getVersion());
        observable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer status) {
                // On success the entry is dropped and the list reloaded, so it reappears in its
                // new pinned or unpinned position from sortTopFiles.
                if (status.intValue() == 0) {
                    removeFileById(file.getFileId());
                    // Messages are chosen from the file's own top flag: unset or false picks 8 for
                    // success and 9 for failure, true picks 15 and 16.
                    if (file.getTop() == null || !file.getTop()) {
                        view.showError(8);
                    } else {
                        view.showError(15);
                    }
                    start();
                } else if (status.intValue() == -1) {
                    if (file.getTop() == null || !file.getTop()) {
                        view.showError(9);
                    } else {
                        view.showError(16);
                    }
                } else {
                    view.showError(18);
                }
                view.finishView();
                view.hideLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.finishView();
                if (throwable instanceof SocketTimeoutException) {
                    view.showError(17);
                } else {
                    if (file.getTop() == null || !file.getTop()) {
                        view.showError(9);
                    } else {
                        view.showError(16);
                    }
                }
                view.hideLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        try {
            // The quota is only requested when signed in. The try block only guards building the
            // stream; errors inside the stream go to the error consumer.
            if (AccountManager2.getInstance().isLoggedIn()) {
                dispose(quotaSubscription);
                quotaSubscription = ArchiveService2.getInstance().observeQuota()
                        .map(new Function<Result<Quota>, Quota>() {
                            @Override
                            public Quota apply(Result<Quota> result) {
                                // Any failed or empty answer becomes a new Quota object instead of
                                // an error, so the view always gets a value to show.
                                return result != null
                                        && result.getCode() == Result.SUCCESS.intValue()
                                        && result.getData() != null ? result.getData() : new Quota();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Quota>() {
                            @Override
                            public void accept(Quota q) {
                                view.showQuota(q);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Only stream errors reach here; the quota display is left as it
                                // was.
                                view.hideProgress();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncFromCloud() {
        // Both checks only log and return; the sync itself runs in the archive service, not in
        // this presenter.
        if (!MailUtils.isNetworkAvailable(getActivity())) {
            LogUtils.w("FileList", "network is not available");
            return;
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w("FileList", "get user profile, but not logged in as WPS user");
            return;
        }
        ArchiveService.startActionSwitchSync(getActivity());
    }

    private Disposable requestFiles(final FileObject folder, final String pageToken) {
        // A normal (non-sync) load, which appends entries to the current list and does not replace
        // matching ones.
        return loadFiles(folder, pageToken, false);
    }

    private void loadMailAttachments(List<FileObject> filesAdded) {
        // Groups are rebuilt from scratch on every load; the previous message stream is disposed
        // so that its late answers cannot add groups to the new list.
        mailGroups.clear();
        dispose(messageSubscription);
        // A copy of the list is iterated, so later changes to files do not affect the running
        // stream.
        messageSubscription = Observable.fromIterable(Lists.newArrayList(filesAdded))
                .flatMap(new Function<FileObject, Observable<Result<MessageProperties>>>() {
                    @Override
                    public Observable<Result<MessageProperties>> apply(FileObject file) {

                        Observable<Result<MessageProperties>> resultObservable;
                        // Only mail entries with file meta are looked up by that meta id; all
                        // others go through the placeholder below.
                        boolean type = FileTypeEnum.MAIL.value().equals(file.getType()) && file.getFileMeta() != null;
                        if (type) {
                            FileMeta fileMeta = file.getFileMeta();
                            resultObservable = ArchiveService2.getInstance().getMessageProperties(fileMeta.getId());
                        } else {
                            // Non-mail entries and mails without file meta emit an empty Result.
                            // Its null data makes the next map return false, so no group is added
                            // for them.
                            resultObservable = Observable.create(new ObservableOnSubscribe<Result<MessageProperties>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Result<MessageProperties>> emitter) {
                                    Result<MessageProperties> result = new Result<>();
                                    emitter.onNext(result);
                                }
                            });
                        }
                        return resultObservable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<MessageProperties>, Boolean>() {
                    @Override
                    public Boolean apply(Result<MessageProperties> result) {
                        // A mail counts only if it has data, a body and at least one attachment of
                        // the attachment type; each failed step returns false and adds no group.
                        Boolean already = false;
                        MessageProperties mail = result.getData();
                        if (mail == null) {
                            already = false;
                        } else if (mail.getBody() == null) {
                            already = false;
                        } else {
                            List<CloudFileMeta> attachments = mail.getAttachments();
                            if (attachments == null || attachments.isEmpty()) {
                                already = false;
                            } else {
                                List<CloudFileMeta> extras = Lists.newArrayList();
                                MailGroup group = new MailGroup();
                                // The group is keyed by the body's file id, which is what
                                // onFileClicked compares with the clicked entry's file id.
                                group.messageId = mail.getBody().getFileId();
                                for (CloudFileMeta f : attachments) {
                                    String type = f.getType();
                                    // Other attachment types, such as inline parts, are left out
                                    // of the group.
                                    if (FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(type)) {
                                        extras.add(f);
                                    }
                                }
                                if (extras.size() > 0) {
                                    group.attachments = extras;
                                    mailGroups.add(group);
                                    already = true;
                                } else {
                                    already = false;
                                }
                            }
                        }

                        return already;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean haveAttachments) {
                        // The list is redrawn once for each mail that produced a group, so the
                        // groups appear as their answers arrive.
                        if (haveAttachments) {
                            view.showFiles(selectedFiles, files, mailGroups);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e("FileList", "Throwable" + throwable.getMessage());
                    }
                });
    }

    private Disposable loadFiles(final FileObject folder,
                                 final String pageToken,
                                 final boolean isSync) {
        Disposable disposable = null;
        // Each guard ends in the retry state and returns null, so the dispose calls on the
        // returned handle have nothing to do.
        if (folder == null) {
            resetPaging();
            view.showRetry();
        } else if (getActivity() == null) {
            LogUtils.e("FileList", "invalid context");
            view.showRetry();
        } else if (!MailUtils.isNetworkAvailable(getActivity())) {
            view.showSortType(17);
            resetPaging();
            view.showRetry();
        } else if (!AccountManager2.getInstance().isLoggedIn()) {
            resetPaging();
            view.showRetry();

        } else {
            // Pages hold at most 50 entries; the page token is "1" for the first page or the token
            // returned by the previous page.
            Map<String, Object> query = Maps.newHashMap();
            query.put("maxResults", 50);
            query.put("pageToken", pageToken);
            // A sync with a known sync token asks only for changes since that token and leaves out
            // the parent id. Without a token it falls back to a full folder listing.
            if (isSync && PathUtils.isNotBlank(syncToken)) {
                query.put("syncToken", syncToken);
            } else {
                query.put("parentId", folder.getId());
            }
            // The move-destination picker lists folders only; the normal list asks for four types
            // joined with commas.
            if (moveMode) {
                query.put("type", "folder");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(FileTypeEnum.FOLDER.value());
                sb.append(",").append(FileTypeEnum.MAIL.value());
                sb.append(",").append(FileTypeEnum.ATTACHMENT.value());
                sb.append(",").append(FileTypeEnum.FILE.value());
                query.put("type", sb.toString());
            }
            try {
                // The try only covers building the chain; request failures arrive in the error
                // consumer instead.
                disposable = ArchiveService2.getInstance().listFiles(query)
                        .map(new Function<Result<FileList>, FileList>() {
                            @Override
                            public FileList apply(Result<FileList> result) {
                                FileList fileList = null;
                                // Any non-success answer maps to null. RxJava 2 does not accept
                                // null items, so such an answer reaches the error consumer and the
                                // failure path.
                                if (result != null && result.getCode() == Result.SUCCESS.intValue() && result.getData() != null) {
                                    fileList = result.getData();
                                }
                                return fileList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<FileList, FileList>() {
                            @Override
                            public FileList apply(FileList fileList) {
                                // Both tokens are replaced by every answer, so hasSelection
                                // continues from the page after this one and refreshFiles syncs
                                // from this point.
                                FileListPresenter.this.pageToken = fileList.getPageToken();
                                syncToken = fileList.getSyncToken();
                                List<FileObject> filesAdded = fileList.getItems();
                                // Loading another folder clears the old entries before merging;
                                // this equals check is what decides the switch.
                                if (!folder.equals(currentFolder)) {
                                    currentFolder = folder;
                                    files.clear();
                                }
                                if (CollectionUtils.isNotEmpty(filesAdded)) {
                                    for (FileObject f : filesAdded) {
                                        // In a sync an existing entry is taken out and put back
                                        // only if it is not marked deleted and its path did not
                                        // change, so a deleted or moved entry disappears from this
                                        // folder.
                                        if (isSync) {
                                            // contains and indexOf use FileObject.equals, so the
                                            // incoming entry finds its stored copy by equality,
                                            // not by identity.
                                            if (files.contains(f)) {
                                                FileObject oldFile = files.get(files.indexOf(f));
                                                files.remove(oldFile);
                                                // status 1 marks a deleted file
                                                if (f.getStatus() != 1
                                                        && oldFile.getPath().equals(f.getPath())) {
                                                    files.add(f);
                                                }
                                            } else {
                                                files.add(f);
                                            }
                                        } else {
                                            // Normal loads skip entries already present, so
                                            // overlapping pages add no duplicates.
                                            if (!files.contains(f)) {
                                                files.add(f);
                                                // In all-selected mode entries from new pages are
                                                // selected too, so the mode stays accurate after
                                                // paging.
                                                if (selectionMode == 2) {
                                                    selectedFiles.add(f);
                                                }
                                                // Attachments picked through a mail click are
                                                // selected when they show up on a later page.
                                                if (selectedAttachments != null
                                                        && selectedAttachments.contains(f.getFileId())) {
                                                    selectedFiles.add(f);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sorted after each merge, so the order covers all loaded pages,
                                // not just the last one.
                                if (CollectionUtils.isNotEmpty(files)) {
                                    files = sortFiles(files);
                                }

                                // Iterates a copy because entries are removed from files inside
                                // the loop.
                                if (moveMode) {
                                    List<FileObject> moveFiles = Lists.newArrayList();
                                    moveFiles.addAll(files);
                                    // Entries being moved are hidden from the destination list, so
                                    // a folder cannot be chosen as its own destination.
                                    for (FileObject f : moveFiles) {
                                        String id = f.getId();
                                        if (moveIds != null && moveIds.contains(id)) {
                                            files.remove(f);
                                        }
                                    }
                                }
                                return fileList;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FileList>() {
                            @Override
                            public void accept(FileList fileList) {
                                // Attachment groups are loaded only after the list is final; the
                                // redraw below shows the groups left from before, which
                                // loadMailAttachments has already cleared.
                                loadMailAttachments(files);
                                view.showFiles(selectedFiles, files, mailGroups);
                                view.showCount(scrollPosition);
                                if (selectionMode == 2) {
                                    view.showItemState(selectedFiles.size(), isSingleTopSelected());
                                }
                                view.showSortType(18);
                                view.showRetry();
                                // Runs after showCount, so the scroll index set by
                                // locateCurrentIndex is used for exactly one draw and then cleared
                                // together with createdFile.
                                resetPaging();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // The failure path also resets paging, so a folder created just
                                // before does not set the scroll position on a later successful
                                // load.
                                view.showSortType(16);
                                view.showRetry();
                                resetPaging();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return disposable;
    }

    /**
     * Clears the one-shot scroll target and the folder that set it.
     */
    private void resetPaging() {
        scrollPosition = -1;
        createdFile = null;
    }

    /**
     * Final order: pinned folders by topVersion, the default folders AUTO, BILL, VISIT and
     * INVOICE, the other folders newest first, then pinned non-folder entries, then the rest
     * newest first with each attachment moved behind its mail.
     */
    private List<FileObject> sortFiles(List<FileObject> files) {
        List<FileObject> source = Lists.newArrayList();
        List<FileObject> defaultFolders = Lists.newArrayList();
        Map<String, FileObject> defaultFoldersSort = Maps.newHashMap();
        List<FileObject> folders = Lists.newArrayList();
        List<FileObject> extras = Lists.newArrayList();
        List<FileObject> inlineSort = Lists.newArrayList();
        // A fileId that is null would make contains throw for folders marked as default; only
        // default folders reach those checks.
        for (FileObject file : files) {
            String type = file.getType();
            String fileId = file.getFileId();
            // A default folder whose id holds none of the four keys is sorted with the normal
            // folders. Two default folders with the same key keep only the later one.
            if (FileTypeEnum.FOLDER.value().equalsIgnoreCase(type)) {
                if (file.isDefault() && fileId.contains("AUTO")) {
                    defaultFoldersSort.put("AUTO", file);
                } else if (file.isDefault() && fileId.contains("BILL")) {
                    defaultFoldersSort.put("BILL", file);
                } else if (file.isDefault() && fileId.contains("VISIT")) {
                    defaultFoldersSort.put("VISIT", file);
                } else if (file.isDefault() && fileId.contains("INVOICE")) {
                    defaultFoldersSort.put("INVOICE", file);
                } else {
                    insertByCreated(folders, file);
                }
            } else if (FileTypeEnum.ATTACHMENT.value()
                    .equalsIgnoreCase(type)
                    || FileTypeEnum.INLINE.value()
                    .equalsIgnoreCase(type)) {
                // Attachments and inline parts go into both lists: extras gives their place by
                // date, and inlineSort is the list they are later moved from.
                insertByCreated(inlineSort, file);
                insertByCreated(extras, file);
            } else {
                insertByCreated(extras, file);
            }
        }
        // Default folders are placed in the fixed key order, whatever their creation dates.
        appendDefaultFolders(defaultFoldersSort, defaultFolders);
        source.addAll(extras);
        // move each attachment right behind the mail it belongs to
        for (int position = 0; position < inlineSort.size(); position++) {
            FileObject error = inlineSort.get(position);
            FileMeta fileMeta = error.getFileMeta();
            if (fileMeta != null) {
                String mailId = fileMeta.getId();
                if (!TextUtils.isEmpty(mailId)) {
                    // The target is looked up again after the removal, because removing an entry
                    // that sat before the mail shifts the mail one place left. For example [A, M]
                    // gives index 1, then [M] gives index 0, and A is inserted at 1 to give [M,
                    // A].
                    int index = indexOfMailId(source, mailId, error);
                    if (index >= 0) {
                        // Moves the attachment to directly behind the entry that shares its meta
                        // id. The attachment is removed from source first, then inserted behind
                        // that entry at its updated index.
                        source.remove(error);
                        source.add(indexOfMailId(source, mailId, error) + 1, error);
                    }
                }
            }
        }
        // Pinned non-folder entries go to the front of the non-folder part and lose their
        // attachment-after-mail position.
        sortTopFiles(source);
        sortTopFiles(folders);
        // Default folders go between the pinned folders and the other folders.
        insertTopFiles(folders, defaultFolders);
        // The scroll index is taken from the folder list before it is put at the front of source,
        // so the same index is valid in the final list.
        if (createdFile != null) {
            locateCurrentIndex(folders);
        }
        // Folders always come before all other entries.
        source.addAll(0, folders);
        return source;
    }

    private void appendDefaultFolders(Map<String, FileObject> container,
                                      List<FileObject> sort) {
        String[] defaultKey = new String[]{
                "AUTO",
                "BILL",
                "VISIT",
                "INVOICE",
        };
        // Keys are taken in the fixed order AUTO, BILL, VISIT, INVOICE, skipping absent ones.
        for (String key : defaultKey) {
            if (container.get(key) != null) {
                sort.add(container.get(key));
            }
        }
    }

    /**
     * Stops at the first folder with the new folder's id; if none matches, scrollPosition stays at
     * its previous value.
     */
    private void locateCurrentIndex(List<FileObject> archiveRoot) {
        for (int i = 0; i < archiveRoot.size(); i++) {
            FileObject file = archiveRoot.get(i);
            if (createdFile.getId().equals(file.getId())) {
                scrollPosition = i;
                break;
            }
        }
    }

    /**
     * Inserts the default folders in front of the first unpinned folder, which sortTopFiles has
     * already placed after all pinned ones. If every folder is pinned, or the list is empty, they
     * are added at the end.
     */
    private void insertTopFiles(List<FileObject> fileObjects,
                                List<FileObject> greyFolders) {
        for (int i = 0; i < fileObjects.size(); i++) {
            FileObject file = fileObjects.get(i);
            // A null top flag counts as unpinned, the same way sortTopFiles treats it.
            if (file.getTop() == null || !file.getTop()) {
                fileObjects.addAll(i, greyFolders);
                return;
            }
        }
        fileObjects.addAll(greyFolders);
    }

    /**
     * Moves pinned entries to the front, ordered by topVersion from high to low, and keeps the
     * relative order of the unpinned entries.
     */
    private void sortTopFiles(List<FileObject> source) {
        List<FileObject> archivedFileHold = Lists.newArrayList();
        for (FileObject value : source) {
            if (value.getTop() != null
                    && value.getTop()) {
                archivedFileHold.add(value);
            }
        }
        // Nothing is pinned, so the list is returned as it is.
        if (CollectionUtils.isEmpty(archivedFileHold)) {
            return;
        }
        source.removeAll(archivedFileHold);
        // A single pinned entry needs no ordering and just moves to the front.
        if (archivedFileHold.size() < 2) {
            source.addAll(0, archivedFileHold);
            return;
        }
        // Swap passes that carry each larger topVersion leftwards. For example [1, 3, 2] gives [3,
        // 1, 2] at i=1 and [3, 2, 1] at i=2. Equal values are never swapped, so ties keep their
        // list order.
        for (int i = 1; i < archivedFileHold.size(); i++) {
            for (int j = i; j > 0; j--) {
                if (archivedFileHold.get(j).getTopVersion() > archivedFileHold
                        .get(j - 1).getTopVersion()) {
                    FileObject file = archivedFileHold.get(j);
                    archivedFileHold.set(j, archivedFileHold.get(j - 1));
                    archivedFileHold.set(j - 1, file);
                }
            }
        }
        source.addAll(0, archivedFileHold);
    }

    /**
     * Inserts into a list kept in descending creation time. For example, created values [30, 10]
     * with 20 inserted give [30, 20, 10].
     */
    private void insertByCreated(List<FileObject> files, FileObject file) {
        long targetCreatedItem = file.getCreated();
        int i = 0;
        for (; i < files.size(); i++) {
            long currentCreatedItem = files.get(i).getCreated();
            // Using >= puts an entry in front of any existing entry with the same time, so among
            // equal times the one inserted last comes first.
            if (targetCreatedItem >= currentCreatedItem) {
                break;
            }
        }
        files.add(i, file);
    }

    /**
     * Returns the first entry, other than the attachment itself, whose file meta id equals mailId,
     * or -1. The attachment is skipped so that it does not match its own meta id.
     */
    private int indexOfMailId(List<FileObject> archiveRoot, String mailId, FileObject error) {
        int position = -1;
        for (int i = 0; i < archiveRoot.size(); i++) {
            FileObject file = archiveRoot.get(i);
            // Skipping uses equals, so an entry equal to the attachment is never taken as its
            // mail.
            if (!error.equals(file)) {
                FileMeta fileMeta = file.getFileMeta();
                if (fileMeta != null) {
                    String id = fileMeta.getId();
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals(mailId)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void start() {
        // Always asks for the first page of the current folder, so the merge starts from a fresh
        // pass while the entries already in the list stay until they are replaced or removed.
        dispose(reloadSubscription);
        reloadSubscription = requestFiles(currentFolder, "1");
    }

    @Override
    public void stop() {
        // Does not touch busSubscription; unsubscribeBus must be called separately.
        dispose(reloadSubscription);
        dispose(migrationSubscription);
        dispose(quotaSubscription);
        dispose(messageSubscription);
    }

    @Override
    public FileObject getSelectedFile() {
        // Returns the folder whose contents are listed, not an entry from selectedFiles.
        return currentFolder;
    }

    /**
     * Removes by equality from the shown list and redraws only when something was removed. Empty
     * inputs on either side do nothing.
     */
    public void removeFiles(Set<FileObject> files) {
        boolean changed = CollectionUtils.isNotEmpty(this.files)
                && CollectionUtils.isNotEmpty(files)
                && this.files.removeAll(files);
        if (changed) {
            view.showFiles(selectedFiles, this.files, mailGroups);
        }
    }

    /**
     * Matches on the entry id, not its file id, and removes only the first match.
     */
    public void removeFileById(String fileId) {
        boolean changed = false;
        if (CollectionUtils.isNotEmpty(files)
                && PathUtils.isNotBlank(fileId)) {
            for (FileObject file : files) {
                if (fileId.equals(file.getId())) {
                    // The loop breaks right after the removal, because continuing the for-each
                    // over the changed list would throw a ConcurrentModificationException.
                    files.remove(file);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            view.showFiles(selectedFiles, files, mailGroups);
        }
    }

    @Override
    public boolean hasSelection() {
        boolean loading = false;
        // Loads the page named by the last answer's token and reports whether a load started; a
        // blank token means no further page was announced.
        if (PathUtils.isNotBlank(pageToken)) {
            dispose(reloadSubscription);
            reloadSubscription = requestFiles(currentFolder, pageToken);
            loading = true;
        }
        return loading;
    }

    @Override
    public void refreshFiles() {
        dispose(reloadSubscription);
        // A sync pass from the first page that merges changes with the stored sync token when one
        // is known.
        reloadSubscription = loadFiles(currentFolder, "1", true);
    }

    /**
     * Safe to call with null or with handles that have already ended.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A mail's message id with only its attachment-type attachments; a group is created only when
     * at least one such attachment exists.
     */
    class MailGroup {
        String messageId;
        List<CloudFileMeta> attachments;
    }
}
