/*
 * Event holding one file id, fixed at construction with no setter; toString prints that id.
 */
package com.velberia.archive.binding;

public class ArchiveChangeEvent {
    
	private String fileId;
	
	public ArchiveChangeEvent(String fileId) {
		super();
		this.fileId = fileId;
	}

	public String getFileId() {
		return fileId;
	}

	@Override
	public String toString() {
		return "ArchiveChangeEvent{" +
				"fileId='" + fileId + '\'' +
				'}';
	}
}
