/*
 * Packs many no-argument callbacks into one FunctionReference subclass: each instance holds a
 * receiver and a caseIndex, and invoke casts the receiver to the type its case expects, then runs
 * that action. Cases close screens, open the sync logbook, reset view model fields, call dispatch,
 * and open help from WebDAV setup. The caseIndex and receiver type must match, since a mismatched
 * pair fails the cast with ClassCastException.
 */
package app.ui

import android.content.Intent
import dispatch.Dispatcher
import help.HelpScreen
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.launch
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import nl.prinelia.notes.monetization.BuyProVersionActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.sync.status.SyncStatusActivity
import state.StateHolder
import app.notes.ui.NotebooksViewModel
import webdav.Idle
import webdav.WebDavClient

class FunctionDispatcher(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val caseIndex: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags),
    () -> Unit {

    override fun invoke() {
        // Any index above 15 falls through to the else branch, which is the WebDAV help case.
        when (caseIndex) {
            0 -> {
                val activity = receiver as SyncStatusActivity
                val intent = Intent(activity, LogbookViewerActivity::class.java).putExtra("tag", "Sync")
                activity.startActivity(intent)
            }
            1 -> (receiver as SyncStatusActivity).onBackPressed()
            2 -> (receiver as BuyProVersionActivity).onBackPressed()
            3 -> (receiver as DisableAdvertisementActivity).onBackPressed()
            4 -> {
                with(receiver as StateHolder) {
                    clear()
                    reset()
                }
            }
            5 -> (receiver as NotebooksActivity).onBackPressed()
            6 -> (receiver as NotebooksViewModel).errorMessage.value = 0
            7 -> (receiver as NotebooksViewModel).dialog.value = null
            8 -> (receiver as NotebooksViewModel).deletedEvent.value = null
            9 -> (receiver as CompareNotesActivity).onBackPressed()
            10 -> (receiver as NotesActivity).handleAction()
            11 -> {
                val activity = receiver as NotesActivity
                // performAction runs in a coroutine launched on the activity, unlike case 10,
                // which calls handleAction directly.
                activity.launch { activity.performAction() }
            }
            12 -> (receiver as Dispatcher).dispatch()
            13 -> (receiver as Dispatcher).dispatch()
            14 -> (receiver as CloudAccountsActivity).onBackPressed()
            15 -> (receiver as WebDavSetupActivity)
                .setupState.setValue(Idle)
            else -> {
                val activity = receiver as WebDavSetupActivity
                // This case needs the activity's current cloud client to be a WebDavClient; any
                // other client type makes the cast throw ClassCastException.
                val client = activity.cloudClient.value as WebDavClient
                val helpScreen = client.helpScreen
                // The Help event is logged before the help screen is shown.
                helpScreen.analytics.logEvent("Help")
                HelpScreen.show(activity, 2131886827)
            }
        }
    }
}
