/*
 * View contract that receives its presenter, typed to any ArchivePresenter, through setPresenter.
 */
package com.velberia.archive;

public interface ArchiveView<T extends ArchivePresenter> {

    void setPresenter(T presenter);

}
