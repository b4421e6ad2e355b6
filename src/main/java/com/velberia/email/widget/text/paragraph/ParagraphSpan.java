package com.velberia.email.widget.text.paragraph;

/**
 * Base class for paragraph-level spans.
 */
public abstract class ParagraphSpan extends BaseParagraphSpan {
    
}
