package app.sync.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.notes.util.AppUtils
import app.ui.EmptyResult
import app.ui.ErrorResult
import app.ui.Size2
import nl.prinelia.notes.R
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity

/**
 * The sync setup's later pages: the step's layout and its buttons. Stands in for the first sync's page
 * that the code gives as app.migration.ui.ComposeFragment, which stays out of the build; the key
 * button does what its handler (app.di2.KoinModuleLambda 2) does.
 */
class SyncSetupPage : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt("layoutResource"), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as SyncSetupActivity
        val viewModel = activity.viewModel
        // The key screen in selection mode answers with the chosen key's id (4232).
        view.findViewById<View>(R.id.sync_setup_choose_key)?.setOnClickListener {
            activity.startActivityForResult(Intent(activity, EncryptionKeyActivity::class.java).putExtra("selectionMode", true), 4232)
        }
        view.findViewById<View>(R.id.sync_setup_start)?.setOnClickListener { viewModel.launchSyncIfReady() }
        view.findViewById<View>(R.id.sync_setup_done)?.setOnClickListener {
            viewModel.onSyncEnabled()
            AppUtils.resetItems(viewModel.progressEvents)
        }
        if (view.findViewById<View>(R.id.sync_setup_start) != null) {
            // The first sync's end moves on to the last step; its failure is shown.
            var started = false
            viewModel.liveState.observe(viewLifecycleOwner) { state ->
                when {
                    state is Size2 -> started = viewModel.syncProviderSet
                    started && state is EmptyResult -> viewModel.providerState.value = SyncSetupStep.STEP3_FINISHED
                    started && state is ErrorResult -> viewModel.errorEvents.value = state.cause
                }
            }
        }
    }
}
