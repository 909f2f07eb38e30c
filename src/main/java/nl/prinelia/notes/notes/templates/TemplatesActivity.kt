/*
 * Shows the templates in a RecyclerView that TemplatesViewModel's live data fills, and turns taps
 * into opening an editor. onCreate reads the selectionMode extra and wires the adapter, the click
 * listener and three observers. onResume asks the view model to reload on every return, and the
 * results come back through showTemplates, showNoTemplates and showProRequired, which all drive
 * the shared binding and its stateView.
 */
package nl.prinelia.notes.notes.templates

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.notes.list.NoteListSettings
import help.HelpLauncher
import app.setup.ActivityIntents
import app.list.ItemAdapter
import app.list.ListAdapterFactory
import app.notes.ui4.TemplateItemAdapter
import app.notes2.Template
import app.notes.ui2.DialogClickHandler
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import androidx.appcompat.app.AlertDialog
import app.dispatch.LambdaDispatcher
import app.notes.ui4.TemplatesBinding
import app.notes.ui4.TemplatesListener
import app.notes.ui4.TemplatesViewModel
import extensions.addItemDecorationIfLinear
import app.sync.ui.ObserverAdapter
import app.templates.TemplateItem
import app.views.EmptyState
import app.ui.state.ResourceText
import app.ui2.BaseToolbarActivity
import app.ui2.ClickActionListener
import app.ui2.ItemClickListener
import ui.ChildAttachListener
import app.ui2.RecyclerClickListener
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.monetization.ProVersionRequiredException
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the templates. In selection mode a tap opens the editor with that template and closes this
 * screen. Otherwise a tap opens the template in the template editor. Templates are for the pro
 * (donation) version: without it the list shows the pro prompt and no add button.
 */
class TemplatesActivity : BaseToolbarActivity(0), ItemClickListener, TemplatesListener {

    private val activityIntents: ActivityIntents by inject()
    val analytics: Analytics by inject()

    val templatesViewModel: TemplatesViewModel by viewModel()
    /**
     * One delegate draws message rows and the other draws template rows, so a list position can
     * hold something other than a TemplateItem.
     */
    private val listAdapter = ListAdapterFactory().apply {
        addItemViewDelegate(ItemAdapter(ItemAdapter.TYPE_MESSAGE))
        addItemViewDelegate(TemplateItemAdapter(this@TemplatesActivity))
    }
    private val emptyState = EmptyState(
        title = ResourceText(R.string.noTemplates),
        imageResId = R.drawable.ic_info
    )
    /**
     * The binding is first read by setContentView in onCreate, so it is built only after
     * super.onCreate has run.
     */
    private val binding by lazy { LambdaDispatcher(this, 7)() as TemplatesBinding }

    override fun onItemClick(recyclerView: RecyclerView, position: Int, view: View) {
        // getOrNull returns null for a position past the current items, and the type check below
        // then drops both that case and taps on message rows.
        val item = listAdapter.items.getOrNull(position)
        if (item !is TemplateItem) {
            return
        }
        // Outside selection mode the template opens in the template editor.
        if (!templatesViewModel.selectionMode) {
            startActivity(Intent(this, EditTemplateActivity::class.java).putExtra("templateId", item.id))
            return
        }

        // In selection mode the note editor gets the template id, and finish() takes this list off
        // the back stack, so back from the editor skips it.
        val returnIntent = Intent(this, EditNoteActivity::class.java)
            .putExtra("templateId", item.id)
        startActivity(returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // UI
        showBackButton()
        // This is read before any tap can arrive; a missing extra means normal browsing.
        templatesViewModel.selectionMode = intent.getBooleanExtra("selectionMode", false)
        binding.recycler.adapter = listAdapter
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.addItemDecorationIfLinear()
        val recycler = binding.recycler
        // Attach the click listener only once
        if (recycler.getTag(2131296567) as ChildAttachListener? == null) {
            val clickListener = RecyclerClickListener(recycler, this)
            recycler.addOnChildAttachStateChangeListener(ChildAttachListener(clickListener))
        }
        binding.fabAdd.setOnClickListener(ClickActionListener(this::addTemplate))
        binding.stateView.setActivityIntentFactory(activityIntents)
        // templatesLive, emptyLive and hasPro all drive the same stateView, so whichever of
        // showContent, showEmpty or showError is called last is the one that stays on screen.
        templatesViewModel.templatesLive.observe(this, ObserverAdapter(::showTemplates))
        templatesViewModel.emptyLive.observe(this, ObserverAdapter(::showNoTemplates))
        templatesViewModel.hasPro.observe(this, ObserverAdapter(::showProRequired))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The help menu is added only when isSortDirLoaded is true; returning true still shows
        // whatever menu exists.
        if (NoteListSettings(settings.sharedPreferences).isSortDirLoaded) {
            menuInflater.inflate(R.menu.menu_templates, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuHelp -> {
                analytics.logScreen("Help")
                HelpLauncher.showHelp(this, R.string.templates_manual_url)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume makes templates added, changed or deleted in the editors appear
        // on return; the work runs in the view model's scope.
        templatesViewModel.viewModelScope.launch { templatesViewModel.loadTemplatesCoroutine() }
    }

    fun showTemplates(templates: List<TemplateItem>) {
        // The whole list is replaced on each emission rather than merged.
        listAdapter.items = templates
    }

    fun showNoTemplates(isEmpty: Boolean) {
        if (isEmpty) binding.stateView.showEmpty(emptyState) else binding.stateView.showContent()
    }

    /** The add button is shown only with the pro version; without it the pro prompt stands in for the list. */
    fun showProRequired(hasPro: Boolean) {
        binding.fabAdd.visibility = if (hasPro) View.VISIBLE else View.GONE
        if (!hasPro) binding.stateView.showError(ProVersionRequiredException())
    }

    fun addTemplate(view: View) {
        startActivity(Intent(this, EditTemplateActivity::class.java))
    }

    /**
     * OK hands this template to DialogClickHandler with 2; cancel has no listener and only
     * dismisses the dialog.
     */
    override fun onDeleteTemplate(template: Template) {
        AlertDialog.Builder(this)
            .setMessage(R.string.deleteTemplate)
            .setPositiveButton(android.R.string.ok, DialogClickHandler(this, template, 2))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
