/*
 * Abstract image editor that adds no members to EditorBase, leaving all behaviour to subclasses.
 */
package com.velberia.email.widget.text.module.Image.editor;

import com.velberia.email.widget.text.uilogic.editor.EditorBase;

public abstract class ImageEditor extends EditorBase {
}
