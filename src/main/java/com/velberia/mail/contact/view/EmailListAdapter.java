/*
 * Renders message rows for a contact's email list and handles clicks on them. newView inflates a
 * row and caches its views in a ViewHolder; bindView fills them from fixed cursor column
 * positions. The select icon follows the mode of the MailListController. In mode 257 a click
 * passes account, mailbox and message ids to the ViewEmailListener; in other modes it toggles the
 * row's selection and redraws. setSelectionModel must be called before rows bind or are clicked,
 * and it sets the mode to 257.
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
import com.velberia.mail.contact.MailListController;

public class EmailListAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private MailListController selectionModel;
    private ViewEmailListener viewEmailListener;

    public EmailListAdapter(Context context, Cursor cursor) {
        this(context, cursor, 0);
    }

    public EmailListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(this.context);

        ViewHolder holder = new ViewHolder();

        // Inflated with no parent, so the layout parameters of the XML root are not applied.
        View view = inflater.inflate(R.layout.contact_info_email, null);

        holder.senders = (TextView) view.findViewById(R.id.senders);
        holder.subject = (TextView) view.findViewById(R.id.subject);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.snippet = (TextView) view.findViewById(R.id.snippet);
        holder.unreadIcon = (ImageView) view.findViewById(R.id.unread_state);
        holder.attachmentIcon = (ImageView) view.findViewById(R.id.paperclip);
        holder.todoIcon = (ImageView) view.findViewById(R.id.mark_todo);
        holder.encryptIcon = (ImageView) view.findViewById(R.id.encrypt_icon);
        holder.selectIcon = (ImageView) view.findViewById(R.id.email_select_image);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.senders.setText(cursor.getString(1));

        // Subject
        holder.subject.setText(cursor.getString(3));

        // DateUtils formats the long in column 2 relative to the current time.
        String date = String.valueOf(DateUtils.getRelativeTimeSpanString(context, cursor.getLong(2)));
        holder.date.setText(date);

        // Snippet
        String snipPet = cursor.getString(21);
        // Newlines are flattened to spaces, and the snippet picture marker text is replaced with
        // the inline picture text. With no snippet, a row whose column 5 equals 5 shows the
        // download prompt, plus the size from column 28 when that size is positive. Otherwise the
        // empty or null value is set as it is.
        if (!TextUtils.isEmpty(snipPet)) {
            snipPet = snipPet.replace("\n", " ").replace(SpecialText.getSnipPicText(context), SpecialText.getInlinePicText(context));
        } else {
            if (cursor.getInt(5) == 5) {
                snipPet = this.context.getResources().getString(R.string.click_download_all_content);

                int size = cursor.getInt(28);
                if (size > 0) {
                    snipPet = snipPet + "  " + MailUtils.formatSize(size);
                }
            }
        }

        holder.snippet.setText(snipPet);

        // Unread indicator
        holder.unreadIcon.setVisibility(cursor.getInt(4) == 1 ? View.INVISIBLE : View.VISIBLE);

        // Attachment indicator
        holder.attachmentIcon.setVisibility(cursor.getInt(7) == 1 ? View.VISIBLE : View.GONE);

        // To-do indicator
        holder.todoIcon.setVisibility(cursor.getLong(34) != -1 ? View.VISIBLE : View.GONE);

        // The column index is looked up by name on each bind. Any bit of mask 6 shows the icon:
        // for example, a flag of 2 or 4 shows it and 1 hides it.
        holder.encryptIcon.setVisibility((cursor.getInt(cursor.getColumnIndex("encryptFlag")) & 6) != 0 ? View.VISIBLE : View.GONE);

        updateSelectIcon(holder, cursor);
    }

    public void setOnViewEmailListener(ViewEmailListener viewEmailListener) {
        this.viewEmailListener = viewEmailListener;
    }

    /**
     * Mode 258 shows each row's own state, using the id in column 0. Mode 257 hides the icon, and
     * modes 259 and 260 force the selected or unselected image on every row. Any other mode leaves
     * a recycled row's icon as it was last bound.
     */
    private void updateSelectIcon(ViewHolder holder, Cursor cursor) {

        int selectImage = R.drawable.header_icon_unselected;

        switch (selectionModel.getMode()) {
            case 258:
                holder.selectIcon.setVisibility(View.VISIBLE);
                long conversationId = cursor.getInt(0);
                if (selectionModel.isSelected(conversationId)) {
                    selectImage = R.drawable.header_icon_selected;
                }
                holder.selectIcon.setImageResource(selectImage);
                break;
            case 257:
                holder.selectIcon.setVisibility(View.GONE);
                break;
            case 259:
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setImageResource(R.drawable.header_icon_selected);
                break;
            case 260:
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setImageResource(R.drawable.header_icon_unselected);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        Cursor cursor = (Cursor) getItem(position);

        // mode 257 opens the clicked message, other modes toggle the selection
        if (selectionModel.getMode() == 257) {
            if (this.viewEmailListener != null && cursor != null) {
                // Passes columns 12, 13 and 0 as account, mailbox and message ids, in that order.
                this.viewEmailListener.onViewEmail(cursor.getInt(12), cursor.getInt(13), cursor.getInt(0));
            }
        } else {
            selectionModel.toggleSelection(position, id);
            // Rebinds every visible row so their select icons reflect the toggled state.
            notifyDataSetChanged();
        }
    }

    public void setSelectionModel(MailListController selectionModel) {
        this.selectionModel = selectionModel;
        // Attaching a controller switches that shared controller into mode 257, where clicks open
        // messages.
        selectionModel.setMode(257);
    }

    public interface ViewEmailListener {
        public void onViewEmail(int accountid, int mailboxid, int messageid);
    }

    public class ViewHolder {
        TextView senders;
        TextView subject;
        TextView date;
        TextView snippet;
        ImageView unreadIcon;
        ImageView attachmentIcon;
        ImageView todoIcon;
        ImageView encryptIcon;
        ImageView selectIcon;
    }
}
