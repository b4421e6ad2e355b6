/*
 * Binds rows of a message cursor to list items and handles taps on them, either opening a message
 * or changing a selection depending on the controller's mode. newView inflates a row and caches
 * its child views in a ViewHolder tag. bindView fills that holder from fixed cursor column indices
 * and then calls handleSelectionIcon, which reads the controller's mode. onItemClick reads the
 * same mode to either call the registered OnEmailItemClickListener or pass the click to the
 * controller. setController must be called before any row is bound or clicked, because mController
 * is dereferenced without a null check.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.contact.ContactEmailListController;

public class ContactEmailSimpleAdapter extends CursorAdapter implements
        AdapterView.OnItemClickListener {

    private Context mCtx;
    private OnEmailItemClickListener mListener;
    private ContactEmailListController mController;


    public ContactEmailSimpleAdapter(Context context, Cursor c) {
        this(context, c, 0);
    }

    public ContactEmailSimpleAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mCtx = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mCtx);
        ViewHolder holder = new ViewHolder();
        // Child views are looked up once here and kept in the tag, so bindView and onItemClick
        // reach them without further findViewById calls.
        View convertView = mInflater.inflate(R.layout.contact_info_email, null);
        holder.sender = (TextView) convertView.findViewById(R.id.senders);
        holder.subject = (TextView) convertView.findViewById(R.id.subject);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.snippet = (TextView) convertView.findViewById(R.id.snippet);
        holder.unreadState = (ImageView) convertView.findViewById(R.id.unread_state);
        holder.paperClip = (ImageView) convertView.findViewById(R.id.paperclip);
        holder.markStar = (ImageView) convertView.findViewById(R.id.mark_todo);
        holder.encryptIcon = (ImageView) convertView.findViewById(R.id.encrypt_icon);
        holder.emailSelecttionImage = (ImageView)convertView.findViewById(R.id.email_select_image);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.sender.setText(cursor.getString(1));
        holder.subject.setText(cursor.getString(3));
        String tmp = String.valueOf(DateUtils.getRelativeTimeSpanString(context,
                cursor.getLong(2)));
        holder.date.setText(tmp);
        String snippet = cursor.getString(21);
        if (!TextUtils.isEmpty(snippet)) {
            // Newlines become spaces so the snippet reads as one line, and SpecialText's snippet
            // picture text is swapped for its inline form.
            snippet = snippet.replace("\n", " ");

            snippet = snippet.replace(SpecialText.getSnipPicText(context),
                    SpecialText.getInlinePicText(context));
        } else if(cursor.getInt(5) == 5){
            // message body not downloaded yet
            snippet = mCtx.getResources().getString(R.string.click_download_all_content);
            // The size from column 29 is appended only when positive; for 2048 the prompt gets two
            // spaces plus MailUtils.formatSize(2048).
            int messageSize = cursor.getInt(29);
            if (messageSize > 0) {
                String size = MailUtils.formatSize(messageSize);
                snippet += "  " + size;
            }
        }

        // With no snippet and column 5 not equal to 5, the empty value is set as is, which clears
        // text left from a reused row.
        holder.snippet.setText(snippet);
        // Each indicator is set in both branches so a reused row never keeps stale state: the
        // unread mark hides when column 4 is 1, the star shows unless column 35 is -1, and the
        // lock shows when column 40 has either bit of mask 6 set.
        holder.unreadState.setVisibility((cursor.getInt(4) == 1) ? View.INVISIBLE : View.VISIBLE);
        holder.paperClip.setVisibility((cursor.getInt(7) == 1) ? View.VISIBLE : View.GONE);
        holder.markStar.setVisibility((cursor.getLong(35) != -1L) ? View.VISIBLE : View.GONE);
        holder.encryptIcon.setVisibility(((cursor.getInt(40) & 6) == 0)?View.GONE:View.VISIBLE);
        handleSelectionIcon(holder, cursor);
    }

    public void setEmailItemClickListener(OnEmailItemClickListener listener) {
        mListener = listener;
    }

    public class ViewHolder {
        TextView sender;
        TextView subject;
        TextView date;
        TextView snippet;
        ImageView unreadState;
        ImageView paperClip;
        ImageView markStar;
        ImageView encryptIcon;
        ImageView emailSelecttionImage;
    }

    public interface OnEmailItemClickListener {
        void onViewEmail(int accountId, int mailboxId, int messageId);
    }

    /**
     * Mode 259 shows every row selected, 260 every row unselected, 257 hides the image, and 258
     * shows each row's own state looked up by the id in column 0; any other mode leaves the image
     * untouched.
     */
    private void handleSelectionIcon(ViewHolder viewHolder, Cursor cursor) {
        int mode = mController.getMode();
        switch (mode) {
            case 259:
                viewHolder.emailSelecttionImage.setVisibility(View.VISIBLE);
                viewHolder.emailSelecttionImage.setImageResource(R.drawable.header_icon_selected);
                break;
            case 260:
                viewHolder.emailSelecttionImage.setVisibility(View.VISIBLE);
                viewHolder.emailSelecttionImage.setImageResource(R.drawable.header_icon_unselected);
                break;
            case 257:
                viewHolder.emailSelecttionImage.setVisibility(View.GONE);
                break;
            case 258:
                viewHolder.emailSelecttionImage.setVisibility(View.VISIBLE);
                viewHolder.emailSelecttionImage.setImageResource(mController
                        .containsCheckedItem(cursor.getInt(0)) ? R.drawable.header_icon_selected
                        : R.drawable.header_icon_unselected);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder tag = (ViewHolder) view.getTag();
        Cursor item = (Cursor)getItem(position);
        int mode = mController.getMode();
        // In mode 257 a tap passes columns 12, 13 and 0 to the listener and is dropped if none is
        // set; otherwise the controller records it and the whole list is rebound so
        // handleSelectionIcon draws the new state.
        if( mode == 257 ){
            if (mListener != null && item != null) {
                mListener.onViewEmail(item.getInt(12), item.getInt(13), item.getInt(0));
            }
        } else {
            mController.onItemClick(position, id);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Mode 257 means rows start with the selection image hidden and taps open messages.
     */
    public void setController(ContactEmailListController controller) {
        mController = controller;
        mController.setMode(257);
    }
}
