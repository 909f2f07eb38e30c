/*
 * Groups stateless helpers for a notes app that stores notebooks as folders and notes as .txt
 * files: getNotePath and getNotebookPath build such paths, and getRootFolder, getParentFolder,
 * getPathSegments and getFolderName take them apart again. Text units are packed into a Long with
 * a unit flag in the upper 32 bits and the float bits in the lower 32; packSp and packInt produce
 * that form, and isUnspecifiedTextUnit and requireSpecifiedTextUnit check it. getDrawable prefers
 * the themed AppCompat path and uses the shared nativeDrawableEnabled flag to switch to
 * ResourcesCompat for good after a NoClassDefFoundError. The composables draw notebook rows,
 * picker rows, a terms and restore section and animated content, and they report clicks only
 * through their callbacks.
 */
package util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.pager.PagerLayoutInfo
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.module.GlideModule
import com.google.api.services.drive.model.Change
import app.views.EmptyState
import app.di.MetadataKey
import java.io.Reader
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import app.ui2.CloudClient
import app.ui.state.ResourceText
import okhttp3.HttpUrl
import okhttp3.MediaType
import org.apache.http.params.HttpParams
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import nl.prinelia.notes.helpers.findActivity
import app.ui2.ContentState
import nl.prinelia.notes.sync.exceptions.IllegalTitleException
import app.notes2.Notebook2 as Notebook
import theme.Dimens
import app.metadata.MetadataString
import app.metadata.MetadataValue

@Suppress("DEPRECATION", "deprecation")
object NotesUtils {

    @Volatile
    @JvmField
    var nativeDrawableEnabled = true

    @JvmField
    var cachedVector: androidx.compose.ui.graphics.vector.ImageVector? = null

    /**
     * Returns the viewport length along the pager's scroll direction: the height for a vertical
     * pager and the width otherwise.
     */
    fun getMainAxisSize(current: PagerLayoutInfo): Int {
        val size = current.viewportSize
        return if (current.orientation == Orientation.Vertical) size.height else size.width
    }

    /**
     * Returns the first folder of a path, or "" for a top-level entry. Trace "/a/b/note.txt": the
     * slash is stripped, the split gives [a, b, note.txt], the .txt name is removed, and the
     * result is "a". Both "note.txt" and "a/" leave one segment and give "". An empty path leaves
     * no segments and also gives "".
     */
    fun getRootFolder(path: String): String {
        var p = if (path.startsWith("/")) path.substring(1) else path
        p = if (p.endsWith("/")) p.substring(0, p.length - 1) else p
        // Removes trailing empty segments by reversing, dropping and reversing back, so a path
        // such as "a//" does not count its empty pieces as folders.
        return p.split("/").reversed().dropWhile { it.isEmpty() }.reversed().toTypedArray().let { dirs ->
            when {
                dirs.size == 1 -> ""
                p.endsWith(".txt") -> dirs.copyOfRange(0, dirs.size - 1).getOrNull(0) ?: ""
                else -> dirs.getOrNull(0) ?: ""
            }
        }
    }

    /**
     * Returns the containing folder with a leading slash. "/a/b/c.txt" becomes "a/b/c", is cut at
     * the last slash and gives "/a/b". "a/b/" gives "/a", and "/note.txt" has no slash left after
     * trimming, so it gives "/".
     */
    fun getParentFolder(path: String): String {
        var p = path
        if (p.startsWith("/")) {
            p = p.drop(1)
        }
        // Only one suffix is stripped, so ".txt" is checked before a trailing slash.
        if (p.endsWith(".txt")) {
            p = p.dropLast(4)
        } else if (p.endsWith("/")) {
            p = p.dropLast(1)
        }
        if (!p.contains('/')) {
            return "/"
        }
        val lastSlash = p.lastIndexOf("/")
        if (lastSlash != -1) {
            p = p.substring(0, lastSlash)
        }
        return "/" + p
    }

    // 4294967296L (1 shl 32) is the packed sp unit type
    fun packSp(value: Double): Long {
        // The double is narrowed to Float before packing. For example, packSp(18.0) yields
        // 0x1_0000_0000 OR the bits of 18f, which isUnspecifiedTextUnit treats as specified.
        return packLongFloat(4294967296L, value.toFloat())
    }

    /**
     * In spite of its name, this packs the receiver as an sp value exactly like packSp. For
     * example, 16.unpackInt() equals packSp(16.0).
     */
    fun Int.unpackInt(): Long {
        return packLongFloat(4294967296L, this.toFloat())
    }

    /** The same packing for compiled Java callers: packInt(18) is 18.sp. */
    @JvmStatic
    fun packInt(value: Int): Long = value.unpackInt()

    /**
     * False for a null Uri. Otherwise it needs both the "content" scheme and the "media"
     * authority, so another content provider's Uri gives false.
     */
    fun Uri?.isMediaStoreUri(): Boolean {
        return this != null && "content" == scheme && "media" == authority
    }

    fun MediaType.isTextMimeType(): Boolean {
        return type == "text" ||
                (type == "application" && arrayOf("html", "xml").contains(subtype))
    }

    /**
     * A packed value counts as unspecified when bits 32 to 39 are all zero. Those are the bits
     * packLongFloat sets from its unitType, so any value made by packSp has bit 32 set and passes.
     */
    fun isUnspecifiedTextUnit(packed: Long): Boolean {
        return (packed and 0xff00000000L) == 0L
    }

    /**
     * Without a theme, the drawable is resolved against the given context as is. With a theme, the
     * wrapper is set to the theme's resource configuration before any resources are read from it,
     * because an override configuration can only be applied before first use.
     */
    fun getThemedDrawable(context: Context, id: Int, theme: Resources.Theme?): Drawable? {
        var themedContext = context
        if (theme != null) {
            val wrapper = ContextThemeWrapper(themedContext, theme)
            wrapper.applyOverrideConfiguration(theme.resources.configuration)
            themedContext = wrapper
        }
        return AppCompatResources.getDrawable(themedContext, id)
    }

    /**
     * OkHttp gives a URL with a trailing slash, such as "/a/b/", the segments [a, b, ""], so
     * dropping the last index yields "/a/b". The root path is [""], so the list is never empty and
     * indexing it is in range.
     */
    fun removeTrailingEmptySegment(url: HttpUrl): HttpUrl {
        val segments = url.pathSegments
        val lastIndex = segments.size - 1
        if (segments[lastIndex] == "") {
            val builder = url.newBuilder()
            // Puts a lone empty segment back when the list would become empty.
            builder.removePathSegment(lastIndex)
            return builder.build()
        }
        return url
    }

    fun walkParentViews(connection: InputConnection?, info: EditorInfo, view: View) {
        if (connection != null && info.hintText == null) {
            // Walks up the view hierarchy without taking anything from it
            var parent = view.parent
            while (parent is View) {
                parent = parent.parent
            }
        }
    }

    /**
     * The float's raw bits are masked to the low 32 bits before the OR, so the sign extension of
     * negative bit patterns cannot overwrite the unit bits in the upper half.
     */
    fun packLongFloat(unitType: Long, value: Float): Long {
        return unitType or (value.toBits().toLong() and 0xffffffffL)
    }

    /**
     * Loads the named class, creates it through its no-argument constructor and checks that it is
     * a GlideModule. The instance is then discarded, so the call only validates. A missing class
     * becomes an IllegalArgumentException. Every reflective construction failure becomes a
     * RuntimeException through throwModuleInstantiationError.
     */
    fun applyTo(className: String) {
        val clazz: Class<*> = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }

        val module: Any = try {
            clazz.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: IllegalAccessException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: NoSuchMethodException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: InvocationTargetException) {
            throwModuleInstantiationError(clazz, e)
        }

        if (module !is GlideModule) throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    /**
     * Copies the whole stream into a String in 8192-char chunks until read returns -1. The reader
     * is not closed here, so the caller still owns it.
     */
    fun read(reader: Reader): String {
        val writer = StringWriter()
        val buffer = CharArray(8192)
        var count: Int

        while (reader.read(buffer).also { count = it } >= 0) {
            writer.write(buffer, 0, count)
        }

        return writer.toString()
    }

    /**
     * Removes the first occurrence of the item, then returns null instead of an empty list. For
     * example, [x] with x removed gives null, and a null list stays null.
     */
    fun removeAndNullIfEmpty(item: Any?, list: ArrayList<Any?>?): ArrayList<Any?>? {
        return if (list != null) {
            list.remove(item)
            if (list.isEmpty()) null else list
        }
        else null
    }

    /**
     * Turns a user title into a name usable as a file name, or throws IllegalTitleException
     * carrying the original title when nothing survives. Trace "  ..My:Note?\t2..  ": the tab
     * becomes a space, the text is trimmed, ':' and '?' are removed, and the edge dots are
     * dropped, which gives "My:Note 2" minus the colon, that is "MyNote 2". Double quotes become
     * apostrophes instead of being removed.
     */
    fun checkSanitizedTitle(title: String): String {
        val sanitized = title
            .replace("""[\t\n\r]+""".toRegex(), " ")
            .trim()
            .replace("/", "")
            .replace("?", "")
            .replace(">", "")
            .replace("<", "")
            .replace(":", "")
            .replace("|", "")
            .replace("*", "")
            .replace("\"", "'")
            .dropWhile { it == '.' }
            .dropLastWhile { it == '.' }
            .let { text ->
                // Drops characters outside the Basic Multilingual Plane
                buildString(text.length) {
                    // For a supplementary code point, the index skips both of its chars. For any
                    // other value it advances by one, so each char in the Basic Multilingual Plane
                    // is copied exactly once.
                    var i = 0
                    while (i < text.length) {
                        val codePoint = text.codePointAt(i)
                        if (codePoint > 65535) {
                            i += Character.charCount(codePoint)
                            continue
                        }
                        appendCodePoint(codePoint)
                        i++
                    }
                }
            }
            .trim()
        // Empty only after all steps have run. For example, "..." or "/?*" ends up empty and
        // throws.
        return if (sanitized.isNotEmpty()) {
            sanitized
        } else {
            throw IllegalTitleException(title)
        }
    }

    /**
     * Declared as Nothing, so applyTo can call it inside its try expression without giving a value
     * for the module.
     */
    fun throwModuleInstantiationError(
        clazz: Class<*>,
        e: ReflectiveOperationException
    ): Nothing {
        throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
    }

    /**
     * With the defaults, the capacity of 0 makes a rendezvous channel: each send suspends until a
     * receiver takes the element.
     */
    fun <E> createChannel(
        capacity: Int = 0,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    ): Channel<E> =
        // Moved to NotesUtils.internal.kt (the body of Channel() builds the internal
        // BufferedChannel and ConflatedBufferedChannel).
        Channel(capacity, onBufferOverflow)

    /**
     * Draws a full-width notebook row. The row takes clicks only while isEnabled, and the overflow
     * menu is drawn only then too. Compact mode uses a 24dp icon and 16sp title, and the normal
     * mode uses 28dp and 18sp.
     */
    @Composable
    fun NotebookItem(
        title: String,
        summary: String,
        isCompact: Boolean,
        isEnabled: Boolean,
        onClick: () -> Unit,
        onMenuItemClick: () -> Unit,
    ) {
        val iconSize = if (isCompact) 24 else 28
        val iconSpacing = if (isCompact) Dimens.compactIconEndSpacing else Dimens.iconEndSpacing
        val fontSize = (if (!isCompact) 18 else 16).sp
        // Kept with remember rather than saved state, so an open menu closes when this composable
        // leaves the composition.
        val menuExpanded = remember { mutableStateOf(false) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = isEnabled) { onClick() }
                .padding(horizontal = Dimens.itemHorizontalPadding, vertical = Dimens.itemVerticalPadding)
        ) {
            Icon(
                painter = painterResource(2131230977),
                contentDescription = null,
                modifier = Modifier.size(iconSize.dp).align(Alignment.CenterVertically),
                tint = colorResource(2131099682)
            )
            Spacer(Modifier.width(iconSpacing))
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    Modifier.fillMaxWidth(),
                    fontSize = fontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(textDirection = TextDirection.Content)
                )
                CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
                    Text(text = summary)
                }
            }
            Spacer(Modifier.width(Dimens.itemVerticalPadding))
            if (isEnabled) {
                Box(Modifier.align(Alignment.CenterVertically)) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = null,
                        modifier = Modifier
                            .testTag("notebookItemMenu")
                            .clickable { menuExpanded.value = true },
                        tint = colorResource(2131099682)
                    )
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false }
                    ) {
                        // The menu is closed before onMenuItemClick runs, so a callback that
                        // navigates away does not leave the menu showing. The item has no content
                        // of its own.
                        DropdownMenuItem(onClick = {
                            menuExpanded.value = false
                            onMenuItemClick()
                        }) {}
                    }
                }
            }
        }
    }

    /**
     * Draws a picker row that always takes clicks. When showIcon is true, the icon gets a spacer
     * on each side; when false, the title starts right at the horizontal padding.
     */
    @Composable
    fun NotebookPickerItem(
        title: String,
        showIcon: Boolean = true,
        onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .fillMaxWidth()
                .background(colorResource(2131100509))
                .padding(horizontal = Dimens.itemHorizontalPadding, vertical = Dimens.pickerItemVerticalPadding)
        ) {
            if (showIcon) {
                Spacer(Modifier.width(Dimens.iconStartSpacing))
                Icon(
                    painter = painterResource(2131230977),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp).align(Alignment.CenterVertically),
                    tint = colorResource(2131100513)
                )
                Spacer(Modifier.width(Dimens.iconEndSpacing))
            }
            Text(
                title,
                Modifier.weight(1f).align(Alignment.CenterVertically),
                color = colorResource(2131100516),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * Shows a terms text with two tappable links and a restore area that has several pages.
     * onRestoreClick is given a setter it can call with the page to show next, and the caller
     * decides when to call it.
     */
    @Composable
    fun TermsAndRestoreSection(
        onTermsClick: () -> Unit,
        onPrivacyClick: () -> Unit,
        onRestoreClick: ((Int) -> Unit) -> Unit,
    ) {
        val context = LocalContext.current
        val restorePage = remember { mutableStateOf(0) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                stringResource(2131886752),
                Modifier.padding(vertical = 8.dp),
                color = colorResource(2131099680),
                fontSize = 28.sp
            )
            val termsText = context.getString(2131886792)
            val privacyText = context.getString(2131886695)
            val fullText = context.getString(2131886285, termsText, privacyText)
            val linkStyle = SpanStyle(color = MaterialTheme.colors.primary)
            // The link ranges are found by searching the formatted sentence for the exact link
            // strings. For example, if fullText is "Read Terms and Privacy" and termsText is
            // "Terms", the range runs from 5 up to 10.
            val termsStart = fullText.indexOf(termsText)
            val termsEnd = termsText.length + termsStart
            val privacyStart = fullText.indexOf(privacyText)
            val privacyEnd = privacyText.length + privacyStart
            val annotatedText = AnnotatedString(
                fullText,
                spanStyles = listOf(
                    AnnotatedString.Range(linkStyle, termsStart, termsEnd),
                    AnnotatedString.Range(linkStyle, privacyStart, privacyEnd)
                )
            )
            // A tap is matched against the half-open range of each link, terms first. Taps outside
            // both ranges do nothing.
            ClickableText(
                text = annotatedText,
                style = TextStyle(color = colorResource(2131099682), fontSize = 16.sp, lineHeight = 22.sp),
                onClick = { offset ->
                    if (offset in termsStart until termsEnd) {
                        onTermsClick()
                    } else if (offset in privacyStart until privacyEnd) {
                        onPrivacyClick()
                    }
                }
            )
            Divider(Modifier.padding(top = 24.dp, bottom = 12.dp))
            Text(
                stringResource(2131886715),
                Modifier.padding(vertical = 8.dp),
                color = colorResource(2131099680),
                fontSize = 28.sp
            )
            // Pages 0 to 3 each pick a description string. Any other page value throws
            // IllegalStateException as soon as this recomposes, so the setter passed to
            // onRestoreClick must only receive 0 to 3.
            val descriptionRes = when (restorePage.value) {
                0 -> 2131886406
                1 -> 2131886289
                2 -> 2131886288
                3 -> 2131886287
                else -> throw IllegalStateException("Unknown restore page")
            }
            Text(
                stringResource(descriptionRes),
                color = colorResource(2131099682),
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
            Spacer(Modifier.height(16.dp))
            // The OK button only hands the page setter to onRestoreClick, and the page changes
            // only if the caller invokes it.
            Button(onClick = { onRestoreClick { page -> restorePage.value = page } }) {
                Text(stringResource(android.R.string.ok))
            }
            // Cancel appears only past the first page and always returns to page 0.
            if (restorePage.value > 0) {
                Spacer(Modifier.height(4.dp))
                Button(
                    onClick = { restorePage.value = 0 },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(2131100584),
                        contentColor = colorResource(2131099706)
                    )
                ) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
        }
    }

    /**
     * Animates between ContentState values. A new animation starts only when contentKey gives a
     * different key, and the default compares the states themselves. Each state's content is drawn
     * inside a Box that carries the given modifier.
     */
    @Composable
    fun AnimatedViewDataResource(
        viewDataResource: ContentState,
        modifier: Modifier,
        contentKey: (ContentState) -> Any? = { it },
        content: @Composable (ContentState) -> Unit,
    ) {
        val activity = LocalContext.current.findActivity()
        updateTransition(viewDataResource, label = "ViewDataResourceTransition")
            .AnimatedContent(contentKey = contentKey) { state ->
                Box(modifier) {
                    content(state)
                }
            }
    }

    /**
     * Returns the first change with an equal file id, or null when there is none.
     */
    fun findChangeByFileId(fileId: String, changes: List<Change>): Change? {
        return changes.firstOrNull { it.fileId == fileId }
    }

    /**
     * Creates a new list when given null, and returns the same instance otherwise. The item is
     * appended only when no equal element is present, so calling it twice with x still leaves one
     * x.
     */
    fun addIfAbsent(item: Any?, list: ArrayList<Any?>?): ArrayList<Any?> {
        val result = list ?: ArrayList()
        if (!result.contains(item)) {
            result.add(item)
        }
        return result
    }

    /**
     * Appends without checking for an existing key, so the same key can be stored more than once.
     * findStringEntry then returns the value added first.
     */
    fun addStringEntry(entries: ArrayList<Pair<Any?, Any?>>, key: MetadataKey, value: String): Boolean {
        val entryValue = MetadataString(value)
        return entries.add(Pair(key.key, entryValue))
    }

    /**
     * Size class 2 maps to 840, size class 1 to 600, and every other value to 0.
     */
    fun breakpointWidth(sizeClass: Int): Float {
        return if (sizeClass == 2) 840f else if (sizeClass == 1) 600f else 0f
    }

    /**
     * Slashes and double quotes are removed before trimming. For example, the title " A/B "
     * becomes "/AB".
     */
    fun getNotebookFolderName(notebook: Notebook): String {
        return "/" + notebook.title.replace("/", "").replace("\"", "").trim()
    }

    /**
     * Adds only one parent level. For example, parent "Work" and notebook "Ideas" give
     * "/Work/Ideas", and a null parent gives "/Ideas".
     */
    fun getNotebookPath(notebook: Notebook, parent: Notebook?): String {
        return (if (parent != null) getNotebookFolderName(parent) else "") + getNotebookFolderName(notebook)
    }

    /**
     * A null or root notebook places the note at the top level, so "Plan" becomes "/Plan.txt".
     * Otherwise the result looks like "/Work/Ideas/Plan.txt". The title is cleaned less strictly
     * here than by checkSanitizedTitle.
     */
    fun getNotePath(notebook: Notebook?, parent: Notebook?, noteTitle: String): String {
        val folder = if (notebook != null && !notebook.isRoot) getNotebookPath(notebook, parent) + "/" else "/"
        return folder + noteTitle.replace("/", "").replace("\"", "").trim() + ".txt"
    }

    /**
     * The button action builds its intent from the lambda's receiver through
     * activityIntentFactory.createIntent and starts it.
     */
    fun createEmptyState(activityIntentFactory: CloudClient): EmptyState {
        return EmptyState(
            title = ResourceText(2131886698),
            primaryButton = ResourceText(2131886160),
            primaryButtonAction = { startActivity(activityIntentFactory.createIntent(this)) },
            imageResId = 2131230995
        )
    }

    /**
     * Throws for any value whose unit bits checked by isUnspecifiedTextUnit are zero, including
     * 0L.
     */
    fun requireSpecifiedTextUnit(packed: Long) {
        if (isUnspecifiedTextUnit(packed)) {
            throw IllegalArgumentException("Cannot perform operation for Unspecified type.")
        }
    }

    /**
     * All four edges count as inside. For example, with a rect from 0 to 10 on both axes, the
     * point (10, 0) is contained.
     */
    fun containsInclusive(rect: Rect, x: Float, y: Float): Boolean {
        return x <= rect.right && rect.left <= x && y <= rect.bottom && rect.top <= y
    }

    fun sameValue(first: Int, second: Int): Boolean {
        return first == second
    }

    // The paragraph lookups (findParagraphByIndex, findParagraphByLineIndex, findParagraphByY,
    // forEachParagraphInRange) were moved to NotesUtils.internal.kt: they take ui-text's internal
    // ParagraphInfo.

    /**
     * Keys are compared by label. Returns null when no entry matches or its value is not a
     * StringEntryValue; a value that is not an EntryValue makes the cast throw.
     */
    fun findStringEntry(entries: ArrayList<Pair<Any?, Any?>>, key: MetadataKey): String? {
        // Only the first pair whose key equals key.key is checked, even if a later pair with the
        // same key holds a string.
        val entry = entries.firstOrNull { it.first == key.key }
        val entryValue = entry?.second as MetadataValue?
        return (entryValue as? MetadataString)?.value
    }

    /**
     * Splits on "/", drops trailing empty pieces and one leading empty piece, and removes a final
     * .txt name. Trace "/a/b/c.txt": the split gives ["", a, b, c.txt], which becomes [a, b].
     * "a/b/" also gives [a, b], and "" gives an empty array.
     */
    fun getPathSegments(path: String): Array<String> {
        var segments = path.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (segments.isNotEmpty() && segments[0] == "") {
            segments = segments.copyOfRange(1, segments.size)
        }
        return if (segments.isNotEmpty() && segments[segments.size - 1].endsWith(".txt")) {
            segments.copyOfRange(0, segments.size - 1)
        } else {
            segments
        }
    }

    fun getFolderName(path: String): String {
        // A path without a slash is prefixed with one, so "Notes" gives "Notes". "note.txt" gives
        // "" because its only segment is a .txt name. "/a/b/c.txt" gives "b".
        val segments = getPathSegments(if (path.indexOf('/') == -1) "/$path" else path)
        return if (segments.isEmpty() || segments[0].endsWith(".txt")) "" else segments[segments.size - 1]
    }

    /**
     * Tries the themed AppCompat lookup first while the flag allows it. If that path fails with
     * NoClassDefFoundError or Resources.NotFoundException, the code falls through to
     * ResourcesCompat. That fallback uses the given theme, or the target context's own theme when
     * none is passed.
     */
    fun getDrawable(ourContext: Context, targetContext: Context, id: Int, theme: Resources.Theme?): Drawable? {
        try {
            if (nativeDrawableEnabled) {
                return getThemedDrawable(targetContext, id, theme)
            }
        } catch (e: NoClassDefFoundError) {
            // Switching the flag off means later calls go straight to ResourcesCompat instead of
            // failing in the same way again.
            nativeDrawableEnabled = false
        } catch (e: IllegalStateException) {
            // For the own package the IllegalStateException propagates. For another package it
            // falls back to ContextCompat without the theme.
            if (ourContext.packageName == targetContext.packageName) {
                throw e
            }
            return ContextCompat.getDrawable(targetContext, id)
        } catch (e: Resources.NotFoundException) {
        }
        val drawableTheme = theme ?: targetContext.theme
        return ResourcesCompat.getDrawable(targetContext.resources, id, drawableTheme)
    }
}
