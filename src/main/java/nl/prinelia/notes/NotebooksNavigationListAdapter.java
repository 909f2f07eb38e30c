/*
 * Backs a spinner that lists notebooks followed by a single trailing "new notebook" entry.
 * setContent rebuilds the list from the given notebooks in their order and then appends that
 * entry. Both view methods branch on whether a position holds a NotebookItem or the trailing
 * entry. The closed spinner shows a child as "parent » child" by finding its parent in the same
 * list, while the drop-down indents children and draws them in a lighter colour.
 */
package nl.prinelia.notes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prinelia.notes.models.Notebook;

/**
 * Adapter for drop down notebooks.
 */
public class NotebooksNavigationListAdapter extends ArrayAdapter<NotebooksNavigationListAdapter.Item> implements SpinnerAdapter {

    public NotebooksNavigationListAdapter(final Context context, final List<Item> items) {
        // Zero is passed for both the layout and text view ids because getView and getDropDownView
        // are overridden and inflate their own layouts.
        super(context, 0, 0, items);
    }

    /**
     * Find a notebook in the list by id.
     */
    @Nullable
    private Notebook getNotebookById(final long id) {
        // A linear scan over the current items. Only NotebookItem entries can match, so the
        // trailing entry never produces a result.
        for (int i = 0; i < getCount(); i++) {
            final Item item = getItem(i);
            if (item instanceof NotebookItem && item.getId() == id) {
                return ((NotebookItem) item).getNotebook();
            }
        }

        return null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);
        if (convertView == null) {
            // Both item kinds use this one layout, so a recycled view fits either and only its
            // text and colour are reset.
            convertView = View.inflate(getContext(), R.layout.notebook_navigation_list_item_notebook, null);
        }

        if (item instanceof NotebookItem) {
            final Notebook notebook = ((NotebookItem) item).getNotebook();
            final TextView text = convertView.findViewById(R.id.text);
            final boolean isChild = notebook.isChildNotebook();
            // A child gets two leading spaces, so "Ideas" under a parent shows as "  Ideas".
            text.setText(String.format(isChild ? "  %s" : "%s", notebook.getTitle()));
            text.setTextColor(ContextCompat.getColor(getContext(), isChild ? R.color.black2 : R.color.black1));
        } else {
            final TextView text = convertView.findViewById(R.id.text);
            text.setText(R.string.new_notebook);
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.black4));
        }
        return convertView;
    }

    @Override
    public long getItemId(final int position) {
        // Return -1 for a negative position or an empty list
        if (position < 0 || getCount() == 0) {
            return -1;
        }

        // An ArrayAdapter exposes ids only through getItemId, so each Item carries its own.
        return getItem(position).getId();
    }

    /**
     * Get position for a notebook id.
     *
     * @return the position, or -1 if not found.
     */
    public int getPositionForNotebookId(final long id) {
        // Returns the first position whose id matches, scanning from the top.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);
        Notebook parent_notebook = null;
        if (convertView == null) {
            // Uses a different layout from the drop-down rows, which are inflated in
            // getDropDownView.
            convertView = View.inflate(getContext(), R.layout.notebook_navigation_list_item_action_dropdown, null);
        }

        if (item instanceof NotebookItem) {
            final Notebook notebook = ((NotebookItem) item).getNotebook();

            // Find parent notebook
            if (notebook.getParentId() > 0) {
                parent_notebook = getNotebookById(notebook.getParentId());
            }

            final TextView text = convertView.findViewById(R.id.text);
            // A parent id of 0 or below, or a parent absent from the current list, leaves
            // parent_notebook null, so only the child's own title is shown.
            if (parent_notebook != null) {
                // With a parent titled "Work" and a child titled "Ideas", this shows "Work »
                // Ideas".
                text.setText(String.format("%s \u00bb %s", parent_notebook.getTitle(), notebook.getTitle()));
            } else {
                text.setText(notebook.getTitle());
            }
        } else {
            final TextView text = convertView.findViewById(R.id.text);
            text.setText(R.string.new_notebook);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the notebooks rather than from positions, which keeps them stable across
        // setContent calls.
        return true;
    }

    /**
     * Set the data for the list.
     */
    public void setContent(@NonNull final List<Notebook> notebooks) {
        // Each call replaces the whole list. With an empty input the adapter holds only the
        // trailing entry, so getCount is at least 1 afterwards.
        clear();
        for (final Notebook notebook : notebooks) {
            add(new NotebookItem(notebook));
        }

        // Add new notebook item
        add(new NewNotebookItem());
    }

    public interface Item {

        long getId();
    }

    private static class NotebookItem implements Item {

        private Notebook notebook;

        NotebookItem(final Notebook notebook) {
            this.notebook = notebook;
        }

        public Notebook getNotebook() {
            return notebook;
        }

        @Override
        public long getId() {
            return notebook.getId();
        }
    }

    private static class NewNotebookItem implements Item {

        @Override
        public long getId() {
            // A fixed id for the trailing entry. getPositionForNotebookId(999) finds this entry
            // unless an earlier item has the same id.
            return 999;
        }
    }
}
