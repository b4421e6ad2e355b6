/*
 * Dialog whose body is the archive reminder layout, set as its custom view during construction.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.velberia.email.R;

public class ArchiveRemindDialog extends BaseDialog {

	public ArchiveRemindDialog(Context context) {
		super(context);
		// Each constructor calls init after super, so every creation path gets the same inflated
		// layout through setCustomView.
		init();
	}

	public ArchiveRemindDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public ArchiveRemindDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	private void init() {
	    View v =getLayoutInflater().inflate(R.layout.wps_archive_dialog_layout, null);
	    setCustomView(v);
	}
}
