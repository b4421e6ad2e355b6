/*
 * Wraps a dialog built by a supplied provider in a fragment and shows it when the fragment creates
 * its dialog. When the provider returns no dialog, the fragment shows nothing. Dismissal always
 * allows state loss.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ProvidedDialogFragment extends DialogFragment{
    
    protected DialogProvider provider;
	
    public static interface DialogProvider {
        public Dialog buildDialog();
    }
    
    /**
     * 与DialogProvider组合使用，显示DialogProvider的dialog
     */
	public static ProvidedDialogFragment withProvider(DialogProvider provider){
		// A null provider yields no fragment at all, so callers must check the result.
		if(provider == null){
			return null;
		}
		ProvidedDialogFragment df = new ProvidedDialogFragment();
		df.provider = provider;
		return df;
	}
	

	 @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 	//dialog为null时重置为不显示dialog，防止错误崩溃。
	        Dialog d = buildDialog();
	        if (d == null) {
	            setShowsDialog(false);
	            return null;
	        	}
	        d.show();
        	return d;
	    }

	  protected Dialog buildDialog() {
		  if(provider != null)
			  return provider.buildDialog();
		  else
			  return null;
	    }

	  @Override
	  public void dismiss() {
	        dismissAllowingStateLoss();
	    }
}
