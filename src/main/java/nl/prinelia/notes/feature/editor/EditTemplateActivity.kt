/*
 * Edits a template in a block editor. onCreate routes back presses through TemplateActionLambda,
 * starts six lifecycle-bound collectors for the view model's events, loads the template named by
 * the intent or none, and sets the Compose screen. Keyboard shortcuts act on the current blocks
 * value and the view model's state recorder, and TemplateEditorContent lays out the editor with an
 * optional bottom toolbar whose actions also go to the view model.
 */
package nl.prinelia.notes.feature.editor

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.editor.BlockEditorViewModel
import app.editor.LoadTemplateJob
import editor.callbacks.TemplateActionLambda
import app.notes2.TemplateId
import app.richcontent.BlockEditorValue
import blockeditor.BlockEditor
import app.richtext.RichTextStyle
import editor.toolbar.EditorToolbar
import editor.toolbar.ToolbarState
import links.LinkHandler
import editor.callbacks.CollectDraftEvents
import editor.callbacks.CollectErrorEvents
import editor.callbacks.CollectNavigationEvents
import editor.callbacks.CollectRecentEvents
import editor.callbacks.CollectSaveEvents
import editor.callbacks.CollectSelectionEvents
import kotlinx.coroutines.launch
import layout.limitedWidth
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import security.FingerprintHelper
import security.PasswordBaseActivity
import ui.TemplateEditorScreen

class EditTemplateActivity : PasswordBaseActivity(0) {

    private val biometrics: FingerprintHelper by inject()

    /**
     * This LinkHandler opens links tapped in the editor and is also handed to BlockEditor.
     */
    private val coroutineScope: LinkHandler by inject()

    internal val viewModel: BlockEditorViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses go through TemplateActionLambda with 0, while the editor gets the same
        // class with 1.
        onBackPressedDispatcher.addCallback(this) { TemplateActionLambda(this@EditTemplateActivity, 0)(this) }

        // Collect flows
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectSaveEvents(this@EditTemplateActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectNavigationEvents(this@EditTemplateActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectSelectionEvents(this@EditTemplateActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectRecentEvents(this@EditTemplateActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectErrorEvents(this@EditTemplateActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            CollectDraftEvents(this@EditTemplateActivity)()
        }

        // A missing extra reads as 0, which takeIf turns into null, as does any negative id; so 42
        // gives TemplateId(42) while 0 or no extras gives null.
        val templateId = intent.extras?.getLong("templateId")
            ?.takeIf { it > 0L }
            ?.let(::TemplateId)
        // The load runs in the view model's scope, so it is tied to the view model rather than the
        // activity.
        viewModel.viewModelScope.launch {
            viewModel.LoadTemplateJob(templateId)
        }

        setContent { TemplateEditorScreen(this) }
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean {
        // hasModifiers matches the exact modifier set, so Ctrl+Shift+Y skips this branch and
        // reaches the Ctrl+Shift one below; for example Ctrl+B toggles bold and Ctrl+Z undoes.
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_B -> {
                    viewModel.blocksFlow.value.toggleStyle(RichTextStyle.BOLD)
                    return true
                }
                KeyEvent.KEYCODE_I -> {
                    viewModel.blocksFlow.value.toggleStyle(RichTextStyle.ITALIC)
                    return true
                }
                KeyEvent.KEYCODE_U -> {
                    viewModel.blocksFlow.value.toggleStyle(RichTextStyle.UNDERLINE)
                    return true
                }
                KeyEvent.KEYCODE_Z -> {
                    // Undo and redo go through the view model's state recorder, not the blocks
                    // value.
                    viewModel.stateRecorder.undo()
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON or KeyEvent.META_ALT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_1 -> {
                    viewModel.blocksFlow.value.toggleStyle(RichTextStyle.HEADING)
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_8 -> {
                    viewModel.blocksFlow.value.toggleUnorderedList()
                    return true
                }
                KeyEvent.KEYCODE_Y -> {
                    viewModel.stateRecorder.redo()
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON or KeyEvent.META_ALT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_5 -> {
                    viewModel.blocksFlow.value.toggleStyle(RichTextStyle.STRIKE)
                    return true
                }
            }
        }
        // Any other key or modifier combination falls through to the default handling.
        return super.onKeyShortcut(keyCode, event)
    }

    /**
     * Composed inside a Box: the editor column fills it and the toolbar overlays its bottom edge;
     * the 40 dp spacer appears only when isExpanded, the same flag the toolbar gets as
     * isKeyboardOpen.
     */
    @Composable
    fun BoxScope.TemplateEditorContent(
        selectedEditor: BlockEditorValue,
        isExpanded: Boolean,
        toolbarState: ToolbarState?
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Arguments are positional: the three empty lambdas are no-op callbacks, and the font
            // size comes from the inherited settings.
            BlockEditor(
                Modifier.limitedWidth(),
                Modifier.limitedWidth(),
                selectedEditor,
                viewModel.blocksFlow,
                { viewModel.onTitleChanged(it) },
                TemplateActionLambda(this@EditTemplateActivity, 1),
                { coroutineScope.open(this@EditTemplateActivity, it) },
                {},
                {},
                {},
                coroutineScope,
                settings.getFontSize()
            )

            if (isExpanded) {
                Spacer(modifier = Modifier.height(40.dp))
            }
        }

        // The toolbar is shown only when there is a toolbar state; each item click is sent to the
        // view model with the selected editor.
        if (toolbarState != null) {
            EditorToolbar(
                modifier = Modifier.align(Alignment.BottomCenter),
                viewData = toolbarState,
                isKeyboardOpen = isExpanded,
                formatEnabled = true,
                onItemClick = { viewModel.onToolbarAction(selectedEditor, it) }
            )
        }
    }
}
