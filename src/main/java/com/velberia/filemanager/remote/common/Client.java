package com.velberia.filemanager.remote.common;

/**
 * The cloud drives files can be taken from or sent to. Stored by ordinal (CloudFile.mClientType,
 * the "remote_client" extra), so the order is fixed.
 */
public enum Client {
    DROPBOX, WPS
}
