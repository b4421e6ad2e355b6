package com.velberia.filemanager.cloud.model;

/**
 * A transfer of an attachment to or from a cloud drive, run on the network pool.
 */
public interface CloudTask extends Runnable {
}
