/*
 * Remote file for Dropbox that keeps its fetched metadata entry and also hands a wrapper of it to
 * the inherited remote-entry setter.
 */
package com.velberia.filemanager.remote.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.velberia.filemanager.remote.common.RemoteFileImpl;

import java.io.File;

public class DropboxFile extends RemoteFileImpl {

	DropboxAPI.Entry loadedMetadata;

	public DropboxFile(String remoteFile, File localFile, String originalRev) {
		super(remoteFile, localFile, originalRev);
	}

	public void setLoadedMetadata(DropboxAPI.Entry metadata) {
		loadedMetadata = metadata;
		// Wraps the just-stored entry so the raw metadata and the remote entry are both set by one
		// call.
		this.setRemoteEntry(new DropboxRemoteEntry(loadedMetadata));
	}
}
