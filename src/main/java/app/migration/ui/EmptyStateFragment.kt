/*
 * Shows an empty-state page whose primary button opens `CloudAccountsActivity` in sync-setup mode,
 * and gives the page's view a `CloudClient` resolved from Koin. The binding exists only between
 * `onCreateView` and `onDestroyView`, and `onViewCreated` fills the view through it.
 */
package app.migration.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.di2.ComponentResolver
// The page's binding (fragment_empty_state), under the name this file gives it.
import databinding.FragmentEmptyStateBinding as SettingChangeListener
import app.ui.state.ResourceText
import app.ui2.CloudClient
import app.views.EmptyState
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

class EmptyStateFragment : Fragment() {

    /**
     * Index 1 resolves `CloudClient`. The value is untyped and only looked up on first access,
     * which is in `onViewCreated`.
     */
    private val activityIntentFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentResolver(this, 1))
    private var binding: SettingChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingChangeListener.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before `super`, so the fragment does not hold the destroyed view; after this,
        // the safe calls on `binding` do nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If `binding` is null, the whole setup block is skipped.
        binding?.emptyView?.apply {
            // Inside `apply`, the bare name would mean the view's own property, so the qualified
            // `this` picks the fragment's lazy. The cast throws if index 1 ever resolves another
            // type.
            activityIntentFactory = this@EmptyStateFragment.activityIntentFactory as CloudClient
            showState(
                EmptyState(
                    imageResId = 2131230998,
                    title = ResourceText(2131886761, 1),
                    message = ResourceText(2131886182),
                    primaryButton = ResourceText(2131886180),
                    // KoinModuleLambda(1): the accounts screen in sync-setup mode; SyncSetupActivity
                    // answers its request 4231.
                    primaryButtonAction = {
                        (this as Activity).startActivityForResult(Intent(this, CloudAccountsActivity::class.java).putExtra("syncSetup", true), 4231)
                    }
                )
            )
        }
    }
}
