/*
 * Holds a process-wide sync state as an int: false stores 1, true stores 0, and the value starts
 * at 0.
 */
package com.velberia.email.activity.setup;

public class SyncStateHolder {
	public static int syncState = 0;
	
	public static void setSyncState(boolean b) {
		if(!b){
			syncState = 1;
		}else{
			syncState = 0;
		}
	}
}
