/*
 * Callback interface that receives an archive result code and a Bundle.
 */
package com.velberia.archive;

import android.os.Bundle;

public interface ArchiveCallback {

	public void onArchive(int resultCode, Bundle bundle);
	
}
