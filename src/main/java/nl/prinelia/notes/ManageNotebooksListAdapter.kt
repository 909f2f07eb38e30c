/*
 * Shows notebooks in a list with two row layouts, one for top-level notebooks and one for child
 * notebooks. getItemViewType picks the layout from the parent id, and getView inflates that layout
 * only when no recycled view is given. getView then binds the title and attaches a popup menu that
 * sends edit and delete choices to the dialog fragment. Default notebooks get no menu button.
 */
package nl.prinelia.notes

import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import nl.prinelia.notes.dialogs.ManageNotebooksDialogFragment
import nl.prinelia.notes.models.Notebook

/**
 * List adapter to show all notebooks.
 */
class ManageNotebooksListAdapter(context: Context, resource: Int, private val mListener: ManageNotebooksDialogFragment) : ArrayAdapter<Notebook>(context, resource) {

    companion object {
        private const val VIEW_TYPE_NOTEBOOK = 0
        private const val VIEW_TYPE_CHILD_NOTEBOOK = 1
    }

    override fun getItemViewType(position: Int): Int {
        val notebook = getItem(position)
        // A parentId of 0 means the notebook has no parent; for example, parentId 5 gives the
        // child layout.
        return if (notebook.parentId == 0L) VIEW_TYPE_NOTEBOOK else VIEW_TYPE_CHILD_NOTEBOOK
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val notebook = getItem(position)

        val itemViewType = getItemViewType(position)
        // A recycled convertView can be reused as is because the list only passes back views of
        // the same type.
        val view = convertView ?: if (itemViewType == VIEW_TYPE_NOTEBOOK) {
            View.inflate(context, R.layout.manage_notebooks_item_notebook, null)
        } else {
            View.inflate(context, R.layout.manage_notebooks_item_child_notebook, null)
        }
        val menuButton = view.findViewById<ImageView>(R.id.menu)
        val titleView = view.findViewById<TextView>(R.id.title)

        titleView.text = notebook.title
        // The listener is set again on every bind, so a recycled row always acts on the notebook
        // it now shows.
        menuButton.setOnClickListener {
            val menu = PopupMenu(context, menuButton)
            menu.menuInflater.inflate(R.menu.manage_notebook, menu.menu)
            menu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_edit -> {
                        mListener.onEditNotebook(notebook)
                        true
                    }

                    R.id.menu_delete -> {
                        mListener.onDeleteNotebook(notebook)
                        true
                    }

                    else -> false
                }
            }
            menu.show()
        }

        // Visibility is set both ways because a recycled row may still hold a default notebook's
        // hidden state.
        menuButton.visibility = if (notebook.isDefault) View.GONE else View.VISIBLE

        return view
    }

    /**
     * This count must match the two values getItemViewType returns, 0 and 1.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

}
