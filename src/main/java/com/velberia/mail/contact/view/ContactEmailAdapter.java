/*
 * Binds rows of a message cursor into contact_info_email views and routes list clicks either to
 * opening a message or to ContactInfoController's selection logic. Columns are read by fixed
 * index, so the cursor's projection must keep that order. The controller must be attached through
 * setController before any row is bound or clicked, because handleSelectionIcon and onItemClick
 * both call it without a null check; attaching it also resets its mode to MODE_NORMAL.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.email.R;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.contact.ContactInfoController;

public class ContactEmailAdapter extends CursorAdapter implements AdapterView.OnItemClickListener{
    private Context mCtx;
    private ContactInfoController mController;
    private OnEmailItemClickListener mListener;
	
	public ContactEmailAdapter(Context context, Cursor c) {
        this(context, c, 0);
    }
	
	public ContactEmailAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mCtx = context;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates the row with no parent, using the context given at construction rather than the
		// one passed in. The ViewHolder stored as the tag lets bindView skip repeated findViewById
		// calls.
		LayoutInflater mInflater = LayoutInflater.from(mCtx);
        ViewHolder holder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.contact_info_email, null);
        holder.sender = (TextView) convertView.findViewById(R.id.senders);
        holder.subject = (TextView) convertView.findViewById(R.id.subject);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.snippet = (TextView) convertView.findViewById(R.id.snippet);
        holder.unreadState = (ImageView) convertView.findViewById(R.id.unread_state);
        holder.paperClip = (ImageView) convertView.findViewById(R.id.paperclip);
        holder.markStar = (ImageView) convertView.findViewById(R.id.mark_star);
        holder.emailSelection = (LinearLayout)convertView.findViewById(R.id.email_select_image_container);
        holder.emailSelecttionImage = (ImageView)convertView.findViewById(R.id.email_select_image);
        convertView.setTag(holder);
        return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column map used here: 1 sender, 3 subject, 2 date as a long, 21 snippet, 4 read flag, 7
		// attachment flag and 6 star flag, where a flag value of 1 means set.
		ViewHolder holder = (ViewHolder) view.getTag();
        holder.sender.setText(cursor.getString(1));
        holder.subject.setText(cursor.getString(3));
        holder.date.setText(CircleCommonUtils.getDateShort(context, cursor.getLong(2)));
        String textSnippet = cursor.getString(21);
        // Null or empty snippets are shown as they are. Otherwise newlines become spaces so the
        // snippet stays on one line, and the picture placeholder text from SpecialText is swapped
        // for its inline form.
        if(!TextUtils.isEmpty(textSnippet)){
        	textSnippet = textSnippet.replace("\n", " ");
        	textSnippet = textSnippet.replace(SpecialText.getSnipPicText(context), SpecialText.getInlinePicText(context));
        }
        holder.snippet.setText(textSnippet);
        // The unread marker is hidden only when column 4 is exactly 1.
        holder.unreadState.setVisibility(cursor.getInt(4) == 1 ? View.GONE : View.VISIBLE);
        holder.paperClip.setVisibility(cursor.getInt(7) == 1 ? View.VISIBLE : View.GONE);
        holder.markStar.setVisibility(cursor.getInt(6) == 1 ? View.VISIBLE : View.GONE);
        handleSelectionIcon(holder, cursor);
	}
	
    public class ViewHolder {
        TextView sender;
        TextView subject;
        TextView date;
        TextView snippet;
        ImageView unreadState;
        ImageView paperClip;
        ImageView markStar;
        LinearLayout emailSelection;
        ImageView emailSelecttionImage;
    }
    
    public void setEmailItemClickListener(OnEmailItemClickListener l){
    	mListener = l;
    }
    
    public interface OnEmailItemClickListener{
    	public void onViewEmail(int providerId, int accountId, int messageId);
    }
    
    /**
     * Column 0 is the message id used for the checked state in MODE_CAB. The select-all and clear
     * modes show a fixed icon without consulting the set, and any other mode leaves the icon
     * container as it was.
     */
    private void handleSelectionIcon(ViewHolder viewHolder,Cursor cursor){
        switch (mController.getMode()) {
            case ContactInfoController.MODE_NORMAL:
                viewHolder.emailSelection.setVisibility(View.GONE);
                break;
            case ContactInfoController.MODE_CAB:
                viewHolder.emailSelection.setVisibility(View.VISIBLE);
                int imageId = mController.containsCheckedItem(cursor.getInt(0)) ? R.drawable.header_icon_selected
                        : R.drawable.header_icon_unselected;
                viewHolder.emailSelecttionImage.setImageResource(imageId);
                break;
            case ContactInfoController.MODE_SELECT_ALL:
                viewHolder.emailSelection.setVisibility(View.VISIBLE);
                viewHolder.emailSelecttionImage.setImageResource(R.drawable.header_icon_selected);
                break;
            case ContactInfoController.MODE_SELECT_CLEAR:
                viewHolder.emailSelection.setVisibility(View.VISIBLE);
                viewHolder.emailSelecttionImage.setImageResource(R.drawable.header_icon_unselected);
                break;

            default:
                break;
        }
    }

    /**
     * In MODE_NORMAL a click opens the message by passing columns 12, 13 and 0 as the provider,
     * account and message ids, and does nothing without a listener. In any other mode the
     * controller toggles the row, and notifyDataSetChanged rebinds every visible row so their
     * selection icons refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    	ViewHolder holder = (ViewHolder) v.getTag();
    	Cursor cursor = (Cursor)(getItem(position));
    	if(mController.getMode() == ContactInfoController.MODE_NORMAL){
    		if(mListener != null && cursor != null){
    			mListener.onViewEmail(cursor.getInt(12), cursor.getInt(13), cursor.getInt(0));
        	}
    	}else{
    		mController.onItemClick(position, id);
    		notifyDataSetChanged();
    	}
    }
	
	/**
	 * Sets the controller's mode to MODE_NORMAL as a side effect, so attaching it discards any
	 * selection mode already set.
	 */
	public void setController(ContactInfoController c){
    	mController = c;
    	mController.setMode(ContactInfoController.MODE_NORMAL);
    }

}
