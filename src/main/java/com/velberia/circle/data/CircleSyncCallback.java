/*
 * Reports the progress, finish, failure and status of a CircleEvent sync.
 */
package com.velberia.circle.data;

public interface CircleSyncCallback {

	void onSyncProgress(CircleEvent event, int progress);
	void onSyncFinish(CircleEvent event);
	void onSyncFailed(CircleEvent event);
	void onSyncStatus(CircleEvent event, int status);
}
