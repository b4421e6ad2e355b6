/*
 * An ExpandableListView that also holds one DrawerDataListener, so code that reaches this view can
 * report drawer data back to its host. The constructors only pass through to the platform view.
 * The getter returns null until initAdapterDataListener has been called.
 */
package com.velberia.drawer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

public class ExpListView extends ExpandableListView {

    private DrawerDataListener mAdapterDateChange;

    public void initAdapterDataListener(DrawerDataListener adapterDateChange){
        mAdapterDateChange = adapterDateChange;
    }

    public DrawerDataListener getAdapterDateChange(){
        return mAdapterDateChange;
    }

    public ExpListView(Context context) {
        super(context);
    }

    public ExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reports per-uri unread and pending counts, a chosen account and folder, and the full account
     * list with its current uri.
     */
    public interface DrawerDataListener {
        void onUnreadCountChanged(Uri uri, int count);

        void onPendingCountChanged(Uri uri, int count);

        void onAccountFolderChanged(Account account, Folder folder);

        void onAccountsChanged(Account[] accounts, Uri currentAccountUri);
    }
}
