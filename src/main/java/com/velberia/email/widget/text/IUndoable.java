/*
 * Undo and redo operations, each paired with a check that it is available.
 */
package com.velberia.email.widget.text;

public interface IUndoable
{
    boolean canUndo();

    void undo();

    boolean canRedo();

    void redo();
}
