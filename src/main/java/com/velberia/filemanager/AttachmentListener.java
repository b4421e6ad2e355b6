/*
 * Callback contract for adding, removing and checking attachments by numeric id.
 */
package com.velberia.filemanager;

/**
 * 附件列表监听器
 */
public interface AttachmentListener {
    public void onAttachmentAdd(long id);
    public void onAttachmentDelete(long id);
    public boolean contains(long id);
}
