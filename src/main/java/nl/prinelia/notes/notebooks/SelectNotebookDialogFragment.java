/*
 * Shows a dialog that lists the repository's notebooks, with a search field that filters the list
 * and a button that asks for a new notebook. onCreate fetches the repository and builds the
 * adapter. onCreateDialog then wires the list, the live-data observer and the search field to that
 * adapter, so onCreate must run first. A tap resolves the notebook and, when it has a parent, the
 * parent from the full list. It reports both to the listener and then dismisses. The selected id
 * is held in both the fragment and the adapter, and setSelectedNotebookId keeps them in step.
 */
package nl.prinelia.notes.notebooks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import app.notes.core.model.Notebook;
import app.notes.core.notebooks.NotebookFilter;
import app.notes.core.notebooks.NotebookListAdapter;
import app.notes.core.notebooks.NotebooksRepository;
import app.notes.core.util.injection.AppComponentImpl;
import app.notes.core.util.injection.Injector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.prinelia.notes.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog to select a notebook.
 */
public final class SelectNotebookDialogFragment extends DialogFragment {

    /** NotebooksRepository */
    public NotebooksRepository notebooksRepository;

    /** Adapter for notebooks */
    public NotebookListAdapter adapter;

    /** Listener for notebook selection */
    public SelectionListener listener;

    /**
     * Kept on the fragment so that an id set before onCreate can be copied into the adapter once
     * it exists; -1 is the starting value.
     */
    public long selectedNotebookId = -1;

    /**
     * Before onCreate the adapter is null, so only the field changes and onCreate copies it later.
     * Afterwards the adapter gets the id at once and redraws its rows.
     */
    public final void setSelectedNotebookId(long selectedNotebookId) {
        this.selectedNotebookId = selectedNotebookId;
        NotebookListAdapter notebookListAdapter = this.adapter;
        if (notebookListAdapter != null) {
            notebookListAdapter.selectedNotebookId = selectedNotebookId;
            notebookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set listener to react to notebook selection.
     *
     * @param listener Callback.
     */
    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final SelectionListener getListener() {
        return this.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository comes from the app-wide component, and the cast requires that component
        // to be an AppComponentImpl.
        this.notebooksRepository = ((AppComponentImpl) Injector.INSTANCE.getComponent()).notebooksRepositoryProvider.get();

        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
        NotebookListAdapter notebookListAdapter = new NotebookListAdapter(requireContext);
        // Carries over any id passed to setSelectedNotebookId before the adapter was created.
        notebookListAdapter.selectedNotebookId = this.selectedNotebookId;
        this.adapter = notebookListAdapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with a null parent because the AlertDialog below becomes the view's host
        // through setView.
        View view = View.inflate(getActivity(), R.layout.dialog_select_notebook, null);

        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        ListView listView = (ListView) view.findViewById(R.id.list_notebooks);
        Intrinsics.checkExpressionValueIsNotNull(listView, "view.list_notebooks");
        // The adapter starts without data and is filled when the repository observer below first
        // delivers a list.
        listView.setAdapter(this.adapter);

        ListView listView2 = (ListView) view.findViewById(R.id.list_notebooks);
        Intrinsics.checkExpressionValueIsNotNull(listView2, "view.list_notebooks");
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (SelectNotebookDialogFragment.this.getListener() != null) {
                    NotebookListAdapter notebookAdapter = SelectNotebookDialogFragment.this.adapter;
                    if (notebookAdapter != null) {
                        // The position indexes filteredNotebooks, because that is the list the
                        // rows currently show, which may be narrowed by the search.
                        Notebook notebook = (Notebook) notebookAdapter.filteredNotebooks.get(position);
                        Notebook parentNotebook = null;
                        // The parent is searched in the full notebooks list, so a parent hidden by
                        // the current filter is still found. For example, with parentId 7 and
                        // notebooks holding ids 3 and 7, the loop stops at id 7. parentNotebook
                        // stays null when parentId is 0 or less, or when no id matches.
                        if (notebook.parentId > 0) {
                            NotebookListAdapter notebookAdapter2 = SelectNotebookDialogFragment.this.adapter;
                            if (notebookAdapter2 != null) {
                                Iterator<Notebook> it = notebookAdapter2.notebooks.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    Notebook next = it.next();
                                    if (next.id == notebook.parentId) {
                                        parentNotebook = next;
                                        break;
                                    }
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                        SelectionListener listener = SelectNotebookDialogFragment.this.getListener();
                        if (listener != null) {
                            listener.onNotebookSelected(notebook, parentNotebook);
                        }
                        // Dismissed only after the listener has received the selection.
                        SelectNotebookDialogFragment.this.dismiss();
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });

        ((ListView) view.findViewById(R.id.list_notebooks)).setOnTouchListener(HideKeyboardOnTouchListener.INSTANCE);

        NotebooksRepository notebooksRepository2 = this.notebooksRepository;
        if (notebooksRepository2 != null) {
            // Observed with the fragment as lifecycle owner. Every emission replaces both the full
            // and the filtered list, so a search typed earlier no longer applies until the query
            // text changes again.
            notebooksRepository2.getNotebooks().observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    List list = (List) o;
                    if (list != null) {
                        NotebookListAdapter notebookAdapter = SelectNotebookDialogFragment.this.adapter;
                        if (notebookAdapter != null) {
                            notebookAdapter.notebooks = list;
                            notebookAdapter.filteredNotebooks = list;
                            notebookAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            ((SearchView) view.findViewById(R.id.search_filter)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    NotebookListAdapter notebookAdapter = SelectNotebookDialogFragment.this.adapter;
                    if (notebookAdapter != null) {
                        new NotebookFilter(notebookAdapter).filter(query);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    NotebookListAdapter notebookAdapter = SelectNotebookDialogFragment.this.adapter;
                    if (notebookAdapter != null) {
                        new NotebookFilter(notebookAdapter).filter(newText);
                    }
                    return true;
                }
            });

            // Cancel has no listener and only closes the dialog; the positive button asks for a
            // new notebook instead of selecting one. The dialog is already shown when it is
            // returned.
            AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setView(view).setTitle(R.string.select_notebook)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.new_notebook, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Guards the parameter declared non-null, so a null interface throws instead
                    // of calling the listener.
                    if (dialogInterface != null) {
                        SelectionListener listener = SelectNotebookDialogFragment.this.getListener();
                        if (listener != null) {
                            listener.onNewNotebockRequested();
                        }
                        SelectNotebookDialogFragment.this.dismiss();
                        return;
                    }
                    Intrinsics.checkParameterIsNotNull(null, "<anonymous parameter 0>");
                    throw null;
                }
            }).setCancelable(true).show();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(requ…\n                .show()");
            return dialog;
        }
        // Reached only if onCreate did not set the repository; the dialog is never built in that
        // case.
        Intrinsics.throwUninitializedPropertyAccessException("notebooksRepository");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties cachedViews when the map exists; the same pattern is repeated in each fragment
        // here.
        clearViewCache();
    }

    public HashMap cachedViews;

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Listener that passes down notebook selection events.
     */
    public interface SelectionListener {

        /**
         * Notebook has been selected.
         * @param selectedNotebook Selected notebook.
         * @param parentNotebook Parent notebook (optional).
         */
        void onNotebookSelected(Notebook selectedNotebook,
                                Notebook parentNotebook);

        /**
         * User wants to create a new notebook.
         */
        void onNewNotebockRequested();
    }
}
