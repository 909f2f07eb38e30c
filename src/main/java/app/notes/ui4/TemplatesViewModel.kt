package app.notes.ui4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes2.Template
import app.records.RecordService
import app.templates.TemplateItem
import preferences.BackupSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The templates list, for the pro version only. In [selectionMode] a picked template opens the
 * note editor, otherwise the template editor.
 */
class TemplatesViewModel(private val records: RecordService, private val settings: BackupSettings) : ViewModel() {
    var selectionMode = false
    val templatesLive = MutableLiveData<List<TemplateItem>>()
    val emptyLive = MutableLiveData(false)
    /** Whether the pro (donation) version is bought; templates are one of its features. */
    val hasPro = MutableLiveData<Boolean>()

    suspend fun loadTemplatesCoroutine() {
        hasPro.value = settings.getDonationVersionFeatures()
        // Without Pro no templates are loaded, and the list shows the Pro prompt instead.
        if (hasPro.value != true) return
        val templates = withContext(Dispatchers.IO) { records.fetchAll() }
        templatesLive.value = templates.map { TemplateItem(it) }
        emptyLive.value = templates.isEmpty()
    }

    suspend fun deleteTemplateTask(template: Template) {
        withContext(Dispatchers.IO) { records.delete(template.id.id) }
        loadTemplatesCoroutine()
    }
}
