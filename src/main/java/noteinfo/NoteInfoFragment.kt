/*
 * Shows a dialog with a note's created and updated times, its sync path and further details,
 * loaded once through the view model and rendered as styled text. onCreate starts the load only on
 * first creation and writes the results into the view model's title, info, isLoading and
 * closeEvent values. onViewCreated observes those values and pushes them into the views bound by
 * onCreateView, so the text survives recreation without a reload. The bound button hands the click
 * to LogbookClickListener, which reads the noteId that onCreate stored in the view model.
 */
package noteinfo

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import common.NoteInfoBinding
import app.ui.common.UiUtils
import app.notes5.NoteInfoViewModel
import androidx.viewbinding.ViewBindings
import event.LiveEvent
import kotlinx.coroutines.launch
import logging.Log2
import nl.prinelia.notes.notes.LockedDataException
import nl.prinelia.notes.util.NotFoundException
import app.ui2.ResourcesHost
import app.notes.util.AppUtils
import app.migration.ui.ViewModelFactory
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class NoteInfoFragment : ResourcesHost() {
    /**
     * Created on first access of viewModel; the NONE mode does no locking, so access is expected
     * only from one thread.
     */
    private val viewModelLazy: Lazy<NoteInfoViewModel> = lazy(LazyThreadSafetyMode.NONE) { ViewModelFactory(this, { this }, 2)() as NoteInfoViewModel }
    val viewModel: NoteInfoViewModel get() = viewModelLazy.value
    /**
     * Non-null only between onCreateView and onDestroyView; observers use safe calls so they do
     * nothing while it is null.
     */
    private var binding: NoteInfoBinding? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A non-null bundle means the fragment is being recreated, and the view model already
        // holds the loaded values, so no second load starts.
        if (bundle == null) {
            val model = viewModel
            val noteId = requireArguments().getLong("noteId")
            model.isLoading.value = true
            model.noteId = noteId
            model.viewModelScope.launch {
                val result = model.getNoteInfoUseCase.loadNoteInfo(noteId)
                if (result.isSuccess) {
                    val noteInfo = result.getOrThrow()
                    val builder = SpannableStringBuilder()
                    val span = StyleSpan(1)
                    // The length is taken before appending the heading, so the span covers the
                    // heading and its newline: on an empty builder a 7-character heading gives a
                    // span from 0 to 8.
                    val length = builder.length
                    val context = model.context
                    builder.append(context.getString(2131886248)).append('\n')
                    builder.setSpan(span, length, builder.length, 17)
                    val createdTime = noteInfo.note.createdDate
                    val createdDateTime = createdTime.instant
                    val style = FormatStyle.MEDIUM
                    // The zone is required because an Instant has no calendar fields, and
                    // formatting it with a localized date-time pattern but no zone throws.
                    val formatter = DateTimeFormatter.ofLocalizedDateTime(style)
                       .withZone(ZoneId.systemDefault())
                    val createdText = formatter.format(createdDateTime)
                    builder.append(createdText).append('\n')
                    builder.append('\n')
                    val span1 = StyleSpan(1)
                    val length1 = builder.length
                    builder.append(context.getString(2131886249)).append('\n')
                    builder.setSpan(span1, length1, builder.length, 17)
                    val note = noteInfo.note
                    val updatedTime = note.updatedDate
                    val updatedDateTime = updatedTime.instant
                    val formatter1 = DateTimeFormatter.ofLocalizedDateTime(style)
                       .withZone(ZoneId.systemDefault())
                    val updatedText = formatter1.format(updatedDateTime)
                    builder.append(updatedText).append('\n')
                    builder.append('\n')
                    // This section is written only when the note has an external path, so its
                    // blank separator line appears only then too.
                    val detail = note.syncInfo.externalPath
                    if (detail != null) {
                        val span2 = StyleSpan(1)
                        val length2 = builder.length
                        builder.append(context.getString(2131886688)).append('\n')
                        builder.setSpan(span2, length2, builder.length, 17)
                        builder.append(detail).append('\n')
                        builder.append('\n')
                    }
                    // The formatter's text is appended after all headed sections, so it always
                    // ends the info text.
                    builder.append(model.infoFormatter.format(noteInfo))
                    model.title.value = note.title.title
                    model.info.value = builder
                    // Set last, after title and info are filled, so the observer shows the content
                    // views only once the text is in place.
                    model.isLoading.value = false
                }
                // After a success exceptionOrNull is null, so at most one of the success and error
                // branches runs.
                val error = result.exceptionOrNull()
                if (error != null) {
                    if (error is LockedDataException) {
                        val context = model.context
                        // Each error kind follows the same steps with its own message: store the
                        // text in UiUtils, log it, show a toast and pass closeEvent to
                        // AppUtils.clearItems.
                        UiUtils.feedbackSubjectPrefix = context.getString(2131886424)
                        Log2.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                        Toast.makeText(context, 2131886424, 0).show()
                        AppUtils.clearItems(model.closeEvent)
                    } else if (error is NotFoundException) {
                        val context = model.context
                        UiUtils.feedbackSubjectPrefix = context.getString(2131886170)
                        Log2.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                        Toast.makeText(context, 2131886170, 0).show()
                        AppUtils.clearItems(model.closeEvent)
                    } else {
                        Log2.e(error, "Failed to get note info")
                        val context = model.context
                        UiUtils.feedbackSubjectPrefix = context.getString(2131886325)
                        Log2.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                        Toast.makeText(context, 2131886325, 0).show()
                        AppUtils.clearItems(model.closeEvent)
                    }
                }
            }
        }
    }

    /**
     * Binds the four child views by hand; if any is absent it throws instead of returning a view.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val i = 6 and 0
        val inflate = layoutInflater.inflate(2131492914, viewGroup, false)
        // Updated before each lookup, so when a lookup fails it holds the ID of the first missing
        // view for the error message.
        var missingId = 2131296391
        val button = ViewBindings.findChildViewById<View>(inflate, 2131296391) as Button?
        if (button != null) {
            missingId = 2131296559
            val contentText = ViewBindings.findChildViewById<View>(inflate, 2131296559) as TextView?
            if (contentText != null) {
                missingId = 2131296738
                val progressBar = ViewBindings.findChildViewById<View>(inflate, 2131296738) as ProgressBar?
                if (progressBar != null) {
                    missingId = 2131296863
                    val errorText = ViewBindings.findChildViewById<View>(inflate, 2131296863) as TextView?
                    if (errorText != null) {
                        // The layout root must be a LinearLayout, or this cast throws.
                        val layout = inflate as LinearLayout
                        val newBinding = NoteInfoBinding()
                        newBinding.button = button
                        newBinding.contentText = contentText
                        newBinding.progressBar = progressBar
                        newBinding.errorText = errorText
                        // Kind 0 makes the listener open the logbook for this note.
                        button.setOnClickListener(LogbookClickListener(this, 0))
                        this.binding = newBinding
                        return layout
                    }
                }
            }
        }
        // The resource name, not the bare number, goes into the message, so the failure names the
        // missing view.
        val s = "Missing required view with ID: ".plus(inflate.getResources().getResourceName(missingId))
        throw NullPointerException(s)
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so nothing keeps the views of a destroyed view
        // hierarchy.
        this.binding = null
        super.onDestroyView()
    }

    /**
     * Each observer is tied to the view lifecycle, so it stops when the views are destroyed and
     * attaches again on the next onViewCreated.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val closeEvent: LiveEvent = this.viewModel.closeEvent
        val viewLifecycleOwner = getViewLifecycleOwner()

        // Any closeEvent emission dismisses the dialog.
        closeEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
        val info = this.viewModel.info
        val viewLifecycleOwner1 = getViewLifecycleOwner()

        // Spannable buffer type keeps the bold spans set during loading.
        info.observe(viewLifecycleOwner1) { builder ->
            (binding?.contentText as TextView?)?.setText(builder, TextView.BufferType.SPANNABLE)
        }
        val title = this.viewModel.title
        val viewLifecycleOwner2 = this.getViewLifecycleOwner()

        // The note title is shown in the view held as errorText.
        title.observe(viewLifecycleOwner2) { s ->
            (binding?.errorText as TextView?)?.setText(s)
        }
        val isLoading = this.viewModel.isLoading
        val viewLifecycleOwner3 = this.getViewLifecycleOwner()

        // The progress bar gets the opposite visibility of the text, title and button views, so
        // either the spinner or the content is visible, never both.
        isLoading.observe(viewLifecycleOwner3) { loading ->
            val booleanValue = loading!!
            (binding?.progressBar as ProgressBar?)?.setVisibility(if (booleanValue) 0 else 8)
            (binding?.contentText as TextView?)?.setVisibility(if (!booleanValue) 0 else 8)
            (binding?.errorText as TextView?)?.setVisibility(if (!booleanValue) 0 else 8)
            (binding?.button as Button?)?.setVisibility(if (!booleanValue) 0 else 8)
        }
    }

}
