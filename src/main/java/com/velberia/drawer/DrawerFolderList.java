package com.velberia.drawer;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flat adapter model. Positions 0..folders.size()-1 are mail folders and the positions after them
 * are drawer items. Only the other_file item has children, and those come from sortedFolders.
 */
public class DrawerFolderList {
    private List<Folder> folders;
    private List<Folder> sortedFolders;
    private DrawerFolder otherFilesItem;
    private DrawerFolder meetingItem;
    List<DrawerFolder> defaultItems;
    List<DrawerFolder> items;

    public DrawerFolderList(Context context) {
        initItems(context);
    }

    public int getCount() {
        return folders.size() + items.size();
    }

    /**
     * Returns null for negative or past-the-end positions. With 3 folders and 4 items, positions
     * 0..6 are valid and position 4 maps to items.get(1).
     */
    public Object getItem(int position) {
        int foldersSize = folders.size();
        int itemsSize = items.size();
        Object object = null;

        if (position >= 0 && position < foldersSize) {
            object = folders.get(position);
        } else if (position >= foldersSize
                && position < itemsSize + foldersSize) {
            object = items.get(position - foldersSize);
        }

        return object;
    }

    /**
     * True when folders is null or empty; drawer items are not counted.
     */
    public boolean isEmpty() {
        return folders == null ? true : folders.isEmpty();
    }

    public int getChildCount(int groupPosition) {
        int foldersSize = folders.size();
        int itemsSize = items.size();
        int sortedFolderSize = sortedFolders.size();
        int count = 0;

        if (groupPosition >= foldersSize
                && groupPosition < itemsSize + foldersSize) {
            String foldersKey = items.get(groupPosition - foldersSize).getKey();
            if ("other_file".equals(foldersKey)) {
                // The last entry of sortedFolders is not counted, so 5 sorted folders give 4
                // children at positions 0..3.
                if (sortedFolderSize > 0) {
                    count = sortedFolders.size() - 1;
                }
            }
        }

        return count;
    }

    public Object getChild(int groupPosition, int childPosition) {
        int foldersSize = folders.size();
        int itemsSize = items.size();
        Object object = null;

        if (groupPosition >= foldersSize
                && groupPosition < itemsSize + foldersSize) {
            String key = items.get(groupPosition - foldersSize).getKey();
            if ("other_file".equals(key)) {
                // childPosition is not range-checked here; List.get throws for an out-of-range
                // index.
                object = sortedFolders.get(childPosition);
            }
        }

        return object;
    }

    private void initItems(Context context) {
        folders = new ArrayList<Folder>();
        sortedFolders = new ArrayList<Folder>();
        items = new ArrayList<DrawerFolder>();
        defaultItems = new ArrayList<DrawerFolder>();
        // meetingItem is kept in a field because setFolders toggles its expansion. otherFilesItem
        // is kept because it is inserted only when independent folders exist.
        meetingItem = new DrawerFolder(context, "meeting",true);
        otherFilesItem = new DrawerFolder(context, "other_file");
        defaultItems.add(meetingItem);
        defaultItems.add(new DrawerFolder(context,"finance"));
        defaultItems.add(new DrawerFolder(context,"trip"));
        // The invoice entry is left out when ToastUtils reports it hidden.
        if (!ToastUtils.isInvoiceHidden(context)) {
            defaultItems.add(new DrawerFolder(context,"invoice"));
        }
        defaultItems.add(new DrawerFolder(context,"contact"));
    }

    /**
     * Splits list into ordinary and independent folders, then rebuilds the item list and the
     * other_file tree. A null list clears both.
     */
    public void setFolders(List<Folder> list) {
        List<Folder> independent = new ArrayList<Folder>();
        if (list != null) {
            int indy = -1;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // indy ends one past the last folder whose type is 32; earlier matches are
                // overwritten.
                if (32 == list.get(i).type) {
                    indy = i + 1;
                }
            }

            // With 6 folders and the last type-32 one at index 2, indy is 3. Indices 0..2 are
            // split by isIndependent(), and indices 3..5 are all independent.
            if (indy > 0 && indy < size) {
                this.folders.clear();
                for (int i = 0; i < indy; i++) {
                    Folder folder = list.get(i);
                    if (folder.isIndependent()) {
                        independent.add(folder);
                    } else {
                        this.folders.add(folder);
                    }
                }
                independent.addAll(list.subList(indy, size));
            } else {
                // With no type-32 folder, or when it is the last one, every folder but the last is
                // kept and nothing is independent.
                this.folders.clear();
                // Everything except the last folder
                int endIndex = size > 0 ? size - 1 : size;
                if(size>0){
                    this.folders.addAll(list.subList(0, endIndex));
                }
            }
        } else {
            folders.clear();
            independent.clear();
        }

        // Meeting is expanded exactly when there are ordinary folders.
        if (isEmpty()) {
            meetingItem.setExpanded(false);
        } else {
            meetingItem.setExpanded(true);
        }
        items.clear();
        // other_file comes first, ahead of the defaults, and only when there is something to show
        // under it.
        if (independent.size() > 0) {
            items.add(otherFilesItem);
        }
        items.addAll(defaultItems);
        sortedFolders.clear();
        sortedFolders.addAll(buildTree(folders, independent));
    }

    /**
     * Builds a depth-first list for the other_file group and overwrites depth on the given Folder
     * objects. An ordinary folder appears only when some independent folder names it as parent,
     * and such folders come before all top-level independent folders. Children whose parent chain
     * is not reached from either list are dropped.
     */
    private ArrayList<Folder> buildTree(List<Folder> parents,
                                        List<Folder> children) {
        ArrayList<Folder> out = new ArrayList<Folder>();
        ArrayList<Folder> topLevels = new ArrayList<Folder>();
        HashMap<Integer, ArrayList<Folder>> parent2children = new HashMap<Integer, ArrayList<Folder>>();
        // compile top levels and <parent, children> mappings
        for (Folder child : children) {
            if (TextUtils.isEmpty(child.parent.toString())) {
                topLevels.add(child);
            } else {
                // A non-empty parent URI must end in a numeric id; Integer.valueOf throws
                // NumberFormatException otherwise.
                Integer parentId = Integer.valueOf(child.parent.getLastPathSegment());
                if (parent2children.containsKey(parentId)) {
                    parent2children.get(parentId).add(child);
                } else {
                    ArrayList<Folder> list = new ArrayList<Folder>();
                    list.add(child);
                    parent2children.put(parentId, list);
                }
            }
        }
        for (Folder folder : parents) {
            // Ids are cast to int to match the Integer keys parsed from parent URIs.
            if (parent2children.containsKey((int) folder.id)) {
                folder.depth = 1;
                addWithChildren(out, folder, parent2children);
            }
        }
        for (Folder level : topLevels) {
            level.depth = 1;
            addWithChildren(out, level, parent2children);
        }

        return out;
    }

    /**
     * Appends folder, then each child in insertion order recursively. Each child's depth is its
     * parent's depth plus one: top level 1, its children 2, and so on.
     */
    static public void addWithChildren(ArrayList<Folder> folderList,
                                       Folder folder,
                                       HashMap<Integer, ArrayList<Folder>> parent2children) {
        folderList.add(folder);
        if (parent2children.containsKey((int) folder.id)) {
            for (Folder child : parent2children.get((int) folder.id)) {
                child.depth = folder.depth + 1;
                addWithChildren(folderList, child, parent2children);
            }
        }
    }
}
