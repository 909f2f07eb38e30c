/*
 * Feeds a RecyclerView the rows of a note from one list: an optional header, the checklist entries
 * and, when the note is editable, a trailing add row. getItemViewType maps each row's class to a
 * view type, and onCreateViewHolder builds the matching holder. The holders' callbacks first
 * change the list, then notify the RecyclerView, then relay the change to the ChecklistCallback.
 * setChecklistCallback must be called before add rows are created, or their holders get no
 * callback.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.prinelia.notes.R;
import nl.prinelia.notes.fragments.ItemTouchHelperAdapter;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.ui.NoteHeader;

/**
 * Adapter for note view.
 */
public class ViewNoteAdapter extends RecyclerView.Adapter<ViewNoteAdapter.NoteViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Called only after the list has already changed; onMoved receives adapter positions, which
     * also count the header row.
     */
    public interface ChecklistCallback {
        void onUpdated(@NonNull ChecklistItem item);

        void onAdded(@NonNull ChecklistItem item);

        void onRemoved(@NonNull ChecklistItem item);

        void onMoved(int oldIndex, int newIndex);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public static final int VIEW_TYPE_HEADER = 0;

    public static final int VIEW_TYPE_CHECKLIST_ADD = 2;

    private final OnStartDragListener dragListener;

    /**
     * All rows in display order; adapter positions index directly into this list.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * May be null, in which case changes are still applied to the list but not reported.
     */
    @Nullable
    private ChecklistCallback checklistCallback;

    public interface Item {
    }

    public ViewNoteAdapter(@NonNull OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @NonNull
    public List<ChecklistItem> getChecklistItems() {
        // Builds a new list on each call, in display order and without the header or add row, so
        // changing the result does not change the adapter.
        List<ChecklistItem> result = new ArrayList<>();

        for (Item item : items) {
            if (item instanceof ChecklistItem) {
                result.add((ChecklistItem) item);
            }
        }

        return result;
    }

    /**
     * @param item Checklist item to insert into the list.
     * @return Index of inserted item.
     */
    private int insertChecklistItem(@NonNull ChecklistItem item) {
        // Always insert after existing checklist, right before the last AddItem
        items.add(items.size() - 1, item);
        // Requires a non-empty list whose last entry is the add row; on an empty list size()-1 is
        // -1 and add throws. Example: [header, A, B, add] receives the item at 3 and the add row
        // moves to 4. indexOf matches by equals, which ChecklistItem leaves as identity.
        int index = items.indexOf(item);
        return index;
    }

    /**
     * Appends rather than replaces, so call clear first to reload. In read-only mode it marks the
     * passed items themselves and leaves out the add row. None of these list-building methods
     * notify the RecyclerView.
     */
    public void addChecklistItems(@NonNull List<ChecklistItem> newItems, boolean readOnly) {
        if (readOnly) {
            // Mark items as read-only
            for (ChecklistItem item : newItems) {
                item.setReadOnly(true);
            }
        }

        items.addAll(newItems);

        if (!readOnly) {
            // Add helper item to add new list item
            items.add(new AddRowItem());
        }
    }

    public void addHeader(@NonNull Note note, @NonNull NoteHeader.Callback noteHeaderCallback, boolean readOnly) {
        // Inserting at 0 keeps the header first even when it is added after the checklist.
        items.add(0, new HeaderItem(note, noteHeaderCallback, readOnly));
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);

        if (item instanceof HeaderItem) {
            return VIEW_TYPE_HEADER;
        } else if (item instanceof ChecklistItem) {
            // Checklist rows use view type 1, which matches case 1 in onCreateViewHolder.
            return 1;
        } else if (item instanceof AddRowItem) {
            return VIEW_TYPE_CHECKLIST_ADD;
        }

        // An unrecognised item yields -1, which onCreateViewHolder rejects with an exception.
        return -1;
    }

    public int getPosition(@NonNull Item item) {
        // Returns -1 when the item is not in the list.
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Base class for the row holders; bind receives the Item at the holder's position and casts it
     * to its own row type.
     */
    static abstract class NoteViewHolder extends RecyclerView.ViewHolder {
        NoteViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(@NonNull Item item);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case VIEW_TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_header_item, parent, false);
                return new HeaderViewHolder(view);
            }

            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.checklist_item, parent, false);

                ChecklistViewHolder holder = new ChecklistViewHolder(view);
                holder.setCallback(new ChecklistViewHolder.Callback() {
                    @Override
                    public void onUpdated(@NonNull ChecklistItem item) {
                        if (checklistCallback != null) {
                            checklistCallback.onUpdated(item);
                        }
                    }

                    @Override
                    public void onRequestDelete(@NonNull ChecklistItem item) {
                        // Looks the item up again rather than trusting a stored position, and
                        // ignores an item that is no longer in the list.
                        int index = items.indexOf(item);
                        if (index == -1) {
                            return;
                        }
                        items.remove(index);
                        notifyItemRemoved(index);

                        if (checklistCallback != null) {
                            checklistCallback.onRemoved(item);
                        }
                    }
                });
                return holder;
            }

            case VIEW_TYPE_CHECKLIST_ADD: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.checklist_item_add, parent, false);

                AddChecklistViewHolder holder = new AddChecklistViewHolder(view);

                // The callback is attached only if a ChecklistCallback exists now; setting one
                // later does not reach add rows that were already created.
                if (checklistCallback != null) {
                    holder.setCallback(new AddChecklistViewHolder.Callback() {
                        @Override
                        public void onRequestAdd(@NonNull ChecklistItem item) {
                            // The new row goes just before the add row, for example index 3 in
                            // [header, A, B, add].
                            int index = insertChecklistItem(item);
                            notifyItemInserted(index);

                            if (checklistCallback != null) {
                                checklistCallback.onAdded(item);
                            }
                        }
                    });
                }
                return holder;
            }
        }

        // Reached for -1 from getItemViewType or for any other type without a case.
        throw new IllegalArgumentException("Unknown viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        // The holder's type matches the item because both come from getItemViewType for the same
        // position.
        holder.bind(items.get(position));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges the two entries in place and always returns true, so every requested move is
        // accepted.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        if (checklistCallback != null) {
            checklistCallback.onMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setChecklistCallback(@NonNull ChecklistCallback checklistCallback) {
        // Must be set before onCreateViewHolder builds add rows, since those holders capture the
        // callback only at creation.
        this.checklistCallback = checklistCallback;
    }
}
