/*
 * Supplies extension functions on NoteUtils2 and its companion for a settings list, crossfades,
 * focus state, font choice, date parsing and rich-content conversion. crossfadeContent builds a
 * Transition with updateTransition and hands it to crossfadeTransition, which keeps leaving and
 * arriving states composed until the transition settles. settingsScreen emits one settingsItem row
 * per category. The composables take an explicit Composer and change flags, open a restart group
 * and pass a restart object to updateScope when they close it. notifyAncestors calls focusStateOf
 * for each matching ancestor, parseRichContent calls flushChecklistItems before every item and
 * once at the end, and toStorageItems and toEditorItems map in opposite directions.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.richcontent

import android.app.Activity
import android.app.Dialog
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsManager
import app.backup2.BackupImporter
import app.richcontent.BlockEditorValue
import app.blocks.BlocksRichContentItem
import app.categories.SettingsCategory
import app.checklist.ChecklistEditorValue
import app.notes2.NoteColor
import app.content.BlocksContentItem
import app.content.DataContentItem
import app.content.ItemsContentItem
import app.content.PicturesContentItem
import app.content.TitleWithColor
import app.content.UndoState
import app.dates.NoteDate
import app.editor.BlocksEditorItem
import app.editor.ChecklistEditorItem
import app.editor.EditorItem
import app.editor.PicturesEditorItem
import app.editor.TextEditorItem
import app.editor.TitleEditorItem
import app.files.NoteFiles
import app.markup.MarkupParser
import app.menu.MenuOptions
import app.notebooks.NotebooksRepository
import app.notes.usecase.SaveNoteUseCase
import app.pictures.PicturesRichContentItem
import app.preferences.SettingsScreenRestart
import app.repository.NotesRepository
import app.resources.ColorPickListener
import app.resources.ColorResources
import app.richtext.RichTextEditorValue
import app.richtext.RichTextStyle
import app.richtext2.TextRichContentItem
import app.richtext2.TitleRichContentItem
import app.search.SearchHit
import app.settings.SettingsItemClick
import app.settings.SettingsItemIcon
import app.settings.SettingsItemRestart
import app.settings.SettingsItemTitle
import app.todo.ChecklistRichContentItem
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.ParsePosition
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.descriptors.capturedKClass
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import org.koin.core.scope.Scope
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import timber.log.Timber
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

// settingsScreen and crossfadeTransition, moved out of NoteUtils2.kt: their inlined Column and
// Box need Compose internals with no public equivalent (columnMeasurePolicy,
// rememberBoxMeasurePolicy, ComposeUiNode, modifierMaterializerOf, invalidApplier, the Updater
// and SkippableUpdater constructors).
internal fun NoteUtils2.Companion.settingsScreen(
    modifier: Modifier,
    selectedCategory: SettingsCategory?,
    showFeatureFlags: Boolean,
    onCategoryClick: Function1<Any?, Any?>,
    composer: Composer,
    changed: Int
) {
    // Builds a scrollable column of settings rows, one per category, with two separator-and-text
    // breaks between groups, and adds the FeatureFlags row only when showFeatureFlags is true. The
    // first step folds each argument's change state into dirty, three bits per argument. A slot
    // the caller already filled is kept. An empty slot is filled with 4 when composerImpl.changed
    // reports a change, or 2 when it does not, shifted into that argument's position.
    val composerImpl = composer
    composerImpl.startRestartGroup(537509309)
    // Slot 0 (mask 0xe) belongs to modifier, slot 1 (0x70) to selectedCategory, slot 2 (0x380) to
    // showFeatureFlags and slot 3 (0x1c00) to onCategoryClick.
    var dirty = if ((changed and 0xe) == 0) {
        changed or (if (composerImpl.changed(modifier)) 4 else 2)
    } else {
        changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(selectedCategory)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composerImpl.changed(showFeatureFlags)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        // changedInstance compares the lambda by identity, so a new lambda instance counts as
        // changed even if it behaves the same.
        dirty = dirty or (if (composerImpl.changedInstance(onCategoryClick)) 2048 else 1024)
    }
    // 0x16db keeps bit 0 plus the lowest and highest bit of each of the four slots. 1170 is
    // 2+16+128+1024, the unchanged code in every slot. The last output is reused only when that
    // holds and the composer is skipping. Any changed argument, or bit 0 set by the caller, runs
    // the body.
    if ((dirty and 0x16db) == 1170 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        // rememberScrollState starts at offset 0 and keeps the offset across recompositions, so
        // the list stays where the user scrolled it when rows recompose.
        val scrollModifier = modifier.verticalScroll(rememberScrollState(0, composerImpl, 0, 1))
        // This group, the layout group and node opened below and the content group are all closed
        // together after the last row, in reverse order. Adding a start call without its matching
        // end call puts the composer's groups out of step.
        composerImpl.startReplaceableGroup(-483455358)
        // The column stacks children from the top and aligns them to the start edge.
        val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerImpl, 0)
        composerImpl.startReplaceableGroup(-1323940314)
        // The key hash and the composition-local map are captured before the node is created or
        // reused, so they can be written onto it below.
        val compositeKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val nodeFactory = ComposeUiNode.Constructor
        val skippableUpdate = modifierMaterializerOf(scrollModifier)
        if (composerImpl.applier !is Applier) {
            invalidApplier()
            throw NullPointerException()
        }
        composerImpl.startReusableNode()
        // A layout node is created only while inserting. Later recompositions reuse the node
        // already in this slot.
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        // Updater.set applies a value to the node only when inserting or when it differs from the
        // remembered one, so an unchanged measure policy or local map costs no apply.
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The remembered copy of the key hash is compared with the current one. The node is
        // updated only on insertion or when the hash differs.
        if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
            composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
        }
        // skippableUpdate materializes the scroll modifier onto the node before the rows are
        // emitted as its children.
        skippableUpdate(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        val generalCategory = SettingsCategory.General
        // Settings outline icon, built once and cached.
        var settingsIcon: ImageVector? = M4.a_2.b
        // Path building runs only while the shared field is null. Every later composition, in any
        // settingsScreen call, reuses the stored vector.
        if (settingsIcon == null) {
            val builder = ImageVector.Builder("Outlined.Settings", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = PathBuilder()
            path.moveTo(19.43F, 12.98F)
            path.curveToRelative(0.04F, -0.32F, 0.07F, -0.64F, 0.07F, -0.98F)
            path.curveToRelative(0.0F, -0.34F, -0.03F, -0.66F, -0.07F, -0.98F)
            path.lineToRelative(2.11F, -1.65F)
            path.curveToRelative(0.19F, -0.15F, 0.24F, -0.42F, 0.12F, -0.64F)
            path.lineToRelative(-2.0F, -3.46F)
            path.curveToRelative(-0.09F, -0.16F, -0.26F, -0.25F, -0.44F, -0.25F)
            path.curveToRelative(-0.06F, 0.0F, -0.12F, 0.01F, -0.17F, 0.03F)
            path.lineToRelative(-2.49F, 1.0F)
            path.curveToRelative(-0.52F, -0.4F, -1.08F, -0.73F, -1.69F, -0.98F)
            path.lineToRelative(-0.38F, -2.65F)
            val nodes = path.nodes
            path.curveTo(14.46F, 2.18F, 14.25F, 2.0F, 14.0F, 2.0F)
            path.horizontalLineToRelative(-4.0F)
            path.curveToRelative(-0.25F, 0.0F, -0.46F, 0.18F, -0.49F, 0.42F)
            path.lineToRelative(-0.38F, 2.65F)
            path.curveToRelative(-0.61F, 0.25F, -1.17F, 0.59F, -1.69F, 0.98F)
            path.lineToRelative(-2.49F, -1.0F)
            path.curveToRelative(-0.06F, -0.02F, -0.12F, -0.03F, -0.18F, -0.03F)
            path.curveToRelative(-0.17F, 0.0F, -0.34F, 0.09F, -0.43F, 0.25F)
            path.lineToRelative(-2.0F, 3.46F)
            path.curveToRelative(-0.13F, 0.22F, -0.07F, 0.49F, 0.12F, 0.64F)
            path.lineToRelative(2.11F, 1.65F)
            path.curveToRelative(-0.04F, 0.32F, -0.07F, 0.65F, -0.07F, 0.98F)
            path.curveToRelative(0.0F, 0.33F, 0.03F, 0.66F, 0.07F, 0.98F)
            path.lineToRelative(-2.11F, 1.65F)
            path.curveToRelative(-0.19F, 0.15F, -0.24F, 0.42F, -0.12F, 0.64F)
            path.lineToRelative(2.0F, 3.46F)
            path.curveToRelative(0.09F, 0.16F, 0.26F, 0.25F, 0.44F, 0.25F)
            path.curveToRelative(0.06F, 0.0F, 0.12F, -0.01F, 0.17F, -0.03F)
            path.lineToRelative(2.49F, -1.0F)
            path.curveToRelative(0.52F, 0.4F, 1.08F, 0.73F, 1.69F, 0.98F)
            path.lineToRelative(0.38F, 2.65F)
            path.curveToRelative(0.03F, 0.24F, 0.24F, 0.42F, 0.49F, 0.42F)
            path.horizontalLineToRelative(4.0F)
            path.curveToRelative(0.25F, 0.0F, 0.46F, -0.18F, 0.49F, -0.42F)
            path.lineToRelative(0.38F, -2.65F)
            path.curveToRelative(0.61F, -0.25F, 1.17F, -0.59F, 1.69F, -0.98F)
            path.lineToRelative(2.49F, 1.0F)
            path.curveToRelative(0.06F, 0.02F, 0.12F, 0.03F, 0.18F, 0.03F)
            path.curveToRelative(0.17F, 0.0F, 0.34F, -0.09F, 0.43F, -0.25F)
            path.lineToRelative(2.0F, -3.46F)
            path.curveToRelative(0.12F, -0.22F, 0.07F, -0.49F, -0.12F, -0.64F)
            path.lineToRelative(-2.11F, -1.65F)
            path.close()
            path.moveTo(17.45F, 11.27F)
            path.curveToRelative(0.04F, 0.31F, 0.05F, 0.52F, 0.05F, 0.73F)
            path.curveToRelative(0.0F, 0.21F, -0.02F, 0.43F, -0.05F, 0.73F)
            path.lineToRelative(-0.14F, 1.13F)
            path.lineToRelative(0.89F, 0.7F)
            path.lineToRelative(1.08F, 0.84F)
            path.lineToRelative(-0.7F, 1.21F)
            path.lineToRelative(-1.27F, -0.51F)
            path.lineToRelative(-1.04F, -0.42F)
            path.lineToRelative(-0.9F, 0.68F)
            path.curveToRelative(-0.43F, 0.32F, -0.84F, 0.56F, -1.25F, 0.73F)
            path.lineToRelative(-1.06F, 0.43F)
            path.lineToRelative(-0.16F, 1.13F)
            path.lineToRelative(-0.2F, 1.35F)
            path.horizontalLineToRelative(-1.4F)
            path.lineToRelative(-0.19F, -1.35F)
            path.lineToRelative(-0.16F, -1.13F)
            path.lineToRelative(-1.06F, -0.43F)
            path.curveToRelative(-0.43F, -0.18F, -0.83F, -0.41F, -1.23F, -0.71F)
            path.lineToRelative(-0.91F, -0.7F)
            path.lineToRelative(-1.06F, 0.43F)
            path.lineToRelative(-1.27F, 0.51F)
            path.lineToRelative(-0.7F, -1.21F)
            path.lineToRelative(1.08F, -0.84F)
            path.lineToRelative(0.89F, -0.7F)
            path.lineToRelative(-0.14F, -1.13F)
            path.curveToRelative(-0.03F, -0.31F, -0.05F, -0.54F, -0.05F, -0.74F)
            path.reflectiveCurveToRelative(0.02F, -0.43F, 0.05F, -0.73F)
            path.lineToRelative(0.14F, -1.13F)
            path.lineToRelative(-0.89F, -0.7F)
            path.lineToRelative(-1.08F, -0.84F)
            path.lineToRelative(0.7F, -1.21F)
            path.lineToRelative(1.27F, 0.51F)
            path.lineToRelative(1.04F, 0.42F)
            path.lineToRelative(0.9F, -0.68F)
            path.curveToRelative(0.43F, -0.32F, 0.84F, -0.56F, 1.25F, -0.73F)
            path.lineToRelative(1.06F, -0.43F)
            path.lineToRelative(0.16F, -1.13F)
            path.lineToRelative(0.2F, -1.35F)
            path.horizontalLineToRelative(1.39F)
            path.lineToRelative(0.19F, 1.35F)
            path.lineToRelative(0.16F, 1.13F)
            path.lineToRelative(1.06F, 0.43F)
            path.curveToRelative(0.43F, 0.18F, 0.83F, 0.41F, 1.23F, 0.71F)
            path.lineToRelative(0.91F, 0.7F)
            path.lineToRelative(1.06F, -0.43F)
            path.lineToRelative(1.27F, -0.51F)
            path.lineToRelative(0.7F, 1.21F)
            path.lineToRelative(-1.07F, 0.85F)
            path.lineToRelative(-0.89F, 0.7F)
            path.lineToRelative(0.14F, 1.13F)
            path.close()
            path.moveTo(12.0F, 8.0F)
            path.curveToRelative(-2.21F, 0.0F, -4.0F, 1.79F, -4.0F, 4.0F)
            path.reflectiveCurveToRelative(1.79F, 4.0F, 4.0F, 4.0F)
            path.reflectiveCurveToRelative(4.0F, -1.79F, 4.0F, -4.0F)
            path.reflectiveCurveToRelative(-1.79F, -4.0F, -4.0F, -4.0F)
            path.close()
            path.moveTo(12.0F, 14.0F)
            path.curveToRelative(-1.1F, 0.0F, -2.0F, -0.9F, -2.0F, -2.0F)
            path.reflectiveCurveToRelative(0.9F, -2.0F, 2.0F, -2.0F)
            path.reflectiveCurveToRelative(2.0F, 0.9F, 2.0F, 2.0F)
            path.reflectiveCurveToRelative(-0.9F, 2.0F, -2.0F, 2.0F)
            path.close()
            builder.addPath(nodes, fill = fill)
            settingsIcon = builder.build()
            // Writing the built vector back to M4.a_2.b is what makes the null test above fail on
            // later calls, so the path is not rebuilt.
            M4.a_2.b = settingsIcon
        }
        // rememberVectorPainter turns the cached ImageVector into a Painter, so this row takes the
        // same icon parameter type as the painterResource rows below.
        val settingsPainter = rememberVectorPainter(settingsIcon, composerImpl, 0)
        // itemChanged forwards the change states this screen already knows. onCategoryClick's bits
        // stay in slot 3 and selectedCategory's in slot 1, matching settingsItem's parameter
        // order, while 0x206 adds 6 in slot 0 and 0x200 in slot 2. With 6 in slot 0,
        // settingsItem's category test works out to false, so a category passed from here never
        // rebuilds the click handler by itself.
        val itemChanged = (dirty and 0x1c00) or ((dirty and 0x70) or 0x206)
        // Rows appear in call order, and every row gets the same selectedCategory and
        // onCategoryClick along with its own category.
        settingsItem(generalCategory, selectedCategory, settingsPainter, onCategoryClick, composerImpl, itemChanged)
        settingsItem(
            SettingsCategory.Appearance, selectedCategory,
            painterResource(2131230969, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        settingsItem(
            SettingsCategory.BackupAndImport, selectedCategory,
            painterResource(2131230920, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        settingsItem(
            SettingsCategory.Security, selectedCategory,
            painterResource(2131230964, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        // Each SettingsParts.separator followed by an i0.f_2.b call with a resource string splits
        // the rows into three runs: four rows, then CloudServices and Synchronization, then
        // MigrationAssistant and the optional FeatureFlags row.
        SettingsParts.separator(0, composerImpl)
        i0.f_2.b(stringResource(2131886223, composerImpl, 0), composerImpl, 0)
        settingsItem(
            SettingsCategory.CloudServices, selectedCategory,
            painterResource(2131230940, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        settingsItem(
            SettingsCategory.Synchronization, selectedCategory,
            painterResource(2131230998, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        SettingsParts.separator(0, composerImpl)
        i0.f_2.b(stringResource(2131886797, composerImpl, 0), composerImpl, 0)
        settingsItem(
            SettingsCategory.MigrationAssistant, selectedCategory,
            painterResource(2131230843, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
        )
        // This group is opened whether or not showFeatureFlags is true. Toggling the flag changes
        // only what the group holds, and the rows before it keep their slots.
        composerImpl.startReplaceableGroup(1259424653)
        if (showFeatureFlags) {
            val featureFlagsCategory = SettingsCategory.FeatureFlags
            // Thumb-up outline icon, built once and cached.
            var thumbUpIcon: ImageVector? = ColorResources.thumbUpIcon
            // The vector is built only on the first composition that shows the FeatureFlags row.
            // Nothing is built while showFeatureFlags is false.
            if (thumbUpIcon == null) {
                val builder = ImageVector.Builder("Outlined.ThumbUp", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
                val fill = SolidColor(Color.Black)
                val path = PathBuilder()
                path.moveTo(9.0F, 21.0F)
                path.horizontalLineToRelative(9.0F)
                path.curveToRelative(0.83F, 0.0F, 1.54F, -0.5F, 1.84F, -1.22F)
                path.lineToRelative(3.02F, -7.05F)
                path.curveToRelative(0.09F, -0.23F, 0.14F, -0.47F, 0.14F, -0.73F)
                path.verticalLineToRelative(-2.0F)
                path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F)
                path.horizontalLineToRelative(-6.31F)
                path.lineToRelative(0.95F, -4.57F)
                path.lineToRelative(0.03F, -0.32F)
                path.curveToRelative(0.0F, -0.41F, -0.17F, -0.79F, -0.44F, -1.06F)
                path.lineTo(14.17F, 1.0F)
                path.lineTo(7.58F, 7.59F)
                val nodes = path.nodes
                path.curveTo(7.22F, 7.95F, 7.0F, 8.45F, 7.0F, 9.0F)
                path.verticalLineToRelative(10.0F)
                path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F)
                path.close()
                path.moveTo(9.0F, 9.0F)
                path.lineToRelative(4.34F, -4.34F)
                path.lineTo(12.0F, 10.0F)
                path.horizontalLineToRelative(9.0F)
                path.verticalLineToRelative(2.0F)
                path.lineToRelative(-3.0F, 7.0F)
                path.horizontalLineTo(9.0F)
                path.verticalLineTo(9.0F)
                path.close()
                path.moveTo(1.0F, 9.0F)
                path.horizontalLineToRelative(4.0F)
                path.verticalLineToRelative(12.0F)
                path.horizontalLineTo(1.0F)
                path.close()
                builder.addPath(nodes, fill = fill)
                thumbUpIcon = builder.build()
                ColorResources.thumbUpIcon = thumbUpIcon
            }
            settingsItem(
                featureFlagsCategory, selectedCategory,
                rememberVectorPainter(thumbUpIcon, composerImpl, 0), onCategoryClick, composerImpl, itemChanged
            )
        }
        // Closes, in order, the feature-flag group, the content group, the layout node and the
        // layout group. The next line closes the column group.
        composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()
    }

    // endRestartGroup returns a scope only when this group can be recomposed on its own. That
    // scope then receives a SettingsScreenRestart carrying the original arguments and the caller's
    // changed value.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SettingsScreenRestart(modifier, selectedCategory, showFeatureFlags, onCategoryClick, changed))
    }
}

/**
 * Draws every state still on screen for the transition inside one Box, each through content, and
 * trims the set to the target once the transition reaches it. currentlyVisible and contentMap are
 * remembered across recompositions and change together: the list decides what is drawn and in
 * which order, and the map holds the composable for each listed state.
 */
internal fun NoteUtils2.Companion.crossfadeTransition(
    transition: Transition<Any?>,
    modifier: Modifier?,
    animationSpec: FiniteAnimationSpec<Float>?,
    contentKey: Function1<Any?, Any?>?,
    content: Function3<Any?, Any?, Any?, Any?>,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(679005231)
    // Bit 31 of defaults (Int.MIN_VALUE) marks transition as defaulted and gives slot 0 the code
    // 6. Bits 1, 2, 4 and 8 mark modifier, animationSpec, contentKey and content. Each defaulted
    // argument gets a fixed slot code instead of a changed check.
    var dirty = if ((defaults and Int.MIN_VALUE) != 0) {
        changed or 6
    } else if ((changed and 0xe) == 0) {
        (if (composerImpl.changed(transition)) 4 else 2) or changed
    } else {
        changed
    }
    val modifierDefault = defaults and 1
    var modifier1: Modifier? = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(modifier)) 32 else 16)
    }
    // animationSpec never gets a changed check. A defaulted spec gets 0x80 in its slot, and a
    // supplied spec keeps whatever bits the caller sent.
    val specDefault = defaults and 2
    if (specDefault != 0) {
        dirty = dirty or 0x80
    }
    val keyDefault = defaults and 4
    var contentKey1 = contentKey
    if (keyDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(contentKey)) 2048 else 1024)
    }
    if ((defaults and 8) != 0) {
        dirty = dirty or 0x6000
    } else if ((0xe000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(content)) 16384 else 8192)
    }
    val animationSpec1: FiniteAnimationSpec<Float>?
    if (specDefault == 2 && (dirty and 0xb6db) == 9362 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
        animationSpec1 = animationSpec
    } else {
        if (modifierDefault != 0) {
            modifier1 = Modifier
        }
        // A defaulted animationSpec becomes tween() with its default arguments. The resolved spec
        // is what every content entry and the restart object receive.
        animationSpec1 = if (specDefault != 0) tween() else animationSpec
        if (keyDefault != 0) {
            // A defaulted contentKey becomes x.f_2.i. Every state is then keyed through that
            // value, both when matching the target and when keying the movable groups below.
            contentKey1 = x.f_2.i
        }
        composerImpl.startReplaceableGroup(-492369756)
        var rememberedList = composerImpl.rememberedValue()
        val empty = Composer.Empty
        // The visible list is created once and seeded with transition.currentState. Later
        // recompositions reuse the same list.
        if (rememberedList == empty) {
            val list = SnapshotStateList<Any?>()
            rememberedList = list
            list.add(transition.currentState)
            composerImpl.updateRememberedValue(rememberedList)
        }
        composerImpl.endReplaceableGroup()
        val currentlyVisible = rememberedList as SnapshotStateList<Any?>
        // contentMap maps each visible state to the composable that draws it. It is created once
        // and refilled whenever the target is missing from it.
        composerImpl.startReplaceableGroup(-492369756)
        var rememberedMap = composerImpl.rememberedValue()
        if (rememberedMap == empty) {
            rememberedMap = LinkedHashMap<Any?, Any?>()
            composerImpl.updateRememberedValue(rememberedMap)
        }
        composerImpl.endReplaceableGroup()
        val contentMap = rememberedMap as MutableMap<Any?, Any?>
        val targetState = transition.targetState
        // Once the transition has settled, drop every state but the target.
        if (transition.currentState == targetState &&
            (currentlyVisible.size != 1 || currentlyVisible[0] != targetState)
        ) {
            composerImpl.startReplaceableGroup(-928916520)
            // The filter given to removeAll is remembered. It is rebuilt only when composerImpl
            // reports transition as changed or nothing is stored yet.
            val transitionChanged = composerImpl.changed(transition)
            var rememberedFilter = composerImpl.rememberedValue()
            if (transitionChanged || rememberedFilter == empty) {
                rememberedFilter = x.l_2(transition, 0)
                composerImpl.updateRememberedValue(rememberedFilter)
            }
            val isNotTarget = rememberedFilter as Function1<Any?, Boolean>
            composerImpl.endReplaceableGroup()
            currentlyVisible.removeAll(isNotTarget)
            // Clearing contentMap after trimming leaves the target without an entry. The block
            // below then rebuilds entries for the shorter list.
            contentMap.clear()
        }
        // A target with no entry is merged into currentlyVisible by key: the first state whose
        // contentKey equals the target's is replaced in place, otherwise the target is appended.
        // Example: with visible [A] and a target B whose key differs, the list becomes [A, B] and
        // both draw. Once the transition settles on B, the list shrinks to [B]. If B shares A's
        // key, the list becomes [B] at once.
        if (!contentMap.containsKey(targetState)) {
            val iterator = currentlyVisible.listIterator()
            var keyIndex = 0
            while (true) {
                if (!iterator.hasNext()) {
                    keyIndex = -1
                    break
                }
                // The key of targetState is recomputed at every step. keyIndex ends at the first
                // match, or at -1 when the iterator runs out.
                if (contentKey1!!.invoke(iterator.next()) == contentKey1.invoke(targetState)) {
                    break
                }
                keyIndex++
            }
            if (keyIndex == -1) {
                currentlyVisible.add(targetState)
            } else {
                currentlyVisible[keyIndex] = targetState
            }
            // The whole map is rebuilt, not only the new entry. Each visible state gets a
            // composableLambda wrapping a w8.h_2 made from the transition, animationSpec1, that
            // state and content.
            contentMap.clear()
            val size = currentlyVisible.size
            for (i in 0 until size) {
                val stateForContent = currentlyVisible[i]
                contentMap[stateForContent] = composableLambda(composerImpl, -1426421288, true, w8.h_2(transition, animationSpec1, stateForContent, content, 1))
            }
        }
        composerImpl.startReplaceableGroup(733328855)
        // A Box with TopStart alignment lays its children over one another, so the leaving and
        // arriving content occupy the same area during the crossfade.
        val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composerImpl, 0)
        composerImpl.startReplaceableGroup(-1323940314)
        val compositeKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val nodeFactory = ComposeUiNode.Constructor
        val skippableUpdate = modifierMaterializerOf(modifier1)
        if (composerImpl.applier !is Applier) {
            invalidApplier()
            throw NullPointerException()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
            composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
        }
        skippableUpdate(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        composerImpl.startReplaceableGroup(-1621447954)
        val visibleCount = currentlyVisible.size
        // Each state is emitted inside a movable group keyed by its content key, so a state that
        // changes position in currentlyVisible keeps its composition and remembered values. A
        // state with no map entry draws nothing.
        for (i in 0 until visibleCount) {
            val stateForContent = currentlyVisible[i]
            composerImpl.startMovableGroup(-450541366, contentKey1!!.invoke(stateForContent))
            val itemContent = contentMap[stateForContent] as Function2<Any?, Any?, Any?>?
            itemContent?.invoke(composerImpl, 0)
            composerImpl.endReplaceableGroup()
        }
        composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()
    }

    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart object gets the resolved modifier1, animationSpec1 and contentKey1, together
        // with the caller's original changed and defaults values.
        scope.updateScope(N.r1(transition, modifier1, animationSpec1, contentKey1, content, changed, defaults, 3))
    }
}

// Focus bookkeeping moved here from NoteUtils2: it walks Modifier.Node internals (kind set,
// delegate chain, NodeChain of the LayoutNode, FocusInvalidationManager, MutableVector
// storage), which have no public API.
internal fun NoteUtils2.Companion.scheduleFocusInvalidation(focusTargetNode: k0.c_2) {
    // Reaches an object through B0.f_2.z on the node, casts it to C0.A_2, takes getFocusOwner() as
    // a k0.e_2 and reads its b field. The node is then passed to b.q together with b's own d set.
    // Each cast throws ClassCastException when the runtime type differs, so the node's owner chain
    // must have exactly these types.
    val invalidationManager =
        ((B0.f_2.z(focusTargetNode) as C0.A_2).getFocusOwner() as k0.e_2).b
    invalidationManager.q(invalidationManager.d as LinkedHashSet<Any?>, focusTargetNode)
}

/**
 * Returns the y0() state of the first k0.p_2 found whose ordinal is 0, 1 or 2, and Inactive when
 * no such node exists. The first pass walks the chain starting at self.c and descends into
 * delegates whose f bits include 0x400. The second pass searches children through a queue, using
 * the same delegate expansion.
 */
internal fun NoteUtils2.Companion.focusStateOf(focusNode: k0.c_2): k0.o_2 {
    val self = focusNode as g0.k

    // Look at the node itself and its delegates first.
    var current: g0.k? = self.c
    // stack is created only when a node has two or more matching delegates. A single match moves
    // the loop straight into that delegate with no allocation.
    var stack: V.h_2? = null
    while (current != null) {
        var count = 0
        // Any other ordinal keeps the search going with the next node returned from stack.
        if (current is k0.p_2) {
            val state = current.y0()
            val ordinal = state.ordinal
            if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                return state
            }
        } else if ((current.f and 0x400) != 0 && current is B0.m_2) {
            // Delegates are linked through N and then j. The first one with 0x400 becomes current.
            // From the second match on, current and each further match are pushed with b. Example:
            // with matching D1, D2 and D3, D1 first becomes current; at D2 it is pushed along with
            // D2, then D3 is pushed, count ends at 3, and the next node comes from stack.
            var delegate: g0.k? = current.N
            while (delegate != null) {
                if ((delegate.f and 0x400) != 0) {
                    if (++count == 1) {
                        current = delegate
                    } else {
                        if (stack == null) {
                            stack = V.h_2(arrayOfNulls<g0.k>(16))
                        }
                        if (current != null) {
                            stack.b(current)
                            current = null
                        }
                        stack.b(delegate)
                    }
                }
                delegate = delegate.j
            }
            // A single match has already replaced current, so the loop restarts on it without
            // consulting stack.
            if (count == 1) {
                continue
            }
        }
        // The first pass ends once B0.f_2.f(stack) yields null.
        current = B0.f_2.f(stack)
    }

    // Then search the children, depth first.
    val head = self.c
    // Only the child search checks attachment. An unattached head reaches this throw when the
    // first pass found nothing, instead of returning Inactive.
    if (!head.L_3) {
        throw IllegalStateException("visitChildren called on an unattached node")
    }
    val queue = V.h_2(arrayOfNulls<g0.k>(16))
    // The queue is seeded with head's j link. When that is null, B0.f_2.b(queue, head) fills it
    // instead.
    val child = head.j
    if (child == null) {
        B0.f_2.b(queue, head)
    } else {
        queue.b(child)
    }
    // Entries are taken from the end of the queue, at index f - 1, while l() holds. A node whose g
    // lacks 0x400 is not searched itself; B0.f_2.b adds further nodes from it to the queue
    // instead.
    while (queue.l()) {
        val next = queue.n(queue.f - 1) as g0.k
        if ((next.g and 0x400) == 0) {
            B0.f_2.b(queue, next)
            continue
        }
        // Along the sibling chain through j, only the first node whose f has 0x400 is searched.
        // The break then skips its later siblings.
        var branch: g0.k? = next
        while (branch != null) {
            if ((branch.f and 0x400) != 0) {
                var branchStack: V.h_2? = null
                var node: g0.k? = branch
                while (node != null) {
                    if (node is k0.p_2) {
                        val state = node.y0()
                        val ordinal = state.ordinal
                        if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                            return state
                        }
                    } else if ((node.f and 0x400) != 0 && node is B0.m_2) {
                        var delegate: g0.k? = node.N
                        var count = 0
                        while (delegate != null) {
                            if ((delegate.f and 0x400) != 0) {
                                if (++count == 1) {
                                    node = delegate
                                } else {
                                    if (branchStack == null) {
                                        branchStack = V.h_2(arrayOfNulls<g0.k>(16))
                                    }
                                    if (node != null) {
                                        branchStack.b(node)
                                        node = null
                                    }
                                    branchStack.b(delegate)
                                }
                            }
                            delegate = delegate.j
                        }
                        if (count == 1) {
                            continue
                        }
                    }
                    node = B0.f_2.f(branchStack)
                }
                break
            }
            branch = branch.j
        }
    }
    // This is reached when neither pass found a state with ordinal 0, 1 or 2, including when every
    // k0.p_2 reported some other ordinal.
    return k0.o_2.Inactive
}

/**
 * Walks upward from the node, first through its own chain and then through each parent layout
 * node's chain. It calls M(focusStateOf(node)) on every k0.c_2 met inside ancestors whose f has
 * 0x1000. The climb returns at the first ancestor other than the start node whose f has 0x400. An
 * unattached start node throws IllegalStateException before anything is visited.
 */
internal fun NoteUtils2.Companion.notifyAncestors(focusEventNode: k0.p_2) {
    val self = focusEventNode.c
    if (!self.L_3) {
        throw IllegalStateException("visitAncestors called on an unattached node")
    }
    // layoutNode starts at the node's own layout node from B0.f_2.y. It moves to the parent
    // through r() after each chain is scanned, and the loop ends when r() returns null.
    var layoutNode: androidx.compose.ui.node.a_2? = B0.f_2.y(focusEventNode)
    var ancestor: g0.k? = self
    while (layoutNode != null) {
        // A layout node whose V.f node has neither 0x400 nor 0x1000 in g is skipped without
        // walking its chain.
        if (((layoutNode.V.f as g0.k).g and 0x1400) != 0) {
            while (ancestor != null) {
                val kinds = ancestor.f
                if ((kinds and 0x1400) != 0) {
                    // Stop at the next focus target above this node.
                    if (ancestor !== self && (kinds and 0x400) != 0) {
                        return
                    }
                    // This uses the same delegate expansion as focusStateOf but tests 0x1000: a
                    // single matching delegate is entered directly, while two or more go through
                    // the stack, which is created only when needed.
                    if ((kinds and 0x1000) != 0) {
                        var node: g0.k? = ancestor
                        var stack: V.h_2? = null
                        while (node != null) {
                            if (node is k0.c_2) {
                                // Each k0.c_2 gets from M the state focusStateOf computes for it,
                                // which searches that node's own chain first and then its
                                // children.
                                node.M(focusStateOf(node))
                            } else if ((node.f and 0x1000) != 0 && node is B0.m_2) {
                                var delegate: g0.k? = node.N
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.f and 0x1000) != 0) {
                                        if (++count == 1) {
                                            node = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = V.h_2(arrayOfNulls<g0.k>(16))
                                            }
                                            if (node != null) {
                                                stack.b(node)
                                                node = null
                                            }
                                            stack.b(delegate)
                                        }
                                    }
                                    delegate = delegate.j
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            node = B0.f_2.f(stack)
                        }
                    }
                }
                // Within one layout node's chain, ancestors are followed through i until null.
                ancestor = ancestor.i
            }
        }
        layoutNode = layoutNode.r()
        if (layoutNode != null) {
            val nodes = layoutNode.V
            if (nodes != null) {
                // After a chain is exhausted, the walk resumes at the parent layout node's V.e
                // node.
                ancestor = nodes.e as B0.r0_2
                continue
            }
        }
        ancestor = null
    }
}

// Font choice moved here from NoteUtils2: it needs TypefaceCompatBaseImpl's private
// StyleExtractor (Z1.a_2), which has no public equivalent.
internal fun NoteUtils2.findBestFont(style: Int, entries: Array<androidx.core.provider.FontsContractCompat.FontInfo>): androidx.core.provider.FontsContractCompat.FontInfo? {
    // Creates a new Z1.a_2 on every call and returns closestFont's pick cast back to FontInfo. An
    // empty entries array yields null.
    return NoteUtils2.closestFont(entries, style, Z1.a_2()) as androidx.core.provider.FontsContractCompat.FontInfo?
}

/**
 * Bit 0 of style sets a target of 700 when set and 400 otherwise, and bit 1 asks for italic. Each
 * font scores twice the distance between extractor.o(font) and the target, plus 1 when
 * extractor.p(font) differs from italic, so weight outweighs slant. Example: for style 3 (target
 * 700, italic), a font with o 700 and a non-matching p scores 1, while one with o 600 and a
 * matching p scores 200, so the first wins.
 */
internal fun NoteUtils2.Companion.closestFont(
    fonts: Array<out Any?>,
    style: Int,
    extractor: Z1.a_2
): Any? {
    val targetWeight = if ((style and 1) == 0) 400 else 700
    val italic = (style and 2) != 0

    var bestFont: Any? = null
    var minDiff = Int.MAX_VALUE
    for (font in fonts) {
        val diff = Math.abs(extractor.o(font) - targetWeight) * 2 +
                if (extractor.p(font) == italic) 0 else 1
        // The bestFont == null test admits the first font whatever its score. The strict
        // comparison keeps the earliest font on ties, and an empty array returns null.
        if (bestFont == null || minDiff > diff) {
            bestFont = font
            minDiff = diff
        }
    }
    return bestFont
}

// Moved here from NoteUtils2: it tests for kotlinx.serialization's internal
// SerialDescriptorForNullable (q5.Y_2), which has no public equivalent.
internal fun NoteUtils2.Companion.unwrapSource(element: kotlinx.serialization.descriptors.SerialDescriptor): kotlin.reflect.KClass<*>? {
    // Recurses through each q5.Y_2 by its a field until it reaches some other descriptor, then
    // returns that descriptor's capturedKClass. That value is null when no class was captured.
    return if (element is q5.Y_2) unwrapSource(element.a) else element.capturedKClass
}

// Moved from NoteUtils2.kt: compiler-transformed Compose code (explicit composer and flag
// arguments to stringResource and a list-item composable, i3.c_2.d, that has no name here); its
// callers are in this file.
internal fun settingsItem(
    category: SettingsCategory,
    selectedCategory: SettingsCategory?,
    icon: Painter,
    onCategoryClick: Function1<Any?, Any?>,
    composer: Composer,
    changed: Int
) {
    // Draws one 52 dp settings row titled from category.titleRes. Both composable slots receive
    // category and selectedCategory, and the click handler is a remembered SettingsItemClick built
    // from onCategoryClick and category. Unlike settingsScreen, there is no skip check, so every
    // call runs the whole body.
    val composerImpl = composer
    composerImpl.startRestartGroup(1063125896)
    val title = stringResource(category.titleRes, composerImpl, 0)
    val heightModifier = Modifier.height(52.dp)
    val leadingContent = composableLambda(composerImpl, -112859949, true, SettingsItemIcon(icon, title, category, selectedCategory, 6))
    val headlineContent = composableLambda(composerImpl, 610430484, true, SettingsItemTitle(title, 5, category, selectedCategory))
    composerImpl.startReplaceableGroup(-1381083042)
    // invalid decides whether the remembered click handler is rebuilt. For the onCategoryClick
    // slot: 1024 (unchanged) gives 1024 xor 0xc00 = 2048, which is not above 2048, and 1024 and
    // 0xc00 is not 2048, so the result is false. 2048 (changed) makes the second test true. 0
    // (unknown) gives 3072, so composerImpl.changed decides. The category part works the same way
    // on slot 0.
    val invalid =
        ((((changed and 0x1c00) xor 0xc00) > 2048 && composerImpl.changed(onCategoryClick)) ||
                (changed and 0xc00) == 2048) or
                !(((((changed and 0xe) xor 6) <= 4) || !composerImpl.changed(category)) && (changed and 6) != 4)
    var remembered = composerImpl.rememberedValue()
    // The handler is created on first composition or when invalid. Otherwise i3.c_2.d receives the
    // same instance, so an unchanged row does not see a new lambda.
    if (invalid || remembered == Composer.Empty) {
        remembered = SettingsItemClick(13, onCategoryClick, category)
        composerImpl.updateRememberedValue(remembered)
    }
    val onClick = remembered as Function0<Unit>
    composerImpl.endReplaceableGroup()
    i3.c_2.d(heightModifier, false, leadingContent, headlineContent, null, null, onClick, composerImpl, 3462, 50)
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SettingsItemRestart(category, selectedCategory, icon, onCategoryClick, changed))
    }
}

// richContentList, drawCanvas, crossfadeContent and parseDate, moved out of NoteUtils2.kt.
// richContentList is the decompiled editor list of the older editor-item generation (its
// EditorListContent and EditorListRestart exist nowhere; the editor list is drawn by the block
// editor now) and is called by nothing. drawCanvas and crossfadeContent are Compose's Canvas and
// Crossfade copied in with explicit composer arguments, called only from NoteCardKt.internal.kt.
// parseDate is commons-lang3's DateUtils.parseDate over FastDateParser (z8.k), which is not on the
// class path; nothing calls it.

internal fun NoteUtils2.Companion.richContentList(
    modifier: Modifier?,
    items: List<*>?,
    onItemsChange: Function2<Any?, Any?, Any?>?,
    isEditing: Boolean,
    noteDate: NoteDate,
    onDataUpdate: Function1<Any?, Any?>,
    files: NoteFiles,
    onItemAction: Function2<Any?, Any?, Any?>?,
    menuOptions: MenuOptions,
    searchHit: SearchHit?,
    onScrolledToSearchHit: Function0<Any?>,
    fontSize: Float,
    onUrlClick: Function1<Any?, Any?>,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int
) {
    // Lays items out in a LazyColumn with 16 dp between entries and hands items, the callbacks and
    // shared state to EditorListContent. Bit 1 of defaults replaces modifier with the plain
    // Modifier, and bit 0x200 replaces searchHit with null. No other default bit is read, and
    // there is no skip check.
    val composerImpl = composer
    composerImpl.startRestartGroup(882735341)
    val modifier1 = if ((defaults and 1) != 0) Modifier else modifier
    val searchHit1 = if ((defaults and 0x200) != 0) null else searchHit
    // The same list state object goes both to LazyColumn and to EditorListContent.
    val listState = rememberLazyListState(0, 0, composerImpl, 0, 3)
    composerImpl.startReplaceableGroup(1019430303)
    var remembered = composerImpl.rememberedValue()
    // The SnapshotStateMap is created only when the slot holds the empty marker, so its entries
    // survive recompositions. It is passed to EditorListContent.
    if (remembered == Composer.Empty) {
        remembered = SnapshotStateMap<Any?, Any?>()
        composerImpl.updateRememberedValue(remembered)
    }
    val stateMap = remembered as SnapshotStateMap<Any?, Any?>
    composerImpl.endReplaceableGroup()
    // Only modifier's change bits (slot 0) are forwarded to LazyColumn, with 0x6000 added.
    LazyColumn(
        modifier1, listState, null, false, Arrangement.spacedBy(16.dp), null, null, false,
        EditorListContent(
            items, isEditing, onItemsChange, searchHit1, listState, onScrolledToSearchHit, fontSize,
            files, onUrlClick, noteDate, menuOptions, stateMap, onDataUpdate, onItemAction
        ),
        composerImpl, (changed and 0xe) or 0x6000, 236
    )
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(EditorListRestart(
            modifier1, items, onItemsChange, isEditing, noteDate, onDataUpdate, files, onItemAction,
            menuOptions, searchHit1, onScrolledToSearchHit, fontSize, onUrlClick, changed, changed1, defaults
        ))
    }
}

/**
 * Emits a Spacer whose drawBehind modifier runs onDraw, so the drawn area is sized by modifier
 * alone. 0x5b keeps bit 0 plus the lowest and highest bit of slots 0 and 1. 18 is 2+16, both
 * arguments unchanged, which lets a skipping composer reuse the last output.
 */
internal fun NoteUtils2.Companion.drawCanvas(
    modifier: Modifier,
    onDraw: Function1<Any?, Any?>,
    composer: Composer,
    changed: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-932836462)
    var dirty = if ((changed and 0xe) == 0) {
        (if (composerImpl.changed(modifier)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onDraw)) 32 else 16)
    }
    if ((dirty and 0x5b) == 18 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        Spacer(modifier.drawBehind(onDraw), composerImpl, 0)
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart lambda passes changed or 1. With bit 0 set the masked value can no longer
        // equal 18, so a restarted call always runs its body.
        scope.updateScope { c, _ -> drawCanvas(modifier, onDraw, c, changed or 1) }
    }
}

/**
 * Turns targetState into a Transition through updateTransition and lets crossfadeTransition draw
 * it. Bits 1, 2, 4, 8 and 0x10 of defaults mark targetState, modifier, animationSpec, label and
 * content as defaulted, and each defaulted argument gets a fixed slot code instead of a changed
 * check.
 */
internal fun NoteUtils2.Companion.crossfadeContent(
    targetState: Any?,
    modifier: Modifier?,
    animationSpec: FiniteAnimationSpec<Float>?,
    label: String?,
    content: Function3<Any?, Any?, Any?, Any?>,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-310686752)
    var dirty = if ((defaults and 1) != 0) {
        changed or 6
    } else if ((changed and 0xe) == 0) {
        (if (composerImpl.changed(targetState)) 4 else 2) or changed
    } else {
        changed
    }
    val modifierDefault = defaults and 2
    var modifier1: Modifier? = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(modifier)) 32 else 16)
    }
    val specDefault = defaults and 4
    if (specDefault != 0) {
        dirty = dirty or 0x80
    }
    val labelDefault = defaults and 8
    var label1 = label
    if (labelDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composerImpl.changed(label)) 2048 else 1024)
    }
    if ((defaults and 0x10) != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0xe000) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(content)) 16384 else 8192)
    }
    val animationSpec1: FiniteAnimationSpec<Float>?
    if (specDefault == 4 && (0xb6db and dirty) == 9362 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
        animationSpec1 = animationSpec
    } else {
        if (modifierDefault != 0) {
            modifier1 = Modifier
        }
        animationSpec1 = if (specDefault != 0) tween() else animationSpec
        if (labelDefault != 0) {
            // A defaulted label becomes Crossfade, which updateTransition receives as the
            // transition's label.
            label1 = "Crossfade"
        }
        // updateTransition's flags keep targetState's slot and shift label's slot from bits 10–12
        // down to 4–6, matching its second parameter. crossfadeTransition gets modifier and
        // content slots unchanged and 0x200 in the spec slot. It also gets defaults 4, so the null
        // contentKey is replaced by its default key.
        crossfadeTransition(
            updateTransition(
                targetState, label1, composerImpl,
                (dirty and 8) or (dirty and 0xe) or ((dirty shr 6) and 0x70), 0
            ),
            modifier1, animationSpec1, null, content, composerImpl,
            (dirty and 0x70) or 0x200 or (dirty and 0xe000), 4
        )
    }

    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // changed or 1 keeps the restarted call from passing the skip check. The resolved
        // modifier1, animationSpec1 and label1 are passed back with the original defaults.
        scope.updateScope { c, _ -> crossfadeContent(targetState, modifier1, animationSpec1, label1, content, c, changed or 1, defaults) }
    }
}

/**
 * Tries each pattern in order, with the default time zone and the given locale, or the default
 * locale when locale is null. A pattern succeeds only if z8.k's b returns true and pos.index
 * reaches source.length, so trailing text makes it fail. The first success returns the calendar's
 * time.
 */
@Throws(ParseException::class)
internal fun NoteUtils2.Companion.parseDate(
    source: String,
    locale: Locale?,
    vararg patterns: String
): Date {
    val timeZone = TimeZone.getDefault()
    val parseLocale = locale ?: Locale.getDefault()
    val pos = ParsePosition(0)
    val calendar = Calendar.getInstance(timeZone, parseLocale)
    // Lenient mode lets the calendar roll out-of-range field values into the next unit instead of
    // rejecting them.
    calendar.isLenient = true
    for (pattern in patterns) {
        val dateParser = z8.k(pattern, timeZone, parseLocale)
        // The calendar is cleared before every pattern, so fields set by a failed attempt do not
        // leak into the next one.
        calendar.clear()
        // An IllegalArgumentException from one pattern only moves on to the next pattern.
        try {
            if (dateParser.b(source, pos, calendar) && pos.index == source.length) {
                return calendar.time
            }
        } catch (unused: IllegalArgumentException) {
        }
        // pos is shared across patterns, so its index is reset to 0 before the next try.
        pos.index = 0
    }
    // With no patterns, or none matching, the exception's error offset is -1 rather than a
    // position in source.
    throw ParseException("Unable to parse the date: $source", -1)
}

// Moved from NoteUtils2.kt: the older editor model (EditorItem, ScreenContent ...) exists nowhere and
// its callers use editor/RichContentBlocks.kt.
internal fun NoteUtils2.Companion.parseRichContent(
    content: List<RichContentItem>,
    small: Boolean
): ArrayList<EditorItem> {
    // Converts stored items to editor items in document order. Titles, pictures and blocks map one
    // to one, text may split into several TextEditorItems, and each run of consecutive checklist
    // entries collapses into one ChecklistEditorItem. checklistItems collects Pair(checked, text)
    // values until a non-checklist item or the final flush. Any other item type throws
    // IllegalStateException.
    val newContent = ArrayList<EditorItem>()
    val checklistItems = ArrayList<Any>()
    for (item in content) {
        // The flush runs before the current item is handled, so a pending checklist run is emitted
        // just ahead of the first non-checklist item that follows it.
        flushChecklistItems(checklistItems, newContent, item)
        when (item) {
            is TitleRichContentItem -> newContent.add(
                TitleEditorItem(
                    item.title,
                    item.color
                )
            )

            is TextRichContentItem -> {
                val text = item.text
                // limit is 25000 characters for small content and 1000000 otherwise. Only text of
                // length limit or more is split.
                val limit = if (small) 25000 else 1000000
                val paragraphs: List<String>
                if (text.length < limit) {
                    paragraphs = listOf(text)
                } else {
                    val chunks = ArrayList<String>()
                    // Splitting on blank lines and rejoining neighbours keeps paragraphs whole
                    // where they fit. Example with limit 25000 and three 10000-character
                    // paragraphs: the first two join into 20002 characters, and adding the third
                    // would reach 30002, so the result is two chunks of 20002 and 10000.
                    val parts = text.split("\n\n")
                    var i = 0
                    while (i < parts.size) {
                        var part = parts[i]
                        var nextPart: String? = parts.getOrNull(i + 1)
                        // An empty next part, left by four consecutive newlines, stops the join.
                        // It is then skipped on the following pass because an empty part is never
                        // added.
                        if (part.length <= limit) {
                            // Join following paragraphs while they fit in one chunk.
                            while (nextPart != null && nextPart.length > 0) {
                                if (part.length + nextPart.length >= limit) {
                                    break
                                }
                                part = part + "\n\n" + nextPart
                                i++
                                nextPart = parts.getOrNull(i + 1)
                            }
                            if (part.length > 0) {
                                chunks.add(part)
                            }
                        } else {
                            // A single paragraph longer than limit is cut into limit-sized pieces,
                            // possibly mid-word, and the last piece is shorter.
                            chunks.addAll(part.chunked(limit))
                        }
                        i++
                    }
                    paragraphs = chunks
                }
                for (paragraph in paragraphs) {
                    // Each chunk is parsed on its own and becomes a separate TextEditorItem, so
                    // span offsets are relative to that chunk's markup.text.
                    val markup = MarkupParser.parse(paragraph)
                    // Items whose end comes before their start are reported through
                    // Timber.d and dropped. The rest of the paragraph still loads.
                    val spans = markup.items.mapNotNull { markupItem ->
                        if (markupItem.end < markupItem.start) {
                            Timber.d(Exception("Found reversed MarkupItem $markupItem"))
                            null
                        } else {
                            // Markup types map by ordinal: 0 bold, 1 emphasized, 2 struck, 3
                            // marked, 4 colored. Any higher ordinal throws
                            // NoWhenBranchMatchedException, which aborts the whole conversion.
                            val styleSpec = when (markupItem.type.ordinal) {
                                0 -> RichTextStyle.bold
                                1 -> RichTextStyle.emphasized
                                2 -> RichTextStyle.struck
                                3 -> RichTextStyle.marked
                                4 -> RichTextStyle.colored
                                else -> throw NoWhenBranchMatchedException()
                            }
                            val spanStyle = styleSpec.spanStyle()
                            val start = markupItem.start
                            val end = markupItem.end
                            val tag = styleSpec.tag()
                            // Each range carries the style's SpanStyle and tag over the markup
                            // item's start and end offsets.
                            AnnotatedString.Range(spanStyle, start, end, tag)
                        }
                    }
                    val value = RichTextEditorValue(markup.text, spans, emptyList())
                    // mutableStateOf with structural equality does not notify readers when an
                    // equal value is written.
                    newContent.add(TextEditorItem(mutableStateOf(value, structuralEqualityPolicy())))
                }
            }

            is PicturesRichContentItem -> newContent.add(PicturesEditorItem(item.pictures))

            is BlocksRichContentItem -> newContent.add(
                BlocksEditorItem(
                    BlockEditorValue(
                        item.blocks,
                        true
                    )
                )
            )

            is ChecklistRichContentItem -> checklistItems.add(
                Pair(
                    item.checked,
                    item.text
                )
            )

            else -> {
                throw IllegalStateException("Unsupported RichContentItem: $item")
            }
        }
    }
    // The final null flushes a run that ends the content. With nothing pending it adds nothing.
    flushChecklistItems(checklistItems, newContent, null)
    return newContent
}

/**
 * Emits one ChecklistEditorItem holding all pending pairs, unless item continues the checklist run
 * or nothing is pending. toList copies the pairs before clear empties the shared buffer, so the
 * emitted value keeps them. Example: check, check, text yields one checklist item with two pairs,
 * followed by the text item.
 */
internal fun NoteUtils2.Companion.flushChecklistItems(
    checklistItems: ArrayList<Any>,
    newContent: ArrayList<EditorItem>,
    item: RichContentItem?
) {
    if (item is ChecklistRichContentItem || checklistItems.isEmpty()) {
        return
    }
    newContent.add(ChecklistEditorItem(ChecklistEditorValue(checklistItems.toList(), null)))
    checklistItems.clear()
}

/**
 * Maps each editor item to its storage counterpart in list order and wraps the list in an
 * UndoState. A text item is stored as a DataContentItem built from annotatedText(). Any type not
 * listed throws NoWhenBranchMatchedException.
 */
internal fun NoteUtils2.Companion.toStorageItems(content: ScreenContent): UndoState {
    val items = content.items.map { editorItem ->
        when (editorItem) {
            is ChecklistEditorItem -> ItemsContentItem(editorItem.value.items)
            is PicturesEditorItem -> PicturesContentItem(editorItem.pictures)
            is BlocksEditorItem -> BlocksContentItem(editorItem.value.items)
            is TextEditorItem -> DataContentItem(editorItem.annotatedText())
            is TitleEditorItem -> {
                val title = editorItem.title
                // The stored title is read from title.value.a.c and paired with title.color.
                TitleWithColor(title.value.a.c, title.color)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
    return UndoState(items)
}

/**
 * Rebuilds editor items from an UndoState in order. Each text block gets a fresh
 * structural-equality mutable state, and each blocks item gets a BlockEditorValue with true as its
 * second argument, as parseRichContent does. focusManager is only passed through to ScreenContent.
 */
internal fun NoteUtils2.Companion.toEditorItems(undoState: UndoState, focusManager: J0.k): ScreenContent {
    val items = undoState.blocks.map { block ->
        when (block) {
            is DataContentItem -> TextEditorItem(
                mutableStateOf(RichTextEditorValue(block.text), structuralEqualityPolicy())
            )

            is TitleWithColor -> TitleEditorItem(block.title, block.color)

            is ItemsContentItem -> ChecklistEditorItem(ChecklistEditorValue(block.items, null))

            is PicturesContentItem -> PicturesEditorItem(block.pictures)

            is BlocksContentItem -> BlocksEditorItem(BlockEditorValue(block.blocks, true))

            else -> throw NoWhenBranchMatchedException()
        }
    }
    return ScreenContent(items, focusManager)
}

/**
 * Forwards to richcontent.EditorUtils.showColorPicker, passing a lambda that calls onColorSelected
 * with the picked value.
 */
internal fun NoteUtils2.Companion.showColorPicker(activity: BaseActivity, selectedColor: NoteColor, onColorSelected: Function1<Any?, Any?>) {
    // The body moved to richcontent.EditorUtils.showColorPicker, which the editor calls.
    richcontent.EditorUtils.showColorPicker(activity, selectedColor) { onColorSelected(it) }
}
