package com.velberia.archive.data;

/**
 * An archived mail file, as a DataSource lists it.
 */
public class MessageFile {
}
