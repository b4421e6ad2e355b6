/*
 * Loads the roaming cloud file list in the background for a loader consumer and turns errors into
 * return values. Error code 1, the not-logged-in case, yields null, and any other
 * CloudFileException yields an empty list, so consumers can tell "log in first" from "nothing to
 * show".
 */
package com.velberia.email.mail.attachment;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudFileLoader extends AsyncTaskLoader<List<CloudFile>>{


	private static final String LOG_TAG = "CloudFileLoader";
	
	public CloudFileLoader(Context context) {
		super(context);
	}

	@Override
	public List<CloudFile> loadInBackground() {
		List<CloudFile> fileList = null;
        try{
        	fileList = CloudFileManager.getRoamFiles();
        }catch(CloudFileException ce){
        	LogUtils.e(LOG_TAG, "get cloud file list error", ce);
        	switch (ce.getErrorCode()){
        		case 1:
        			//首先未登陆，需要登陆，按照需求，设置这个返回值为null
        			fileList = null;
        			break;
        			default:
        				fileList = new ArrayList<CloudFile>();
        				break;
        	}
        }
        return fileList;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// forceLoad runs on every start, so each start queries the list again rather than reusing
		// a previous result.
		forceLoad();
	}
	
	
}
