/*
 * Lists a chat's participants in a grid with avatars and opens a contact's detail screen on tap.
 * loadContacts subscribes to ConversationExtras events on the event bus. Each event with headers
 * turns the header values into display names and rebuilds the items list, which ContactAdapter
 * shares by reference, and then notifies the adapter. bind starts that subscription, creates the
 * adapter and wires the click handler, and unsubscribe disposes the subscription when the owner is
 * destroyed.
 */
package com.velberia.mail.chat.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.archive.binding.EventBus;
import com.velberia.email.R;
import com.velberia.mail.avatar.AvatarFactory;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.chat.cache.ConversationExtras;
import com.velberia.mail.chat.view.GridViewForScrollView;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatContactPanel {

    private GridViewForScrollView contactGrid;
    private ContactAdapter adapter;
    private Context context;
    private LayoutInflater inflater;
    private io.reactivex.disposables.Disposable subscription;
    private String account;
    /**
     * Shared with ContactAdapter by reference, so loadContacts can clear and refill it and then
     * just notify the adapter.
     */
    ArrayList<ContactItem> items = new ArrayList<ChatContactPanel.ContactItem>();
    private ChatConversation conversation;
    private float density;
    /**
     * Avatar size in density-independent units; getView multiplies it by density, so 44 at density
     * 2.0 becomes 88 pixels.
     */
    private final int avatarWidth = 44;
    private final int avatarHeight = 44;

    public ChatContactPanel(Context context, ChatConversation conversation) {
        this.conversation = conversation;
        this.context = context;
        // The conversation must not be null, since its account address is read here and later
        // passed to the avatar and contact lookups.
        this.account = conversation.getAccount().getEmailAddress();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float d = context.getResources().getDisplayMetrics().density;
        this.density = d;
    }

    class ContactItem {
        public String name;
        public String address;

        public ContactItem(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    public class ContactAdapter extends BaseAdapter {
        private Context context;
        ArrayList<ContactItem> items;

        public ContactAdapter(Context context, ArrayList<ContactItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell contacts apart; the click handler
            // looks items up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contactEntry = convertView;
            TextView nameText;
            // The inflated TextView is the whole row and is tagged with itself, so a recycled
            // convertView gives back its TextView through getTag.
            if (convertView == null) {
                nameText = (TextView) inflater.inflate(R.layout.chat_info_contact_item, null);
                contactEntry = nameText;
                nameText.setTag(nameText);
            } else {
                nameText = (TextView) convertView.getTag();
            }

            ContactItem item = items.get(position);
            Bitmap avatar = AvatarFactory.getAvatarFromContext(context, item.name,
                    item.address.toLowerCase(), account, false);
            Drawable icon = new BitmapDrawable(avatar);
            if (icon != null) {
                // The avatar is drawn above the name, scaled to the pixel size derived from
                // avatarWidth, avatarHeight and density.
                icon.setBounds(0, 0, (int) (avatarWidth * density), (int) (avatarHeight * density));
                nameText.setCompoundDrawables(null, icon, null, null);
            }
            nameText.setText(item.name);
            // The row itself is not clickable, so taps reach the grid's OnItemClickListener set in
            // bind.
            nameText.setClickable(false);
            return contactEntry;
        }

    }

    public void bind(View panelView) {
        // The subscription starts before the adapter exists. Its handler calls
        // adapter.notifyDataSetChanged and events are delivered through the main-thread scheduler,
        // so the adapter assigned below must be in place before the first event is handled.
        loadContacts();
        contactGrid = (GridViewForScrollView) panelView
                .findViewById(R.id.chat_info_contact_gridview);
        ChatCache.getInstance().refreshLatestMessage(context);
        adapter = new ContactAdapter(context, items);
        contactGrid.setAdapter(adapter);
        contactGrid.setClickable(false);
        contactGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Contact marks are kept per address for the life of this listener, so repeated taps
            // on the same contact skip the MailUtils2 query.
            private HashMap<String, Integer> cache = new HashMap<String, Integer>();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem item = (ContactItem) adapter.getItem(position);
                if (item != null) {
                    Integer mark = cache.get(item.address);
                    if (mark == null) {
                        mark = MailUtils2.getContactMark(context, item.address, account);
                        cache.put(item.address, mark);
                    }
                    Intent intent = ContactDetailActivity.createContactEditIntentByAddress(context,
                            item.address, conversation.getAccount(), mark, item.name);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * With no display value the name comes from MailUtils2. If that is empty, it falls back to the
     * part of the address before its first "@", or to the whole address when there is no "@". With
     * a display value that has a "[" before a later "]", the text between the first "[" and the
     * last "]" is used, so "Team [Ops]" gives "Ops" and "[]" gives an empty string. Any other
     * display value is returned unchanged.
     */
    private String resolveDisplayName(String display, String address) {
        String mDisplay = null;
        if (display == null) {
            mDisplay = MailUtils2.getDisplayName(address, account, null, context);
            if (TextUtils.isEmpty(mDisplay)) {
                mDisplay = address.indexOf("@") >= 0 ? address.substring(0, address.indexOf("@")) : address;
            }
        } else {
            int last = display.lastIndexOf("]");
            if (last >= 0) {
                int start = display.indexOf("[");
                // (start + 1) > 0 means a "[" exists, and (start + 1) <= last requires it to come
                // before the last "]", so "a]b[" is returned whole.
                if ((start + 1) > 0 && last < display.length() && (start + 1) <= last) {
                    start = start + 1;
                    mDisplay = display.substring(start, last);
                } else {
                    mDisplay = display;
                }
            } else {
                mDisplay = display;
            }
        }
        return mDisplay;
    }

    public ContactAdapter getAdapter() {
        return adapter;
    }

    public void loadContacts() {
        subscription = EventBus.getInstance().toObservable(ConversationExtras.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<ConversationExtras>() {

                    @Override
                    public void accept(ConversationExtras extras) {

                        // A null event, or one with no headers, leaves the current list and grid
                        // untouched.
                        if (extras != null && extras.headers.size() > 0) {
                            Iterator<Map.Entry<String, String>> it_fix = extras.headers.entrySet()
                                    .iterator();
                            while (it_fix.hasNext()) {
                                Map.Entry<String, String> entry = it_fix.next();
                                String address = entry.getKey();
                                String display = entry.getValue();
                                String mDisplay = resolveDisplayName(display, address);
                                // Each value is replaced under its existing address key, so the
                                // second pass reads the resolved names.
                                extras.headers.put(address, mDisplay);
                            }

                            Iterator<Map.Entry<String, String>> it = extras.headers.entrySet()
                                    .iterator();
                            // The list is rebuilt from scratch on every event, so contacts missing
                            // from the latest headers disappear from the grid.
                            items.clear();
                            while (it.hasNext()) {
                                Map.Entry<String, String> entry = it.next();
                                items.add(new ContactItem(entry.getValue(), entry.getKey()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                }).subscribe();

    }

    public void unsubscribe() {
        // Does nothing when loadContacts was never called or the subscription is already disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
