package com.velberia.filemanager.cloud.model;

/**
 * The cloud file services. CloudFile rows keep the ordinal (client_type), so the order stays.
 */
public enum CloudClientType {
    WPS,
    DROPBOX
}
