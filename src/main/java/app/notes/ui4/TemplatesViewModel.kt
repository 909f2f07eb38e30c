package app.notes.ui4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes2.Template
import app.records.RecordService
import app.templates.TemplateItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The templates list. In [selectionMode] a picked template opens the editor.
 */
class TemplatesViewModel(private val records: RecordService) : ViewModel() {
    var selectionMode = false
    val templatesLive = MutableLiveData<List<TemplateItem>>()
    val emptyLive = MutableLiveData(false)

    suspend fun loadTemplatesCoroutine() {
        val templates = withContext(Dispatchers.IO) { records.fetchAll() }
        templatesLive.value = templates.map { TemplateItem(it) }
        emptyLive.value = templates.isEmpty()
    }

    suspend fun deleteTemplateTask(template: Template) {
        withContext(Dispatchers.IO) { records.delete(template.id.id) }
        loadTemplatesCoroutine()
    }
}
