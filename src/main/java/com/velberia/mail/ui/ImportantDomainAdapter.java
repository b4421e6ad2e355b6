/*
 * Backs a list of domains, each shown as "@domain" with a radio button for its selected state. A
 * cursor of InterestDomain rows is merged into an in-memory list at construction and on each
 * changeData call, which also rebuilds a tag-to-position map for section lookups. Tapping a button
 * toggles that domain, records it in a per-id change map read through getChangedData, and notifies
 * the optional observer.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.InterestDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImportantDomainAdapter extends BaseAdapter implements SectionIndexer {

    private final Activity mContext;
    private final int mResourceId;
    /**
     * Rows in cursor order, patched in place on later cursors rather than rebuilt unless the new
     * cursor is shorter.
     */
    private List<InterestDomain> mData;
    /**
     * Changed domains keyed by id, from toggles or merge differences; this class only adds
     * entries.
     */
    private Map<Long, InterestDomain> mChangedData;
    private final LayoutInflater mInflater;
    /**
     * Tag to first cursor position holding it; replaced on every merge, so empty after a null
     * cursor.
     */
    private Map<Integer, Integer> mSectionAndPositionMap;
    private final DataChangeObserver mDataChangeObserver;

    public interface DataChangeObserver {
        public void dataChanged();
    }

    public static class ViewHolder {
        public TextView domainText;
        public RadioButton selectButton;
    }

    /**
     * Constructs a new ImportantDomainAdapter.
     *
     * @param context The context
     * @param cursor The domain cursor
     * @param resourceId The ID of the layout file to create for each domain in
     *            the list
     */
    public ImportantDomainAdapter(Activity context, Cursor cursor, int resourceId,
            DataChangeObserver dataChangeObserver) {
        mContext = context;
        mResourceId = resourceId;
        mInflater = LayoutInflater.from(context);
        mDataChangeObserver = dataChangeObserver;
        mData = new LinkedList<InterestDomain>();
        mChangedData = new HashMap<Long, InterestDomain>();
        updateSectionAndPositions(cursor);
    }

    private void updateSectionAndPositions(Cursor cursor) {
        mSectionAndPositionMap = new HashMap<Integer, Integer>();
        // The list is left as is when the cursor is null.
        // The section map is rebuilt on every call.
        if (cursor != null) {
            // Rewinding first makes moveToNext start at row 0 wherever an earlier reader left the
            // cursor.
            cursor.moveToPosition(-1);
            // A shorter cursor means rows were dropped, so the list is reloaded from scratch.
            if (cursor.getCount() < mData.size()) {
                mData.clear();
                while (cursor.moveToNext()) {
                    InterestDomain item = new InterestDomain(cursor);
                    mData.add(item);
                    if (!mSectionAndPositionMap.containsKey(item.getTag())) {
                        mSectionAndPositionMap.put(item.getTag(), cursor.getPosition());
                    }
                }
            } else {
                while (cursor.moveToNext()) {
                    InterestDomain item = new InterestDomain(cursor);
                    if (!mSectionAndPositionMap.containsKey(item.getTag())) {
                        mSectionAndPositionMap.put(item.getTag(), cursor.getPosition());
                    }
                    int cursorPosition = cursor.getPosition();
                    if (cursorPosition >= mData.size()) {
                        mData.add(item);
                        continue;
                    }
                    // Items are matched by position: a same id with different contents is recorded
                    // as changed, while a different id is inserted here, pushing the old item down
                    // to match a later row. Example: list [A,B] and cursor [A,C,B] insert C at 1,
                    // then B matches at 2.
                    InterestDomain oldItem = mData.get(cursorPosition);
                    if (item.getId() == oldItem.getId()) {
                        if (!item.equals(oldItem)) {
                            mChangedData.put(oldItem.getId(), oldItem);
                        }
                    } else {
                        mData.add(cursorPosition, item);
                    }
                }

                // Removing at index count repeatedly drops trailing leftovers; a list of 5 with a
                // cursor of 3 removes index 3 twice.
                int position = cursor.getCount();

                while (mData.size() > cursor.getCount()) {
                    mData.remove(position);
                }
            }
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With nothing indexed, every section maps to the top.
        if (mSectionAndPositionMap.size() == 0) {
            return 0;
        }
        if (mSectionAndPositionMap.containsKey(sectionIndex)) {
            return mSectionAndPositionMap.get(sectionIndex);
        } else {
            // For a section with no rows, sorted keys are scanned for the first larger key; past
            // the last key, the last key's position is used. Example: keys 3→0 and 7→4 give 4 for
            // section 5, 0 for section 1, and 4 for section 9.
            int i = -1;
            List<Integer> keyList = new ArrayList<Integer>(mSectionAndPositionMap.keySet());
            Collections.sort(keyList);
            for (int key : keyList) {
                if (i < sectionIndex && key > sectionIndex) {
                    return mSectionAndPositionMap.get(key);
                }
                i = key;
            }
            return mSectionAndPositionMap.get(i);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the domain's lowercased first character, so "Abc.test"
        // gives 97.
        InterestDomain currentInterestDomain = getItem(position);
        return currentInterestDomain != null ? (int) currentInterestDomain.getDomain().toLowerCase()
                .charAt(0) : -1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public InterestDomain getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // New rows keep their views in a ViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(mResourceId, parent, false);
            viewHolder.domainText = (TextView) convertView
                    .findViewById(R.id.important_pattern_list_item_text);
            viewHolder.selectButton = (RadioButton) convertView
                    .findViewById(R.id.important_pattern_list_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InterestDomain domainContent = getItem(position);
        String displayDomain = "@" + domainContent.getDomain();
        viewHolder.domainText.setText(displayDomain);
        viewHolder.selectButton.setChecked(domainContent.getSelectedState());
        // Set on every bind, so a recycled row toggles the item it now shows.
        viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateItemSelect(domainContent);
            }
        });
        return convertView;
    }

    /**
     * A null cursor keeps the rows but still clears the section map.
     */
    public void changeData(Cursor cursor) {
        updateSectionAndPositions(cursor);
        notifyDataSetChanged();
    }

    public void updateItemSelect(InterestDomain domainContent) {
        if (domainContent == null) {
            return;
        }
        // Toggles the shared object, so the row in mData shows the new state on redraw.
        domainContent.updateSelectState(!domainContent.getSelectedState());
        // Only the first object per id is stored, and a second toggle does not remove it.
        if (!mChangedData.containsKey(domainContent.getId())) {
            mChangedData.put(domainContent.getId(), domainContent);
        }
        if (mDataChangeObserver != null) {
            mDataChangeObserver.dataChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * A live view of the map's values, so later changes show through it.
     */
    public Collection<InterestDomain> getChangedData() {
        return mChangedData.values();
    }

    /**
     * Delegates to InterestDomain with the activity; neither the list nor the change map is
     * touched here.
     */
    public void setAllItemState(boolean selected) {
        InterestDomain.setAllSelectedState(mContext, selected);
    }
}
