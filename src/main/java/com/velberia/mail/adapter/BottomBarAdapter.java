/*
 * Supplies the seven entries of a grid of message actions, each an icon and a label taken from two
 * parallel arrays indexed by the REPLY to DELETE constants. The arrays belong to the instance. The
 * constructor and refresh rewrite the ALARM, UNREAD and MOVE_TO slots in place, and refresh then
 * calls notifyDataSetChanged so that getView rebinds rows from the new values. The enableMoveTo
 * flag decides whether the move entry gets the disabled icon and text style.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;

public class BottomBarAdapter extends BaseAdapter {

    /**
     * Icon put in the MOVE_TO slot whenever moving is turned off, by the constructor or by
     * refresh.
     */
    private final int moveDisable = R.drawable.bottom_more_move_disable;
    private Context mContext;
    /**
     * Element order must match the position constants below; init replaces slot 4 in the
     * constructor before any row is drawn.
     */
    private int[] imageSource = new int[] { R.drawable.bottom_more_reply_selector,
			R.drawable.bottom_more_reply_all_selector,
			R.drawable.bottom_more_forward_selector, R.drawable.bottom_more_move_selector,
			R.drawable.new_email_unalarm_selector, R.drawable.bottom_more_unread_selector,
			R.drawable.bottom_more_delete_selector };
    private int[] textSource = new int[] { R.string.reply, R.string.reply_all,
			R.string.forward, R.string.menu_move_to, R.string.add_alarm_all,
			R.string.bottom_bar_more_unread, R.string.bottom_bar_more_delete };

    private boolean enableMoveTo;


    /**
     * star true starts the alarm slot as remove alarm, and enableMove false starts the move slot
     * disabled. For example, (context, false, false) gives add alarm with the selector icon and a
     * greyed move entry.
     */
    public BottomBarAdapter(Context context, boolean star, boolean enableMove) {
        this.mContext = context;
        init(star);
        this.enableMoveTo = enableMove;
        if(!enableMove) {
            imageSource[3] = moveDisable;
        }
    }


    @Override
    public int getCount() {
        // Always seven, since refresh swaps values but never resizes the arrays.
        return imageSource.length;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        // The id equals the position, so callers can compare it with the REPLY through DELETE
        // constants.
        return pos;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bottom_more_item, null);
            holder.imageView = (ImageView) convertView
					.findViewById(R.id.bottom_more_image);
            holder.textView = (TextView) convertView
					.findViewById(R.id.bottom_more_text);
            // Read once at inflation, before any disabled style is applied to this TextView, so it
            // holds the layout's own colours for restoring.
            holder.textColors = holder.textView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setImageResource(imageSource[postion]);
        holder.textView.setText(textSource[postion]);

        // Only the disabled move entry gets a different text style; its icon is swapped in the
        // constructor or in refresh. A reused row gets its own colour back once enabled.
        if(postion == MOVE_TO && !enableMoveTo) {
            holder.textView.setTextAppearance(mContext, R.style.menu_text_disable_style);
        } else {
            holder.textView.setTextColor(holder.textColors);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ColorStateList textColors;
    }

    /**
     * Actions of the quick reply bar's option grid (QuickReplyBottomBar.initMoreOptionEvent).
     */
    public static interface BottomBarItemListener {
        void reply();

        void replyAll();

        void forward();

        void markRead();

        void toggleMute();

        void toggleStarred();

        void deleteConversation();

        void sendWithConfirm();
    }

    public static interface IMoreOption {
        void reply();

        void replyAll();

        void forward();

        void moveTo();

        void delete();

        void markUnRead();

        void alarm();

        void quickReply();

        void replyMail();

    }

    public static final int REPLY = 0;

    public static final int REPLYALL = 1;

    public static final int FORWARD = 2;

    public static final int MOVE_TO = 3;

    public static final int ALARM = 4;

    public static final int UNREAD = 5;

    public static final int DELETE = 6;

    /**
     * true gives the remove-alarm label with a plain drawable; false gives the add-alarm label
     * with a selector drawable.
     */
    private void init(boolean star) {
        if (star) {
            imageSource[4] = R.drawable.new_email_unalarm;
            textSource[4] = R.string.remove_alarm;
        } else {
            imageSource[4] = R.drawable.new_email_alarm_selector;
            textSource[4] = R.string.add_alarm_all;
        }
    }


    /**
     * For ALARM, deal says whether the alarm is set, as in init. For UNREAD, true offers mark
     * unread and false offers mark read. For MOVE_TO, deal says whether moving is enabled. Any
     * other position changes nothing but still notifies.
     */
    public void refresh(int position, boolean deal) {
        switch (position) {
        case ALARM:
            init(deal);
            break;
        case UNREAD:
            if(deal){
                imageSource[5] = R.drawable.bottom_more_unread_selector;
                textSource[5] = R.string.bottom_bar_more_unread;
            } else {
                imageSource[5] = R.drawable.bottom_more_read_selector;
                textSource[5] = R.string.mark_read;
            }
            break;
        case MOVE_TO:
            // The flag must change together with the icon, since getView reads it to pick the text
            // style.
            enableMoveTo = deal;
            if(deal) {
                imageSource[3] = R.drawable.bottom_more_move_selector;
            } else {
                imageSource[3] = moveDisable;
            }
            break;
        }
        notifyDataSetChanged();
    }

}
