package com.velberia.mail.ui;

/**
 * The folders the user viewed most recently, as a RecentFolderController hands them out.
 */
public class RecentFolderList {
}
