/*
 * Declares no members; XSystem.readlink takes it as its value argument.
 */
package com.velberia.filemanager.engine;

public class SymLinkInfo {
}
