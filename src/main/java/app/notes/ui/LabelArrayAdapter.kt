/*
 * Shows notebooks in a spinner: both the closed and the drop-down view come from ArrayAdapter's
 * own inflation and recycling, and withTitle then replaces their text with the notebook's title.
 */
package app.notes.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.notes2.Notebook2

/**
 * Spinner adapter of notebooks that shows each notebook by its title.
 */
class LabelArrayAdapter(
    context: Context,
    resource: Int,
    items: List<Notebook2>,
) : ArrayAdapter<Notebook2>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        withTitle(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        withTitle(super.getDropDownView(position, convertView, parent), position)

    /**
     * Only a TextView root gets the title; any other view passes through unchanged.
     */
    private fun withTitle(view: View, position: Int): View {
        (view as? TextView)?.text = getItem(position)?.title
        return view
    }
}
