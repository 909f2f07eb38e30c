/*
 * Shows a dialog where the user picks Dropbox or Google Drive to sync with, and passes the choice
 * to the host activity. The host must implement Callback: onAttach casts the context to it and
 * onDetach clears it, so clicks only reach the host while the fragment is attached. onCreate
 * injects NotesDb before onCreateDialog reads the trashed notes to decide whether to show a
 * warning. Each provider row shows a toast, reports its provider and then dismisses the dialog.
 */
package nl.prinelia.notes.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import javax.inject.Inject
import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.sync.providers.SyncProvider

class SyncSetupDialogFragment : DialogFragment() {
    companion object {
        val TAG = "SyncSetupDialogFragment"
    }

    /**
     * Non-null only between onAttach and onDetach.
     */
    private var callback: Callback? = null

    @Inject lateinit var db: NotesDb

    interface Callback {
        fun onLinkSyncProvider(syncProvider: SyncProvider)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws if the host does not implement Callback, so a wrong host fails as soon as it
        // attaches.
        callback = context as Callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog because db is lateinit, and reading it before injection
        // throws.
        Dagger.getComponent().inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(activity, R.layout.dialog_sync_setup, null)

        ButterKnife.bind(this, dialogView)
        dialogView.findViewById<LinearLayout>(R.id.button_dropbox).setOnClickListener {
            DialogHelper.showToast(activity!!, getString(R.string.connecting_to, "Dropbox"))
            // The !! throws if a click arrives after onDetach has cleared the callback.
            callback!!.onLinkSyncProvider(SyncProvider.Dropbox)
            dialog.dismiss()
        }
        dialogView.findViewById<LinearLayout>(R.id.button_drive).setOnClickListener {
            DialogHelper.showToast(activity!!, getString(R.string.connecting_to, "Google Drive"))
            callback!!.onLinkSyncProvider(SyncProvider.Drive)
            dialog.dismiss()
        }

        val trashWarning = dialogView.findViewById<TextView>(R.id.sync_trash_warning)
        // The warning shows whenever the trash holds any note: 0 trashed gives GONE, 3 gives
        // VISIBLE.
        trashWarning.visibility = when (db.notes.allInTrash.size) {
            0 -> View.GONE
            else -> View.VISIBLE
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Google Drive is only offered from Lollipop on
            dialogView.findViewById<LinearLayout>(R.id.button_drive).visibility = View.GONE
        }

        // The only built-in button is Cancel, and the false argument keeps the custom view out of
        // a scroll wrapper.
        return MaterialDialog.Builder(activity!!)
                .title(R.string.pref_synchronization)
                .customView(dialogView, false)
                .negativeText(R.string.cancel)
                .build()
    }
}
