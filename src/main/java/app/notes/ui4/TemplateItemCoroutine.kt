/*
 * Extension that saves a template entry and then reloads the template list into the view model's
 * state. The save finishes before the reload is launched. The function returns without waiting for
 * the reload, whose state moves from loading to an error, an empty result or content.
 */
package app.notes.ui4

import androidx.lifecycle.viewModelScope
import app.list.ListHeader
import kotlinx.coroutines.launch
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import nl.prinelia.notes.util.ProVersionRequiredException

suspend fun TemplatesViewModel.saveTemplateItem(entry: TemplateEntry) {
    val f = this
    val v = entry
    f.repository.saveChecklistItem(v)
    f.viewModelScope.launch {
        f.run {
            val f = f
            state.value = ContentEmpty
            f.hasPro.value = f.settings.hasPro()
            // Without Pro the reload stops after publishing the error, so templates are never
            // loaded.
            if (!f.settings.hasPro()) {
                state.value = ErrorResource(ProVersionRequiredException())
                return@launch
            }
            val templates = f.repository.loadTemplates()
                .sortedWith(BackupSortComparator(10))
            state.value =
                if (templates.isNotEmpty()) {
                    // With showHeader set, one ListHeader is placed first, so three templates
                    // become a four-item list.
                    val result = if (f.showHeader) {
                        val temp = emptyList<Any>().toMutableList()
                        temp.add(
                            ListHeader(null,
                                R.string.template_header, 5, false)
                        )
                        temp.addAll(templates)
                        temp.toList()
                    } else {
                        templates
                    }
                    ContentResource(result)
                } else {
                    EmptyResource(null)
                }

        }

    }
}
