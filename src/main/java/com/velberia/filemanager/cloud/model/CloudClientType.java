package com.velberia.filemanager.cloud.model;

/**
 * The cloud file services. CloudFile rows keep the ordinal (client_type), so the order stays: the same as
 * remote.common.Client, with WPS at 1, the column's default.
 */
public enum CloudClientType {
    DROPBOX,
    WPS
}
