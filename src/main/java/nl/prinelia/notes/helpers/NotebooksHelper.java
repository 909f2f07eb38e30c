package nl.prinelia.notes.helpers;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.prinelia.notes.models.Notebook;

/**
 * Notebook-related logic.
 */
public class NotebooksHelper {
    /**
     * Group notebooks by parent notebook.
     *
     * @param notebooks The notebooks to group.
     */
    @SuppressLint("UseSparseArrays")
    public static void groupByParentNotebook(@NonNull List<Notebook> notebooks) {
        Map<Long, List<Notebook>> groupedNotebooks = new HashMap<>(notebooks.size());
        for (Notebook notebook : notebooks) {
            long parentId = notebook.getId();

            // Determine parent notebook
            if (notebook.getParentId() > 0) {
                parentId = notebook.getParentId();
            }

            // Create list for group
            if (!groupedNotebooks.containsKey(parentId)) {
                groupedNotebooks.put(parentId, new ArrayList<Notebook>());
            }

            // Add notebook to group
            if (notebook.getParentId() == 0) {
                // Place parent notebooks first
                groupedNotebooks.get(parentId).add(0, notebook);
            } else {
                groupedNotebooks.get(parentId).add(notebook);
            }
        }

        // Order groups by the title of the parent notebooks
        Map<String, List<Notebook>> sortedGroups = new TreeMap<>();
        for (List<Notebook> notebookList : groupedNotebooks.values()) {
            String parentName = notebookList.get(0).getTitle();
            String key = parentName.toLowerCase();
            if (sortedGroups.containsKey(key)) {
                sortedGroups.get(key).addAll(notebookList);
            } else {
                sortedGroups.put(key, notebookList);
            }
        }

        // Replace list with grouped notebooks
        notebooks.clear();
        for (List<Notebook> notebookList : sortedGroups.values()) {
            for (Notebook notebook : notebookList) {
                notebooks.add(notebook);
            }
        }
    }
}
