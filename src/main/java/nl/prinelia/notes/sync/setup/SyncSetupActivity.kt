/*
 * Runs a paged sync setup flow whose visible page follows the view model's providerState step.
 * Results from two started activities move the flow on. Request 4231 stores the chosen provider
 * tag and moves to the first-sync step. Request 4232 saves an encryption key id to shared
 * preferences and asks the view model to launch the sync. Any progress event closes the activity,
 * and each error event is shown as a long toast.
 */
package nl.prinelia.notes.sync.setup

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.notes.util.AppUtils
import app.sync.ui.SyncSetupPagerAdapter
import app.sync.ui.SyncSetupStep
import app.sync.ui.SyncSetupViewModel
import app.ui.common.ActivitySyncBinding
import security.PasswordBaseActivity

/**
 * Sets up a sync provider and runs the first sync.
 */
class SyncSetupActivity : PasswordBaseActivity() {
    /**
     * Created on first access with no locking; the instance comes from Koin's getViewModel.
     */
    val viewModel: SyncSetupViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SyncSetupViewModel>()
    }

    lateinit var binding: ActivitySyncBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivitySyncBinding.inflate(layoutInflater).also {
            binding = it
            setContentView(it.root)
            setupToolbar()
        }

        binding.pager.adapter = SyncSetupPagerAdapter(this)
        // With swiping off, pages change only through providerState updates.
        binding.pager.isUserInputEnabled = false

        viewModel.progressEvents.observe(this) { finish() }
        viewModel.errorEvents.observe(this) { error ->
            Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show()
        }
        // Step ordinals map straight to pager pages, but the indicator counts from one, so
        // STEP1_PROVIDER (ordinal 0) activates indicator 1.
        viewModel.providerState.observe(this) { step ->
            binding.pager.currentItem = step.ordinal
            binding.indicator.setActiveIndicator(step.ordinal + 1)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        when (viewModel.providerState.value) {
            SyncSetupStep.STEP1_PROVIDER -> {
                AppUtils.resetItems(viewModel.progressEvents)
            }
            SyncSetupStep.STEP2_FIRST_SYNC -> {
                // nothing
            }
            SyncSetupStep.STEP3_FINISHED -> {
                viewModel.onSyncEnabled()
            }
            null -> {
                // nothing
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result carries the tag of the chosen sync provider
            4231 -> {
                if (resultCode == RESULT_OK) {
                    val providerTag = data?.getStringExtra("providerTag") ?: error("Missing tag")
                    viewModel.providerState.value = SyncSetupStep.STEP2_FIRST_SYNC
                    viewModel.selectedTag = providerTag
                }
            }
            // Result carries the id of the encryption key to use
            4232 -> {
                if (resultCode == RESULT_OK) {
                    val keyId = data?.getStringExtra("keyId") ?: error("Missing encryption key")
                    // commit = true writes the key id synchronously, so it is stored before
                    // launchSyncIfReady runs.
                    viewModel.keyStore.logger.sharedPreferences.edit(commit = true) {
                        putString("syncEncryptionKeyId", keyId)
                    }
                    viewModel.launchSyncIfReady()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
