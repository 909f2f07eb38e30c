/*
 * Shows a loading screen and starts decrypting notes for the encryption key passed in the "keyId"
 * extra. onCreate inflates the layout, connects the empty view to the injected CloudClient, turns
 * on its loading state, and then hands the key ID to decryptNotes in a coroutine.
 */
package nl.prinelia.notes.security.encryption

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.EmptyView
import org.koin.android.ext.android.inject
import app.storage2.Dispatchers as AppDispatchers
import scope.ApplicationScope as AppScope
import app.keyunlock.decryptNotes
import app.keystore.KeyRepository
import domain.AppDatabase
import notes.sync.NoteDecryptor
import app.ui2.BaseToolbarActivity
import app.ui2.CloudClient

class DecryptActivity : BaseToolbarActivity() {

    private val intentFactory by inject<CloudClient>()
    val keyRepository by inject<KeyRepository>()
    val decryptor by inject<AppDatabase>()
    val viewModel2 by inject<NoteDecryptor>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_decrypt, null, false)
        // The layout must contain empty_view. If it is absent, onCreate throws with the resource
        // name, so the layout at fault is named.
        val emptyView = ViewBindings.findChildViewById<EmptyView>(view, R.id.empty_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.empty_view)
            )
        setContentView(view as RelativeLayout)
        configureActionBar()

        // The key ID is required. Without it, error throws before the loading state is shown.
        val keyId = intent.getStringExtra("keyId") ?: error("Missing encryption key ID")

        emptyView.activityIntentFactory = intentFactory
        emptyView.setLoading(true)

        // Load and decode notes
        AppScope.launch(AppDispatchers.io) {
            // decryptNotes runs inside AppScope on AppDispatchers.io rather than in this
            // activity's lifecycleScope.
            this@DecryptActivity.decryptNotes(keyId)
        }
    }
}
