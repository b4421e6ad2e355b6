/*
 * Declares no members; XSystem uses it as the value opendir returns and readdir and closedir take.
 */
package com.velberia.filemanager.engine;

public class DIR {
}
