/*
 * Lists encryption keys and lets the user unlock a locked key or, in selection mode, return an
 * unlocked key's ID to the caller. onCreate binds the layout and leaves at once if encryption is
 * unavailable. Otherwise it wires the list adapter, row clicks, the add button and the view
 * model's content state. Row taps arrive in onItemClick, which either opens UnlockKeyDialog or
 * finishes with the chosen ID. onUnlockRequested reloads notes through the view model.
 */
package nl.prinelia.notes.security.encryption

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import common.EncryptionKeyBinding
import app.ui.common.UiUtils
import extensions.addItemDecorationIfLinear
import app.keystore.QueryUtil
import app.keyunlock.EncryptionKeyCallback
import app.keyunlock.EncryptionKeyViewModel
import app.keyunlock.loadNotes
import app.keyunlock.UnlockKeyDialog
import kotlinx.coroutines.launch
import app.list.ItemAdapter
import app.list.ListAdapterFactory
import logging.Logger
import app.notes2.EncryptionKey
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ContentView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import security.PasswordBaseActivity
import app.views.EmptyState
import app.ui.state.ResourceText
import ui.ChildAttachListener
import app.ui2.ClickActionListener
import app.ui2.CloudClient
import app.ui2.ItemClickListener
import app.ui2.RecyclerClickListener

class EncryptionKeyActivity : PasswordBaseActivity(), ItemClickListener {

    lateinit var binding: EncryptionKeyBinding
    private val intentFactory by inject<CloudClient>()
    val viewModel by viewModel<EncryptionKeyViewModel>()

    /**
     * onItemClick reads this adapter's items, so the positions it receives index into the list
     * held here.
     */
    val adapter = ListAdapterFactory().apply {
        addItemViewDelegate(ItemAdapter(2))
        addItemViewDelegate(ItemAdapter(ItemAdapter.TYPE_MESSAGE))
    }

    val emptyState = EmptyState(
        title = ResourceText(R.string.no_items_to_display),
        imageResId = R.drawable.ic_security_white_24dp
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_encryption_keys, null, false)

        // Look up the bound views, remembering which one is missing
        var id = R.id.content_view
        // id always holds the view currently being looked up. If any lookup in the chain returns
        // null, the exception at the end names exactly that view. All three views must exist
        // before the binding is built.
        val contentView = ViewBindings.findChildViewById<ContentView>(view, id)
        if (contentView != null) {
            id = R.id.fab_add
            val fabAdd = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
            if (fabAdd != null) {
                id = R.id.recycler
                val recycler = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (recycler != null) {
                    val layout = view as RelativeLayout
                    binding = EncryptionKeyBinding(layout, contentView, fabAdd, recycler)
                    setContentView(layout)
                    setupToolbar()

                    // Show warning and close if encryption not available
                    if (!QueryUtil.isEncryptionAvailable) {
                        // When encryption is unavailable, the activity stores the feedback prefix,
                        // shows it as a toast and finishes. It returns before any list or view
                        // model setup, so nothing below runs.
                        UiUtils.feedbackSubjectPrefix = getString(R.string.feedback_phone_description_prefix)
                        Logger.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                        Toast.makeText(this, R.string.feedback_phone_description_prefix, Toast.LENGTH_SHORT)
                            .show()
                        finish()
                        return
                    }

                    // Determine behavior
                    viewModel.selectionMode = intent.getBooleanExtra("selectionMode", false)

                    // Set up RecyclerView
                    binding.recycler.adapter = adapter
                    binding.recycler.layoutManager = LinearLayoutManager(this)
                    binding.recycler.addItemDecorationIfLinear()

                    // Process clicks
                    val listener = binding.recycler.getTag(R.id.rowClickListener) as ChildAttachListener?
                    if (listener == null) {
                        // The click listener is attached only when the recycler carries no
                        // ChildAttachListener tag. This activity is passed as the
                        // ItemClickListener that receives row taps.
                        val clickListener = RecyclerClickListener(binding.recycler, this)
                        binding.recycler.addOnChildAttachStateChangeListener(ChildAttachListener(clickListener))
                    }

                    // Add button for adding key
                    binding.fabAdd.setOnClickListener(ClickActionListener(EncryptionKeyCallback(this, 0)))

                    binding.contentView.setActivityIntentFactory(intentFactory)
                    // Each new content state is handed to a fresh EncryptionKeyCallback built with
                    // this activity and 1, while the add button uses one built with 0.
                    viewModel.contentState.observe(this) { result ->
                        EncryptionKeyCallback(this, 1)(result)
                    }
                    return
                }
            }
        }
        // This line is reached only when one of the three lookups failed, and id then names the
        // missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onUnlockRequested() {
        val model = viewModel
        // loadNotes runs in viewModelScope, so it is cancelled when the view model is cleared, not
        // when this activity is recreated.
        model.viewModelScope.launch {
            model.loadNotes()
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, position: Int, view: View) {
        // getOrNull returns null for a position outside the list, and any item that is not an
        // EncryptionKey is ignored.
        val item = adapter.items.getOrNull(position)

        if (item is EncryptionKey) {
            val id = item.id

            // A null key means the key is still locked, so the dialog gets the key ID and
            // decryptData set to true. An unlocked key finishes with RESULT_OK and its ID only in
            // selection mode. Otherwise the tap does nothing.
            if (item.key == null) {

                // Key is locked, ask to unlock it
                val dialog = UnlockKeyDialog()
                dialog.arguments = Bundle().apply {
                    putString("keyId", id)
                    putBoolean("decryptData", true)
                }
                dialog.show(supportFragmentManager, "UnlockEncryptionKeyDialog")

            } else if (viewModel.selectionMode) {
                // Select key
                setResult(Activity.RESULT_OK, Intent().putExtra("keyId", id))
                finish()
            }
        }
    }
}
