package com.velberia.mail.ui;

import android.database.DataSetObserver;

/**
 * Provides a single interface for obtaining a list of "recently accessed"
 * folders and a mechanism for registering for asynchronous updates to this
 * list.
 */
public interface RecentFolderController {

	/**
	 * Get the most recent list of recently viewed folders.
	 * 
	 * @return a RecentFolderList object, containing the recent folders
	 */
	RecentFolderList getRecentFolders();

	/**
	 * Register a DataSetObserver to listen for changes to the RecentFolderList
	 * returned from <code>getRecentFolders</code>
	 * 
	 * @param observer
	 *            Observer that would like to listen for changes to the list
	 */
	void registerRecentFolderObserver(DataSetObserver observer);

	/**
	 * Unregister a DataSetObserver that would like to stop listening for
	 * updates.
	 * 
	 * @param observer
	 *            Observer that no longer listens for changes to the list
	 */
	void unregisterRecentFolderObserver(DataSetObserver observer);
}
