/*
 * Single-argument callback for EditTemplateActivity, with the action chosen by the kind fixed at
 * construction. Kinds 0 and 5 start background jobs in viewModelScope: checking for changes and
 * saving. Kinds 1 and 3 change view model state directly, kind 2 records a snapshot of the blocks,
 * and kind 4 shows today's date. Each branch casts its argument first, so a value of the wrong
 * type throws.
 */
package editor.callbacks

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import app.util.toLocalDateTime
import app.editor.CheckChangesJob
import app.editor.SaveTemplateJob
import app.richcontent.BlockEditorValue
import editor.toStorageItems
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.editor.EditTemplateActivity

class TemplateActionLambda(val activity: EditTemplateActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The argument must be an OnBackPressedCallback or the cast throws; the work
                // itself is CheckChangesJob.
                val callback: OnBackPressedCallback = arg as OnBackPressedCallback
                with (activity.viewModel) { viewModelScope.launch { CheckChangesJob() } }
            }
            1 -> {
                val value: BlockEditorValue = arg as BlockEditorValue
                activity.viewModel.setBlocks(value)
            }
            2 -> {
                val text: String = arg as String
                // The recorded snapshot comes from the current blocksFlow converted to storage
                // items, not from the string argument.
                activity.viewModel.stateRecorder.submit(activity.viewModel.blocksFlow.value.toStorageItems())
            }
            3 -> {
                val text: String = arg as String
                activity.viewModel.markModified()
            }
            4 -> {
                val text: String = arg as String
                val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
                alertDialogBuilder.setCancelable(true)
                // Today's date is the date part of the current instant as converted by
                // toLocalDateTime.
                val localDate: LocalDate = Clock.System.now().toLocalDateTime().date
                // The MEDIUM localized style formats the date following the device locale's
                // conventions.
                val formatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                alertDialogBuilder.setMessage(activity.getString(R.string.editor_taskDateText, localDate.toJavaLocalDate().format(formatter)))
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null)
                alertDialogBuilder.show()
            }
            else -> {
                // The string is cast but not read; the whole current state is saved by
                // SaveTemplateJob.
                val text: String = arg as String
                with (activity.viewModel) { viewModelScope.launch { SaveTemplateJob() } }
            }
        }
    }
}
