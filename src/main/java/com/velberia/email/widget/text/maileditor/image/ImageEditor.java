/*
 * An EditorBase whose constructor installs a SelectionRecognizer when the editor is created.
 */
package com.velberia.email.widget.text.maileditor.image;

import com.velberia.email.widget.text.uilogic.editor.EditorBase;

public class ImageEditor extends EditorBase
{
    
    public ImageEditor()
    {
        super.installRecognizer(new SelectionRecognizer());
    }
}
