/*
 * Shows the mail filter rules saved for one account and lets the user add or edit them. A
 * CursorLoader queries the filter provider for rows whose account matches the id from the fragment
 * arguments. onLoadFinished hands the cursor to the adapter. The adapter turns each row's JSON
 * rule string into readable text and opens an edit fragment when a row is tapped. The add button
 * asks the host activity for a new-rule screen and is disabled once the list reaches its limit.
 */
package com.velberia.email.activity.setup;

import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.providers.protos.FilterContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltersFragment extends PermissionFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private ListView filtersLv;
    private FilterItem adapter;
    /**
     * Loader id shared by initLoader in onActivityCreated and restartLoader in reload, so both
     * calls refer to the same loader.
     */
    private final static int FILTER = 0;
    private View addContainer;
    private long mAccountId;
    private final static String EXTRA_ACCOUNT_KEY = "EXTAR_ACCOUNT";
    /**
     * Builds the fragment with the account id stored in its arguments, where onCreate reads it
     * back.
     */
    public static FiltersFragment getInstace(long accountId){
        FiltersFragment filtersFragment = new FiltersFragment();
        Bundle args = new Bundle();
        filtersFragment.setArguments(args);
        args.putLong(EXTRA_ACCOUNT_KEY, accountId);
        return filtersFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Falls back to -1 when the key is absent; if there are no arguments at all,
            // mAccountId keeps its default of 0.
            mAccountId = bundle.getLong(EXTRA_ACCOUNT_KEY, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = View.inflate(container.getContext(), R.layout.filter_list, null);
        filtersLv = (ListView) root.findViewById(R.id.filter_lv);
        // The adapter starts without a cursor, so the list is empty and getCount is 0 until the
        // first load finishes.
        adapter = new FilterItem(getActivity(), null, false);
        filtersLv.setAdapter(adapter);
        addContainer = root.findViewById(R.id.add_filter);
        mAddFilterLabel = (TextView) root.findViewById(R.id.add_filter_label);
        mAddFilterImag = (ImageView) root.findViewById(R.id.add_filter_img);
        // The cast requires the host activity to be a MailFilterActivity; any other host throws
        // ClassCastException on click.
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE16");
                ((MailFilterActivity)getActivity()).enterFilterAddFragment();
            }
        });
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, such as one kept across a
        // configuration change, instead of querying again.
        getLoaderManager().initLoader(FILTER, null, this);
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        // getView reads columns by position, so this order must stay fixed: index 0 is the row id,
        // 2 the mailbox id, 3 the JSON rule and 5 the mailbox display name.
        String[] PROJECTIONS = new String[] { "id", "account", "mailBoxId","filterStr", "timeStamp", "displayName"};
        return new CursorLoader(getActivity(), FilterContent.CONTENT_URI,
                PROJECTIONS, "account = ?", new String[] { String.valueOf(mAccountId) }, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor result) {
        // Swapping in a new cursor changes the row count, so the add button state is recomputed
        // right after.
        adapter.swapCursor(result);
        setAddFilterButtonSytle();
    }

    @Override
    public void onLoaderReset(Loader arg0) {}
    
    /**
     * restartLoader drops the current loader and runs the query again, so the list picks up rules
     * that changed elsewhere.
     */
    public void reload() {
        getLoaderManager().restartLoader(FILTER, null, this);
    }

    /**
     * create filterList display text
     */
    private String genFilterContent(String filterStr){
        // Stays null when the string is not a valid JSON array, so the row then shows no rule
        // text.
        String result = null;
        try {
            JSONArray filterArray = new JSONArray(filterStr);
            int len = filterArray.length();
            StringBuilder resultBuilder = new StringBuilder();
            String[] addArray = getResources().getStringArray(R.array.rule_add);
            String[] joinArray = getResources().getStringArray(R.array.rule_join);
            for (int i = 0; i < len; i++) {
                JSONObject object = (JSONObject) filterArray.get(i);
                // An "and" value of 1 prepends the first joiner and 0 the second; a missing value
                // adds no joiner. For [{"fromAddress":"x"},{"and":1,"subject":"y"}] the result is
                // addArray[0]+"x"+joinArray[0]+addArray[1]+"y".
                int ands = object.optInt("and", -1);
                if (ands == 1) {
                    resultBuilder.append(joinArray[0]);
                } else if (ands == 0) {
                    resultBuilder.append(joinArray[1]);
                } 
                String subject;
                // Only one field per condition is shown, checked in the order subject,
                // fromAddress, toList; a condition with none of them adds only its joiner.
                if (!TextUtils.isEmpty(subject = object.optString("subject"))) {
                    resultBuilder.append(addArray[1]).append(subject);
                } else {
                    String from;
                    if (!TextUtils.isEmpty(from = object.optString("fromAddress"))) {
                        resultBuilder.append(addArray[0]).append(from);
                    } else {
                        String to;
                        if (!TextUtils.isEmpty(to = object.optString("toList"))) {
                            resultBuilder.append(addArray[2]).append(to);
                        } 
                    }
                }
            }
            result = resultBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView filterTv;
        TextView mailboxTv;
        View divider;
    }
    
    class FilterItem extends CursorAdapter {
        private Context mContext;
        
        public FilterItem(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mContext = context;
        }

        @Override
        public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
            return null;
        }

        @Override
        public void bindView(View arg0, Context arg1, Cursor arg2) {
        }

        @Override
        public int getCount() {
            return super.getCount();
        };
        
        /**
         * Builds each row directly from the shared cursor instead of going through newView and
         * bindView.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.filter_item, null);
                holder = new ViewHolder();
                holder.filterTv = (TextView) convertView.findViewById(R.id.filterStr);
                holder.mailboxTv = (TextView) convertView.findViewById(R.id.mailbox);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Cursor cursor = getCursor();
            // The cursor is shared by all rows, so it must be moved to this row's position before
            // any column is read.
            cursor.moveToPosition(position);
            final String filter = cursor.getString(3);
            final String rule = genFilterContent(filter);
            holder.mailboxTv.setText(getResources().getString(R.string.move_to_join)+cursor.getString(5));
            holder.filterTv.setText(rule);
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // The listener keeps the cursor that was current when the row was built, and
                    // that cursor may have been closed by a later load.
                    if (cursor.isClosed())
                        return;
                    KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE17");
                    // Other rows may have moved the shared cursor since this row was bound, so it
                    // is moved back before reading the ids.
                    cursor.moveToPosition(position);
                    FilterAddFragment filterAddFragment = FilterAddFragment.getInstance(true, filter, cursor.getLong(2),  cursor.getLong(0));
                    FragmentTransaction tx = getFragmentManager().beginTransaction();
                    tx.add(R.id.container, filterAddFragment, "add");
                    // Adding the fragment to the back stack lets Back return to this list, and
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    tx.addToBackStack("add");
                    tx.commitAllowingStateLoss();
                }
            });
            
            // Only the last row gets the plain divider colour; every other row uses the divider
            // drawable.
            if (position == getCount() - 1) {
                holder.divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            } else {
                holder.divider.setBackgroundResource(R.drawable.divider_full_right);
            }
            return convertView;
        }
    }
    
    private TextView mAddFilterLabel;
    private ImageView mAddFilterImag;
    // adding is disabled once 10 filters exist
    public void setAddFilterButtonSytle(){
        // Skips the update when it is called before onCreateView has created the adapter.
        if(adapter == null)
            return;
        int n = adapter.getCount();
        // For example, 9 rules leave the button enabled with the highlight colour, while 10 or
        // more disable it and switch to the content colour.
        addContainer.setEnabled( n < 10);
        mAddFilterImag.setEnabled(n < 10);
        if(n >= 10){
            mAddFilterLabel.setTextColor(getResources().getColor(R.color.content_color));
        }else{

            mAddFilterLabel.setTextColor(getResources().getColor(R.color.special_highlight));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button state when the fragment comes back into view, using the adapter's
        // current count.
        setAddFilterButtonSytle();
    }
}
