/*
 * Declares no members; XSystem.utime takes it as its buffer argument.
 */
package com.velberia.filemanager.engine;

public class UTimeInfo {
}
