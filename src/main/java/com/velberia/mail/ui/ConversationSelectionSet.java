package com.velberia.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The conversations selected in a list, by id, and whether the list is in selection mode. The
 * observers hear when selection mode starts, when the set changes and when it is cleared.
 */
public class ConversationSelectionSet implements Parcelable {
    private final LinkedHashMap<Long, Conversation> selection = new LinkedHashMap<Long, Conversation>();
    private final ArrayList<SelectionListener2> observers = new ArrayList<SelectionListener2>();
    private boolean selectionMode;

    public ConversationSelectionSet() {
    }

    private ConversationSelectionSet(Parcel source) {
        final Parcelable[] conversations = source.readParcelableArray(Conversation.class.getClassLoader());
        for (Parcelable p : conversations) {
            final Conversation c = (Conversation) p;
            selection.put(c.id, c);
        }
        selectionMode = source.readInt() != 0;
    }

    public void addObserver(SelectionListener2 observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(SelectionListener2 observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private ArrayList<SelectionListener2> copyObservers() {
        synchronized (observers) {
            return new ArrayList<SelectionListener2>(observers);
        }
    }

    /** Enters selection mode; the observers are told first (the action mode starts while the set is not yet in it). */
    public void enterSelectionMode() {
        if (selectionMode) {
            return;
        }
        for (SelectionListener2 o : copyObservers()) {
            o.onSelectionStarted(this);
        }
        selectionMode = true;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isInSelectionMode() {
        return selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean getInCabMode() {
        return selectionMode;
    }

    /** While in selection mode the bottom buttons act on the selection only. */
    public boolean isLocked() {
        return selectionMode;
    }

    public int size() {
        return selection.size();
    }

    public boolean isEmpty() {
        return selection.isEmpty();
    }

    public boolean containsKey(long id) {
        return selection.containsKey(id);
    }

    public boolean contains(Long id) {
        return selection.containsKey(id);
    }

    public Collection<Conversation> values() {
        return new ArrayList<Conversation>(selection.values());
    }

    /** Adds the conversation, or takes it out when it is selected already. */
    public void toggle(Conversation conversation) {
        if (selection.containsKey(conversation.id)) {
            selection.remove(conversation.id);
        } else {
            selection.put(conversation.id, conversation);
        }
        notifyChanged(true);
    }

    public void putAll(ConversationSelectionSet other) {
        if (other == null || other == this) {
            return;
        }
        selection.putAll(other.selection);
        if (other.selectionMode) {
            enterSelectionMode();
        }
        notifyChanged(true);
    }

    /** Empties the set and leaves selection mode. */
    public void clear() {
        final boolean hadSelection = !selection.isEmpty() || selectionMode;
        selection.clear();
        selectionMode = false;
        if (hadSelection) {
            for (SelectionListener2 o : copyObservers()) {
                o.onSelectionCleared();
            }
        }
    }

    /** Tells the observers that the set changed, when {@code changed}. */
    public void notifyChanged(boolean changed) {
        if (!changed) {
            return;
        }
        if (!selection.isEmpty() && !selectionMode) {
            enterSelectionMode();
        }
        for (SelectionListener2 o : copyObservers()) {
            o.onSelectionChanged(this);
        }
    }

    /** Drops the conversations that the cursor no longer holds. */
    public void validateAgainstCursor(ConversationCursor cursor) {
        if (selection.isEmpty()) {
            return;
        }
        if (cursor == null || cursor.isClosed()) {
            clear();
            return;
        }
        final HashSet<Long> ids = new HashSet<Long>();
        final int position = cursor.getPosition();
        final int idIndex = cursor.getColumnIndex("_id");
        if (idIndex >= 0 && cursor.moveToFirst()) {
            do {
                ids.add(cursor.getLong(idIndex));
            } while (cursor.moveToNext());
        }
        cursor.moveToPosition(position);
        if (selection.keySet().retainAll(ids)) {
            if (selection.isEmpty()) {
                clear();
            } else {
                notifyChanged(true);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(selection.values().toArray(new Conversation[selection.size()]), flags);
        dest.writeInt(selectionMode ? 1 : 0);
    }

    public static final Parcelable.Creator<ConversationSelectionSet> CREATOR =
            new Parcelable.Creator<ConversationSelectionSet>() {
        @Override
        public ConversationSelectionSet createFromParcel(Parcel source) {
            return new ConversationSelectionSet(source);
        }

        @Override
        public ConversationSelectionSet[] newArray(int size) {
            return new ConversationSelectionSet[size];
        }
    };
}
