package app.notes.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.notes2.Notebook2
import app.notes2.UserNotebook
import domain.MetadataRepository
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * Lists the stored notebooks to pick one; the picked notebook goes to the host activity's
 * ActionListener.onState. Arguments: "titleResId" the dialog title, "selectedNotebookId" the
 * notebook marked as current (-1 for none).
 */
class NotebookPickerDialog : DialogFragment() {

    private val notebooks = ArrayList<Notebook2>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val selectedId = args.getLong("selectedNotebookId", -1L)
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getInt("titleResId"))
            .setSingleChoiceItems(adapter, -1) { _, which ->
                (requireActivity() as ActionListener).onState(UserNotebook(notebooks[which]))
                dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // "showCreate" adds a button that creates a notebook through the host's ActionListener.onReset.
        if (args.getBoolean("showCreate")) dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(nl.prinelia.notes.R.string.new_notebook)) { _, _ -> (requireActivity() as ActionListener).onReset() }
        // The notebooks load after the dialog is built; the list fills in when they arrive.
        lifecycleScope.launch {
            notebooks.addAll(get<MetadataRepository>().getAll())
            adapter.addAll(notebooks.map { it.title })
            val selected = notebooks.indexOfFirst { it.id == selectedId }
            if (selected >= 0) dialog.listView?.setItemChecked(selected, true)
        }
        return dialog
    }
}
