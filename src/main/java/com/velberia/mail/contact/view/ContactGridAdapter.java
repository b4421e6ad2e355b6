/*
 * Shows contacts from a cursor as grid cells, each with a letter tile, a name and a delete badge,
 * and adds one or two action cells after the cursor rows. getCount reports those extra cells and
 * records in noMember whether the cursor is empty. getView reads that flag before it calls
 * getCount itself, so getCount must already have run for the current data. Cursor rows go through
 * CursorAdapter, which calls newView and bindView; the action cells reuse newView's layout and are
 * filled directly in getView. The mode decides whether delete badges show and which icon the last
 * cell gets.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.contact.model.ContactListController;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;

public class ContactGridAdapter extends CursorAdapter implements View.OnClickListener{
    public final static int MODE_DISPLAY = 0;
    public final static int MODE_DELETE = 1;
    private Context mCtx;
    private int mMode = MODE_DISPLAY;

    private final ContactListController mController;
    private Account mCurrentAccount;

    /**
     * Rewritten on every getCount call; true when the cursor has no rows, in which case only the
     * add cell follows.
     */
    private boolean noMember = false;
    public int getmMode() {
		return mMode;
	}
	public void setmMode(int mMode) {
		this.mMode = mMode;
	}
	public ContactGridAdapter(Context context, Cursor c, int flags, int mode,
			final Account account, final ContactListController controller) {
		super(context, c, flags);
		mCtx = context;
		mMode = mode;
		mCurrentAccount = account;
		mController = controller;
	}
    public ContactGridAdapter(Context context, Cursor c, int flags, int mode,
                              final Account account) {
        this(context, c, flags, mode, account, null);
    }

    @Override
    public int getCount() {
        // Example: an empty cursor gives 1 (the add cell only); two rows give 4, with rows at 0
        // and 1, add at 2, and delete or home at 3.
        if(super.getCount() == 0) {
           noMember = true;
        } else {
            noMember = false;
        }
        // Extra trailing cells for the add button (and the delete/home button when there are members)
        if (noMember) {
            return super.getCount() + 1;
        } else {
            return super.getCount() + 2;
        }
    }
    public class ViewHolder {
        ImageView contactGridImage;
        TextView contactName;
        ImageView contactDeleteImage;
        String email;

        public String getEmail() {
            return email;
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With two rows getCount is 4, so positions 2 and 3 land here; with no rows only position
        // 0 exists. A recycled contact view can come in as convertView, so the holder's image and
        // visibilities are overwritten below.
        if (noMember || position >= (getCount() - 2) ) {
            if (convertView == null) {
                // The cursor argument is null here, which newView never reads.
                convertView = newView(mCtx, null, parent);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (!noMember) {
                // In delete mode the last cell shows a home icon where display mode shows the
                // delete icon.
                if(getmMode() == MODE_DELETE){
                    if (position == getCount() - 2) {
                        holder.contactGridImage.setImageResource(R.drawable.contact_group_add_selector);
                        holder.contactDeleteImage.setVisibility(View.GONE);
                        holder.contactName.setVisibility(View.GONE);
                    } else if (position == getCount() - 1 ) {
                        holder.contactGridImage.setImageResource(R.drawable.ic_home_normal_white);
                        holder.contactDeleteImage.setVisibility(View.GONE);
                        holder.contactName.setVisibility(View.GONE);
                    }
                } else {
                    if (position == getCount() - 2) {
                        holder.contactGridImage.setImageResource(R.drawable.contact_group_add_selector);
                        holder.contactDeleteImage.setVisibility(View.GONE);
                        holder.contactName.setVisibility(View.GONE);
                    } else if (position == getCount() - 1) {
                        holder.contactGridImage.setImageResource(R.drawable.contact_group_delete_selector);
                        holder.contactGridImage.setVisibility(View.VISIBLE);
                        holder.contactDeleteImage.setVisibility(View.GONE);
                        holder.contactName.setVisibility(View.GONE);
                    }
                }
            } else {
                if (position == 0) {
                    holder.contactGridImage.setImageResource(R.drawable.contact_group_add_selector);
                    holder.contactDeleteImage.setVisibility(View.GONE);
                    holder.contactName.setVisibility(View.GONE);
                }
            }
        } else {
            // CursorAdapter moves the cursor to this position, calls newView if convertView is
            // null, then bindView.
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mCtx);
        View view;
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent, so the grid's layout params are not applied to the root.
        view = mInflater.inflate(R.layout.contact_grid_item, null);
        holder.contactDeleteImage = (ImageView) view.findViewById(R.id.contact_delete_image);
        holder.contactGridImage = (ImageView) view.findViewById(R.id.contact_grid_image);
        holder.contactName = (TextView) view.findViewById(R.id.contact_name);
        // Badge visibility is also set in bindView, so views created before a setmMode call still
        // end up matching the current mode.
        if (mMode == MODE_DISPLAY) {
            holder.contactDeleteImage.setVisibility(View.GONE);
        } else {
            holder.contactDeleteImage.setVisibility(View.VISIBLE);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Action cells hide the name, so a view recycled from one must show it again.
        holder.contactName.setVisibility(View.VISIBLE);
        String name;
        // Column 6 is preferred for the shown name; column 1 is used when it is null or empty.
        if (!TextUtils.isEmpty(cursor.getString(6))) {
            name = cursor.getString(6);
        } else {
            name = cursor.getString(1);
        }
        holder.contactName.setText(name);
        holder.email = cursor.getString(2);
        String account = cursor.getString(10);
        // Uppercasing applies only to the value passed to the tile provider, since the label text
        // was already set above.
        if(name != null) {
            name = name.toUpperCase();
        }
        holder.contactGridImage.setImageBitmap(LetterTileProvider.getContactIcon(mCtx, name, holder.email, account, false));
        holder.contactDeleteImage.setVisibility(mMode == MODE_DISPLAY ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
