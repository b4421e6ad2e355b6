/*
 * Shows one list built from two sources: cursor rows, restored into CloudFile objects, followed by
 * in-memory files added as uploading. Each row shows the name, highlighted against an optional
 * filter, plus the modification date and a readable size. The rest of the row depends on the mode
 * held by CloudFileManagerController: normal mode shows an icon and either upload progress or a
 * cloud label, and select mode shows a checked or unchecked marker. setController must be called
 * before any row is drawn, since getView reads the mode from it.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudFileManagerAdapter  extends SimpleCursorAdapter {

    public static final String TAG = "AttachmentMgrAdapter";

    private final Context mContext;

    private LayoutInflater mInflater;

    /**
     * Null or empty means no highlighting.
     */
    private String mFilter;
    
    private CloudFileManagerController mController;
    
    SimpleDateFormat mDateFormatter;
    
    /**
     * These files follow the cursor rows; any position from the cursor count onward indexes this
     * list.
     */
    List<CloudFile> mUpLoading = new ArrayList<CloudFile>();
    
    public CloudFileManagerAdapter(Context context, int layout, Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;

        mDateFormatter =new SimpleDateFormat("yyyy-MM-dd");
        
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setFilter(String filter){
        mFilter=filter;
    }
    
    public void setController(CloudFileManagerController controller){
   
    	// Attaching a controller always resets it to normal mode, whatever mode it had before.
    	mController =controller;
    	// normal mode
    	mController.setMode(257);
    }
    
    @Override
    public int getCount(){
    	// Example: a cursor with 5 rows and 2 uploading files gives 7, and positions 5 and 6 map
    	// to mUpLoading indices 0 and 1.
    	return super.getCount() + mUpLoading.size();
    }
    
    public void addUpLoadingFiles(List<CloudFile> files){
    	// These methods do not notify the list view, so callers need notifyDataSetChanged before
    	// new rows appear.
    	mUpLoading.addAll(files);
    }
    
    public void addUpLoadingFile(CloudFile file){
    	mUpLoading.add(file);
    }
    
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final View resultView;
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        final ViewHolder holder;

        // Child views are looked up only when a row is freshly inflated; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
        	resultView = mInflater.inflate(R.layout.cloud_file_item_layout, parent,
                    false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView) resultView.findViewById(R.id.fm_format_image); 
            holder.mName =(TextView) resultView.findViewById(R.id.fm_name);
            holder.mDate = (TextView) resultView.findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView) resultView.findViewById(R.id.fm_size);
            holder.mState = (TextView) resultView.findViewById(R.id.att_state);
            holder.progress =  (ProgressImageView) resultView.findViewById(R.id.uploading_progress);
            resultView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            resultView =view;
            holder = (ViewHolder) resultView.getTag();
        }

        //get and restore a CloudFile;
        CloudFile cf;
        int cursorCount = super.getCount();
        // getItem moves the cursor to this position, and restore reads that current row into a new
        // CloudFile.
        if (position < cursorCount) {
            Cursor cursor = (Cursor) getItem(position);
            cf = new CloudFile();
            cf.restore(cursor);
        } else {
            cf = mUpLoading.get(position - cursorCount);
        }
        
       
       
		CharSequence displayName = cf.mName;
		// highlightFilterString marks matches of mFilter in a spannable copy of the name; with no
		// filter the plain name is shown.
		if (!TextUtils.isEmpty(mFilter)) {
			SpannableStringBuilder sbSpanName = new SpannableStringBuilder(
					cf.mName);
			com.velberia.emailcommon.utility.Utility.highlightFilterString(mContext, sbSpanName,
					cf.mName, mFilter);
			displayName = sbSpanName;
		}

		holder.mName.setText(displayName);
		
		// mModifyTime is treated as milliseconds since the epoch, as Date expects, and formatted
		// as yyyy-MM-dd in the default time zone.
		Date time = new Date(cf.mModifyTime);
		holder.mDate.setText(mDateFormatter.format(time));
		holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, cf.mSize));
        // 257: normal mode, 258: select mode
        if(mController.getMode() == 257){
	        final int attachmentIcon = AttachmentUtils.getAttachmentIconByName(cf.mName);
	        holder.mFormatIcon.setVisibility(View.VISIBLE);
	        holder.mFormatIcon.setImageResource(attachmentIcon);
	        
	        // status 3: uploading
	        if(cf.mStatus == 3){
	        	holder.progress.setDownloadState(8);
	        	holder.progress.setProgress(cf.mProgress);	
	        	holder.mState.setText(R.string.cloudfile_uploading);
	        	
	        }else{
	        	holder.progress.setDownloadState(3);		
	        	holder.mState.setText(R.string.cloudfile_cloud_attachment);
	     
	        }
        }else if(mController.getMode() == 258){
        	holder.mFormatIcon.setVisibility(View.GONE);
        	holder.progress.setDownloadState(3);
        	// Selection is looked up by file id, so the marker follows the file rather than its
        	// position when rows are recycled.
        	if(mController.containsCheckedItem(cf.mId)){
        		holder.progress.setImageResource(R.drawable.header_icon_selected);
           	}else{
           	     holder.progress.setImageResource(R.drawable.header_icon_unselected);
           	}
        	
        }
        return resultView;
    }


    
    /**
     * Holds a row's child views so getView skips findViewById on recycled rows. In select mode,
     * progress also serves as the selection marker.
     */
    static class ViewHolder {
        public ImageView mFormatIcon;
        public TextView mName;
        public TextView mDate;
		public TextView mSize;
		public TextView mState;
		public ProgressImageView progress;
    }


}
