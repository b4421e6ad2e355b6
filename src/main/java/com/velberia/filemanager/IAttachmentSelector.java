/*
 * Callbacks that add, remove and test attachment selection by long id.
 */
package com.velberia.filemanager;

public interface IAttachmentSelector {
    public void onAttachmentAdd(long id);

    public void onAttachmentDelete(long id);

    public boolean contains(long id);

    public void onEmpty();
}
