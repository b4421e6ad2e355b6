package com.velberia.email.widget.text.paragraph;

/**
 * Parent class for block-level styles.
 */
public abstract class BaseParagraphSpan {
    
}
