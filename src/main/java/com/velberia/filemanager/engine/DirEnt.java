/*
 * Declares no members; it is the type XSystem.readdir returns.
 */
package com.velberia.filemanager.engine;

public class DirEnt {
}
