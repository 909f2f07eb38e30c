/*
 * Keeps the template being edited and one-shot events for its screen; renaming sets the new name,
 * saves the template through the repository on the IO dispatcher, then passes finishedEvent to
 * g0_2.K.
 */
package nl.prinelia.notes.notes.templates

import androidx.lifecycle.ViewModel
import androidx.work.g0_2
import db.Template
import events.SingleLiveEvent
import helpers.currentTimestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.TemplateState
import templates.TemplatesRepository

class EditTemplateViewModel(private val templatesRepository: TemplatesRepository) : ViewModel() {

    lateinit var savedState: TemplateState

    val editedEvent = SingleLiveEvent<Unit>()
    val finishedEvent = SingleLiveEvent<Unit>()
    val errorEvent = SingleLiveEvent<Unit>()
    val navigationEvent = SingleLiveEvent<String>()

    @JvmField var template: Template

    init {
        // One timestamp read is passed twice, so both arguments hold the identical value instead
        // of two separate clock reads.
        with(currentTimestamp()) {
            template = Template(0, this, this, "", "")
        }
    }

    private suspend fun renameTemplate(newName: String) {
        template.name = newName
        withContext(Dispatchers.IO) { template.saveTemplate(templatesRepository) }
        g0_2.K(finishedEvent)
    }

}
