/*
 * Feeds notebooks to a list from items rather than the base adapter's own storage, and lets a
 * NotebookFilter built on this adapter do the filtering. Each row is one text view: user notebooks
 * that are children get an indent, and the selected notebook is shown in bold.
 */
package app.notes.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import app.filter.NotebookFilter
import app.notes2.Notebook
import app.notes2.UserNotebook
import app.notes2.isSelected
import app.ui.common.SettingChangeListener

class NotebookListAdapter(
    context: Context
) : ArrayAdapter<Notebook>(context, android.R.layout.simple_list_item_1) {

    val allNotebooks: List<Notebook> by SettingChangeListener(this)

    var items: List<Notebook> = emptyList()
    /**
     * Starts at -1; isSelected compares each row's id against this value.
     */
    var selectedNotebookId = -1L

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Notebook = items[position]
    override fun getFilter(): Filter = NotebookFilter(this)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A recycled row is reused, and new ones come from the same simple_list_item_1 layout, so
        // the TextView cast below holds.
        val view: View = convertView
            ?: inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        val textView = view as TextView
        val notebook = items[position]
        textView.text = if (notebook is UserNotebook && notebook.isChild) "   " + notebook.title else notebook.title

        // Style selected notebook
        if (isSelected(notebook.id, selectedNotebookId)) {
            // Both branches set the typeface, so a recycled row never carries bold over from
            // another notebook.
            textView.setTypeface(null, Typeface.BOLD)
        } else {
            textView.setTypeface(null, Typeface.NORMAL)
        }

        return textView
    }
}
