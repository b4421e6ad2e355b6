/*
 * Turns a folder cursor into an ordered list of rows and draws them, with an optional header row
 * first. loadFolders wraps each cursor row in a FolderItem, marking it checked if its URI string
 * is in the given set. buildFolderTree then links items to their parents by URI and walks the tree
 * depth first, giving each a slash-joined path label in sorted order. loadFolders next sorts items
 * into selected, head, body and foot groups by their local, system, user-defined, selectable and
 * inbox-child flags, and appends them to items. The adapter methods map list positions onto items,
 * shifting by one when headerTitle is non-null.
 */
package com.velberia.email.ui.folder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.velberia.email.R;
import com.velberia.mail.providers.Folder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A custom {@link android.widget.ListAdapter} that loads the list of {@link com.velberia.mail.providers.Folder}s and takes care of
 * their rendering as {@link android.view.View} objects.
 *
 */
public class FolderListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private long accountId;

    private final int itemLayoutId;
    private final String headerTitle;

    /**
     * Rows in display order, without the header. getItems returns this same list, so callers and
     * subclasses see and change live data.
     */
    protected final List<FolderItem> items = Lists.newArrayList();
    /**
     * Objects.equal against this folder keeps it out of most groups in loadFolders and makes
     * isFolderSelectable false for it.
     */
    private Folder currentFolder;



    public FolderListAdapter(Context context, Cursor cursor,
            int itemLayoutId,
            String headerTitle, Folder currentFolder) {
        super();
        inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        this.headerTitle = headerTitle;
        this.currentFolder = currentFolder;
        // No checked ids are given here, so every item starts unselected.
        loadFolders(cursor, null);
    }

    /**
     * Given a {@link android.database.Cursor} containing folder information and a collection of folders selected,
     * this constructor prepares a {@link com.velberia.email.ui.folder.FolderListAdapter} for rendering
     * the {@link android.view.View} that shows the list of folders.
     *
     * @param context the {@link android.content.Context} to use
     * @param cursor the {@link Cursor} containing folder data
     * @param checkedFolderIds a set of ids that correspond to the initially checked
     *        folders
     * @param itemLayoutId the id of the layout to be used for
     *        each list item
     * @param headerTitle the title for this list
     * @param accountId the id of the account
     */

    public FolderListAdapter(Context context, Cursor cursor,
            Set<String> checkedFolderIds, int itemLayoutId, String headerTitle,
            long accountId) {
        // currentFolder stays null here, so the Objects.equal checks compare against null.
        super();
        inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        this.headerTitle = headerTitle;
        this.accountId = accountId;
        loadFolders(cursor, checkedFolderIds);
        
    }

    /**
     * Appends to items without clearing it first; a null cursor leaves items unchanged.
     */
    protected void loadFolders(Cursor cursor,
            Set<String> checkedFolderIds) {
        if (cursor != null) {
            final List<FolderItem> allChildren = new ArrayList<FolderItem>(
                    cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    final Folder folder = new Folder(cursor);
                    // A folder counts as checked only when its URI string is in the set; a null
                    // set checks nothing.
                    final boolean checked = (checkedFolderIds != null && checkedFolderIds
                            .contains(folder.folderUri.getUri().toString()));
                    allChildren.add(new FolderItem(folder, checked));
                } while (cursor.moveToNext());
            }
            // After this call allChildren holds the same items again, now in tree order and each
            // with its label set.
            buildFolderTree(allChildren);

            final List<FolderItem> headFolders = new ArrayList<FolderItem>();
            final List<FolderItem> bodyFolders = new ArrayList<FolderItem>();
            final List<FolderItem> footFolders = new ArrayList<FolderItem>();

            for (final FolderItem item : allChildren) {
                final Folder folder = item.getFolder();
                // Items of type 3 are left out of every group.
                if (folder.type == 3) {
                    continue;
                }

                // These checks are not exclusive. A selected system local folder can enter
                // headFolders here and also go to the top, and an inbox child is also added to
                // footFolders.
                if (folder.isSystem() && folder.isLocal() && !Objects
                        .equal(folder,currentFolder)) {
                    headFolders.add(item);
                }
                if (folder.isUserDefined() && folder.isLocal() && !Objects
                        .equal(folder,currentFolder)) {
                    bodyFolders.add(item);
                } else if (isFolderSelectable(folder)
                        && !Objects
                        .equal(folder,currentFolder)) {
                    // Selected folders go straight to the top of the list
                    if (item.isSelected()) {
                        // Selected items are added straight to items, so they come before every
                        // head, body and foot entry and keep their tree order.
                        items.add(item);
                    } else if (folder.isLocal()) {
                        // Only non-system local folders are added here; system local ones were
                        // already put in headFolders above.
                        if (!folder.isSystem()) {
                            headFolders.add(item);
                        }
                    } else {
                        bodyFolders.add(item);
                    }
                }
                // This check does not depend on the branches above, so an inbox child can end up
                // both in an earlier group and in the foot.
                if (folder.isInboxChild()) {
                    footFolders.add(item);
                }
            }

            // Final order: selected items, then head, body and foot groups, each in tree order.
            items.addAll(headFolders);
            items.addAll(bodyFolders);
            items.addAll(footFolders);
        }
    }

    /**
     * Build a hierarchical view given a flat list
     * @param allChildren a list containing folder items
     */
    private void buildFolderTree(final List<FolderItem> allChildren) {
        // The root stands for folders with no parent; marking it visited keeps it from ever
        // becoming a row.
        FolderNode root = new FolderNode(null);
        root.visited = true;
        Map<Uri, FolderNode> folderMap = new HashMap<Uri, FolderNode>(
                allChildren.size());
        // Uri.EMPTY maps to the root, matching the top-level test below.
        folderMap.put(Uri.EMPTY, root);

        for (final FolderItem item : allChildren) {
            Folder folder = item.folder;
            FolderNode child = folderMap.get(folder.folderUri.getUri());
            // A node can already exist as a placeholder made when one of its children came first;
            // filling in its item keeps those children attached.
            if (child == null) {
                child = new FolderNode(item);
                folderMap.put(folder.folderUri.getUri(), child);
            } else {
                child.item = item;
            }
            if (item.folder.parent == null
                    || item.folder.parent.equals(Uri.EMPTY)) {
                root.addChild(child);
            } else {
                FolderNode parent = folderMap.get(folder.parent);
                // A parent not yet seen gets an empty placeholder. If that parent never appears in
                // the list, the placeholder is never attached to the root, so its subtree does not
                // come back into allChildren.
                if (parent == null) {
                    parent = new FolderNode(null);
                    folderMap.put(folder.parent, parent);
                }
                parent.addChild(child);
            }
        }

        // We've built our tree; clear the list
        allChildren.clear();

        // Traverse the tree to fill in the entries so they are in the correct order
        Deque<FolderNode> remaining = new ArrayDeque<FolderNode>(10);
        // push and poll both work at the head, so remaining is a stack. A parent always sits
        // directly below the child just pushed, which is why peek below gives the parent.
        remaining.push(root);
        FolderNode curNode;
        while ((curNode = remaining.poll()) != null) {
            FolderNode nextNode = remaining.peek();
            // Example: with Work at top level and Projects under it, Work gets label "Work" (root
            // has no item), then Projects gets "Work/Projects".
            if (nextNode != null && !curNode.visited) {
                String labelParent = "";
                if ((nextNode.item != null)
                        && (!TextUtils.isEmpty(nextNode.item.label))) {
                    labelParent = nextNode.item.label + "/";
                }
                curNode.item.label = labelParent + curNode.item.folder.name;
                allChildren.add(curNode.item);
                curNode.visited = true;
            }
            // pollChild gives the smallest remaining child. The parent is pushed back beneath it,
            // so its later children are visited after the child's whole subtree. This gives a
            // pre-order walk.
            FolderNode childNode = curNode.pollChild();
            if (childNode != null) {
                remaining.push(curNode);
                remaining.push(childNode);
            }
        }
    }

    protected boolean isFolderSelectable(Folder folder) {
        // Requires capability 8, a non-virtual folder, and Objects.equal false against currentFolder.
        return folder.supportsCapability(8)
                && !folder.isVirtual()
                && !Objects.equal(folder,currentFolder);
    }

    @Override
    public int getCount() {
        final int count = items.size();
        // Example: 5 items with a header give a count of 6.
        return count + (hasHeader() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isHeaderPosition(position) ? headerTitle : items.get(toDataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the index into items; the header gets -1.
        return isHeaderPosition(position) ? -1L : position;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are type 0 and folder rows type 1; both must stay below getViewTypeCount.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    protected final boolean isHeaderPosition(final int position) {
        return position == 0 && hasHeader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View toReturn = convertView;
        if (isHeaderPosition(position)) {
            TextView header;
            // Reusing convertView without checking its class relies on the list passing back only
            // views of the same type.
            if (convertView != null) {
                header = (TextView) convertView;
                toReturn = header;
            } else {
                header = (TextView) inflater.inflate(R.layout.folder_header, parent, false);
                toReturn = header;
            }
            header.setText(headerTitle);
        } else {
            if (toReturn == null) {
                toReturn = inflater.inflate(itemLayoutId, parent, false);
            }

            FolderItem item = (FolderItem) getItem(position);
            Folder folder = item.getFolder();

            String display = "";
            // The path label is shown when set, otherwise the bare folder name.
            if (!TextUtils.isEmpty(item.label)) {
                display = item.label;
            } else {
                display = folder.name;
            }

            CompoundButton button = (CompoundButton) toReturn.findViewById(R.id.checkbox);
            if (button != null) {
                // The checkbox does not take touches itself; its checked state only mirrors
                // item.isSelected().
                button.setClickable(false);
                button.setText(display);
                button.setChecked(item.isSelected());
            }
            TextView textView = (TextView) toReturn.findViewById(R.id.folder_name);
            if (textView != null) {
                textView.setText(display);
            }

            View colorBlock = toReturn.findViewById(R.id.color_block);
            final ImageView icon = (ImageView) toReturn.findViewById(R.id.folder_icon);
            Folder.setFolderBlockColor(folder, colorBlock);
            Folder.setIcon(folder, icon);
        }

        return toReturn;
    }

    private boolean hasHeader() {
        // A null headerTitle means no header row, and list positions then equal data positions.
        return headerTitle != null;
    }

    /**
     * Translates the list position to the real data position of a folder.
     */
    public int toDataPosition(int position) {
        // Example: with a header, list position 3 is items index 2; without one it is index 3.
        return hasHeader() ? position - 1 : position;
    }

    public List<FolderItem> getItems() {
        return items;
    }

    /**
     * Tree node used only by buildFolderTree. The root and placeholder nodes have a null item, and
     * ordering delegates to the item.
     */
    private static class FolderNode implements Comparable {
        /**
         * Children come out in compareTo order, and polling removes them, so the tree can be
         * walked only once.
         */
        public final PriorityQueue<FolderNode> children = new PriorityQueue<FolderNode>();
        public FolderItem item;
        /**
         * Set once a node's item has been added to the output, so a node pushed back onto the
         * stack is not emitted twice.
         */
        public boolean visited = false;

        @Override
        public int compareTo(final Object another) {
            return this.compareNodes((FolderNode) another);
        }

        FolderNode(FolderItem item) {
            this.item = item;
        }

        void addChild(FolderNode child) {
            children.add(child);
        }

        FolderNode pollChild() {
            return children.poll();
        }

        public int compareNodes(final FolderNode another) {
            return item.compareItems(another.item);
        }
    }

    /**
     * Pairs a folder with its selection state. label holds the slash-joined path that
     * buildFolderTree assigns.
     */
    public static class FolderItem  implements Comparable {
        private final Folder folder;
        private boolean selected;
        public String label;

        @Override
        public int compareTo(final Object another) {
            return this.compareItems((FolderItem) another);
        }

        public FolderItem(Folder folder, boolean selected) {
            this.folder = folder;
            this.selected = selected;
        }

        public Folder getFolder() {
            return folder;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean newState) {
            selected = newState;
        }

        /**
         * The same item compares equal. Otherwise selected items sort first, then by name ignoring
         * case, so "inbox" sorts before "Work".
         */
        public int compareItems(final FolderItem another) {
            if (this.equals(another)) {
                return 0;
            }
            if (this.selected != another.selected) {
                return this.selected ? -1 : 1;
            }
            return this.folder.name.compareToIgnoreCase(another.folder.name);
        }
    }
}
