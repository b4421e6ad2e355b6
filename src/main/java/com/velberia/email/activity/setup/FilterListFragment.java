/*
 * Lists one account's mail filter rules from the filter content provider and lets the user open a
 * rule for editing or add a new one. A CursorLoader started in onActivityCreated queries the rules
 * for accountId. onLoadFinished hands the cursor to FilterAdapter and then re-evaluates the add
 * button. Each row turns the rule's stored JSON condition list into readable text with
 * buildRuleText and shows the target mailbox name. The add button is disabled once ten rules
 * exist, and reloadFilters restarts the same loader to query again.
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
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.providers.protos.FilterContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中的列表
 */
public class FilterListFragment extends PermissionFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Account whose rules are listed; read from the "EXTAR_ACCOUNT" argument in onCreate and used
     * as the only selection argument of the loader query.
     */
    private long accountId;
    private ListView filterList;
    /**
     * Created in onCreateView with no cursor, so it stays empty until the first load finishes.
     */
    private FilterAdapter adapter;
    private View addFilterView;
    private TextView addFilterLabel;
    private ImageView addFilterIcon;

    /**
     * The raw LoaderCallbacks type delivers an Object, so the result is cast to the Cursor that
     * the CursorLoader produces.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onFilterLoaded(loader, (Cursor) data);
    }

    /**
     * Stores the account id under "EXTAR_ACCOUNT", the key that onCreate reads back.
     */
    public static FilterListFragment newInstance(long accountId) {
        FilterListFragment filterListFragment = new FilterListFragment();
        Bundle args = new Bundle();
        filterListFragment.setArguments(args);
        args.putLong("EXTAR_ACCOUNT", accountId);
        return filterListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // -1 marks a missing id; with no arguments at all the field keeps its default 0, and
            // either value then goes into the query as is.
            accountId = args.getLong("EXTAR_ACCOUNT", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = View.inflate(container.getContext(), R.layout.filter_list, null);
        filterList = (ListView) rootView.findViewById(R.id.filter_lv);

        //初始化数据
        adapter = new FilterAdapter(getActivity(), null, false);
        filterList.setAdapter(adapter);

        addFilterView = rootView.findViewById(R.id.add_filter);
        addFilterLabel = (TextView) rootView.findViewById(R.id.add_filter_label);
        addFilterIcon = (ImageView) rootView.findViewById(R.id.add_filter_img);

        // The host activity must be a MailFilterActivity, because the click casts it to open the
        // add screen.
        addFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE16");
                ((MailFilterActivity)getActivity()).enterFilterAddFragment();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here; reloadFilters restarts the same id.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The primary key is aliased to _id because CursorAdapter needs that column, and the
        // correlated subquery adds the mailbox display name. Rows read these columns by index: 0
        // _id, 2 mailBoxId, 3 filterStr, 5 displayName.
        String[] filterRs = new String[]{"id as _id", "account", "mailBoxId", "filterStr", "timeStamp",
                "(select displayName from Mailbox where Mailbox._id = mailBoxId) as displayName"};

        String where = "account = ?";
        String[] selectionArgs = new String[]{String.valueOf(accountId)};
        return new CursorLoader(getActivity(), FilterContent.CONTENT_URI, filterRs, where, selectionArgs, null);
    }

    /**
     * swapCursor hands back the previous cursor without closing it. The add button depends on the
     * new row count, so it is refreshed after the swap.
     */
    public void onFilterLoaded(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        updateAddButtonState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the rule limit each time the fragment becomes visible again.
        updateAddButtonState();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Restarting loader 0 discards the old query and runs it again, so onFilterLoaded receives
     * fresh rows.
     */
    public void reloadFilters() {
        getLoaderManager().restartLoader(0, null, this);
    }

    private String buildRuleText(String json) {
        String ruleStr = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int count = jsonArray.length();
            StringBuilder ruleStringBuffer = new StringBuilder();

            String[] addStrArray = getResources().getStringArray(R.array.rule_add);
            String[] joinArray = getResources().getStringArray(R.array.rule_join);

            JSONObject itemJSon;
            for (int i = 0; i < count; i++) {
                itemJSon = (JSONObject) jsonArray.get(i);
                // A missing "and" (-1) adds no joiner, as for a first condition; 1 uses the first
                // joiner and 0 the second.
                int and = itemJSon.optInt("and", -1);
                if (and == 1) {
                    // and(与)
                    ruleStringBuffer.append(joinArray[0]);
                } else if (and == 0) {
                    // or(或)
                    ruleStringBuffer.append(joinArray[1]);
                }
                // Only one field per condition is shown, checked in the order subject,
                // fromAddress, toList, with rule_add prefixes at indices 1, 0 and 2. A condition
                // with none of them adds only its joiner.
                String subject = itemJSon.optString("subject");
                if (!TextUtils.isEmpty(subject)) {
                    ruleStringBuffer.append(addStrArray[1]).append(subject);
                } else {
                    String fromAddress = itemJSon.optString("fromAddress");
                    if (!TextUtils.isEmpty(fromAddress)) {
                        ruleStringBuffer.append(addStrArray[0]).append(fromAddress); // 发件人
                    } else {
                        String toList = itemJSon.optString("toList");
                        if (!TextUtils.isEmpty(toList)) {
                            ruleStringBuffer.append(addStrArray[2]).append(toList);
                        }
                    }
                }
            }
            ruleStr = ruleStringBuffer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ruleStr;
    }

    /* 设置添加按钮的状态 */
    public void updateAddButtonState() {
        if (adapter != null) {
            int count = adapter.getCount();
            addFilterView.setEnabled(count < 10);
            addFilterIcon.setEnabled(count < 10);
            if(count >= 10) {
                addFilterLabel.setTextColor(getResources().getColor(R.color.content_color));
            } else {
                addFilterLabel.setTextColor(getResources().getColor(R.color.special_highlight));
            }
        }
    }

    /**
     * Builds rows itself in getView from the adapter's cursor, caching each row's views in a
     * FilterViewHolder kept as the view tag.
     */
    class FilterAdapter extends CursorAdapter {

        private Context context;

        public FilterAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            this.context = context;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.filter_item, null);
                holder = new FilterViewHolder();
                holder.filterText = (TextView) convertView.findViewById(R.id.filterStr);
                holder.mailboxText = (TextView) convertView.findViewById(R.id.mailbox);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
            // The cursor is shared by all rows, so it is positioned for this row before any column
            // is read.
            final Cursor cursor = getCursor();
            cursor.moveToPosition(position);
            final String filterString = cursor.getString(3);
            String ruleText = buildRuleText(filterString);

            String deliver = getResources().getString(R.string.move_to_join);
            // Column 5 is the mailbox display name from the subquery, shown after the move_to_join
            // prefix.
            holder.mailboxText.setText(deliver + cursor.getString(5));
            holder.filterText.setText(ruleText);

            // The listener captures the cursor and the position. By click time the cursor may be
            // closed, and then the click does nothing. It may also point at another row, so it is
            // moved back before mailBoxId (2) and _id (0) are read. The edit fragment is added
            // over R.id.container and put on the back stack. commitAllowingStateLoss avoids an
            // exception if the activity state was already saved.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cursor.isClosed()) {
                        return;
                    }
                    MailStatistics.logEvent("WPSMAIL_FILTER_RULE17");
                    cursor.moveToPosition(position);
                    RuleEditFragment ruleEditFragment = RuleEditFragment.newInstance(true, filterString, cursor.getLong(2), cursor.getLong(0));
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container, ruleEditFragment, "add");
                    transaction.addToBackStack("add");
                    transaction.commitAllowingStateLoss();
                }
            });
            // The last row gets a plain divider color; every other row gets the divider_full_right
            // drawable.
            if (position == getCount() - 1) {
                // if is last
                holder.divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            } else {
                holder.divider.setBackgroundResource(R.drawable.divider_full_right);
            }
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

        }
    }

    /**
     * Holds one row's views so that recycled rows skip findViewById.
     */
    class FilterViewHolder {
        TextView filterText;
        TextView mailboxText;
        View divider;
    }
}
