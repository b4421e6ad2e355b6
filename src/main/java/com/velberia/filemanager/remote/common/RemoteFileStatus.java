package com.velberia.filemanager.remote.common;

/**
 * Where a transfer of a RemoteFile stands: STARTED, then FOUND / NOT_FOUND / NOT_CHANGED after the
 * metadata check, and SUCCESS, CONFLICT (stored under another name) or ERROR at the end.
 */
public enum RemoteFileStatus {
    STARTED, FOUND, NOT_FOUND, NOT_CHANGED, SUCCESS, CONFLICT, ERROR
}
