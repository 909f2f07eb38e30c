/*
 * Gathers static helpers around one abstract font loader whose two shared methods turn a stream or
 * a raw resource into a Typeface by way of a temporary file. The companion object imports note
 * backups from a URI, resolves a Koin root scope, and saves and loads a locale string in a small
 * private XML file. It also encodes sorted byte strings into a trie of 32-bit ints, copies lists
 * and maps into read-only ones, and answers integer checks that depend on the SDK level or on one
 * bit. The locale writer and reader share one file name and one XML layout, so a change to either
 * side must be matched in the other.
 */
package app.richcontent

import android.app.Activity
import android.app.Dialog
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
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
import androidx.core.graphics.TypefaceCompatUtil

import base.BaseActivity
import app.analytics.AnalyticsEvent
import app.analytics.Analytics
import app.backup.BackupImporter
import app.notes.util.AppUtils
import app.storage2.AppFileLocations
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import notes.model.LocalFile
import app.richcontent.BlockEditorValue
import app.checklist.ChecklistEditorValue
import app.notes2.NoteColor
import app.content.BlocksContentItem
import app.content.DataContentItem
import app.content.PicturesContentItem
import app.content.TitleWithColor
import app.content.UndoState
import app.markup.MarkupParser
import app.notes.usecase.SaveNoteUseCase
import app.richtext.RichTextEditorValue
import app.richtext.RichTextStyle
import app.richtext2.TextRichContentItem
import app.richtext2.TitleRichContentItem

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

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import org.koin.core.scope.Scope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import timber.log.Timber
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.core.content.ContextCompat
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.draw.drawBehind
import androidx.compose.runtime.internal.composableLambda

/**
 * Subclasses supply the two abstract font factories. The stream and resource loaders here are
 * shared and need no subclass state.
 */
abstract class NoteUtils2 {
    init {
        // Allocated but never stored.
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Left to subclasses. Nothing in this class calls it.
     */
    abstract fun createFontFromItems(
        context: Context,
        items: Array<androidx.core.provider.FontsContractCompat.FontInfo>,
        cookieSeed: Int
    ): Typeface?

    abstract fun createFontFromResource(
        context: Context,
        fontFamilyResource: androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        resources: Resources,
        id: Int
    ): Typeface?

    fun createFontFromStream(context: Context, `is`: InputStream): Typeface? {
        // With no temp file there is nothing to load from, so the result is null.
        val tempFile = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            // A failed copy gives null. Once the temp file exists, the finally block below deletes
            // it on every path, including success.
            if (!TypefaceCompatUtil.copyToFile(tempFile, `is`)) {
                return null
            }
            // Typeface.createFromFile throws a RuntimeException for data it cannot read. The catch
            // below turns that into null, so callers see only a Typeface or null.
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Works like createFontFromStream, but copies the raw resource resId into the temp file
     * instead of reading a stream.
     */
    fun createFontFromResourceId(
        context: Context,
        res: Resources,
        resId: Int,
        path: String,
        cookie: Int
    ): Typeface? {
        val tempFile = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, res, resId)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            // The font file could not be loaded.
            return null
        } finally {
            tempFile.delete()
        }
    }

    companion object {
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun importFromUri(
            activity: NotesActivity, saveNoteUseCase: SaveNoteUseCase,
            backupImporter: BackupImporter,
            fileLocations: AppFileLocations,
            uri: Uri,
            filename: String, analyticsManager: Analytics
        ) {
            // Only "file" and "content" URIs are handled. Any other scheme, and any name ending
            // in neither ".notesbackup.zip" nor ".notesbackup", goes to Timber.e.
            when (uri.scheme) {
                "file" -> {
                    // The two suffixes never both match. A name ending in ".notesbackup.zip" ends
                    // in ".zip", so "a.notesbackup.zip" sets only isZip and "a.notesbackup" sets
                    // only isLegacyZip.
                    val isZip = filename.endsWith(".notesbackup.zip")
                    val isLegacyZip = filename.endsWith(".notesbackup")
                    val path = uri.path!!
                    if (isZip) {
                        analyticsManager.logEvent(AnalyticsEvent.ZIP_BACKUP)
                        // A zip backup is not read here. The URI goes to BackupsActivity in the
                        // "importUri" extra.
                        val intent = Intent(activity, BackupsActivity::class.java).putExtra("importUri", uri)
                        activity.startActivity(intent)
                    } else if (isLegacyZip) {
                        analyticsManager.logEvent(AnalyticsEvent.NOTESBACKUP_FILE)
                        // The import runs in the activity's lifecycleScope, so this function
                        // returns before it ends, and the import is cancelled if the activity is
                        // destroyed first.
                        activity.lifecycleScope.launch {
                            backupImporter.importBackup(LocalFile(File(path)), null)
                        }
                    } else Timber.e("Unsupported file format")
                }

                "content" -> {
                    val isZip = filename.endsWith(".notesbackup.zip")
                    val isLegacyZip = filename.endsWith(".notesbackup")
                    if (isZip) {
                        analyticsManager.logEvent(AnalyticsEvent.ZIP_BACKUP)
                        val intent = Intent(activity, BackupsActivity::class.java).putExtra("importUri", uri)
                        activity.startActivity(intent)
                    } else if (isLegacyZip) {
                        // openInputStream can throw FileNotFoundException, which is declared on
                        // this function and passed to the caller. The importer reads files, so the
                        // stream is copied to the import archive first.
                        val input = activity.getContentResolver().openInputStream(uri)
                            ?: throw FileNotFoundException(uri.toString())
                        // The content is copied on the calling thread before the coroutine starts.
                        // input.use closes the stream even when the copy throws.
                        val file = fileLocations.importArchive.value
                        input.use { AppUtils.copyToFile(it, file) }
                        activity.lifecycleScope.launch {
                            backupImporter.importBackup(LocalFile(file), null)
                        }
                    } else {
                        Timber.e("Unsupported file format.")
                    }
                }

                else -> Timber.e("Unknown URI")
            }
        }

        /**
         * The result is the root scope of whichever Koin instance the component resolves through.
         */
        @JvmStatic
        @OptIn(KoinInternalApi::class)
        fun rootScopeOf(callbacks: ComponentCallbacks): Scope {
            // Components that implement KoinComponent resolve through their own getKoin(). All
            // others need the global Koin to be started already, or this throws.
            return if (callbacks is KoinComponent) {
                callbacks.getKoin().scopeRegistry.rootScope
            } else {
                val application = GlobalContext.get()
                application.scopeRegistry.rootScope
            }
        }

        @JvmStatic
        fun storeAppLocales(context: Context, appLocales: String) {
            // An empty string clears the record: the file is deleted and nothing is written.
            // readAppLocales then finds no file and returns "".
            if (appLocales == "") {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                return
            }
            val fos: FileOutputStream
            try {
                // MODE_PRIVATE replaces any earlier record with this one.
                fos = context.openFileOutput(
                    "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file",
                    Context.MODE_PRIVATE
                )
            } catch (e: FileNotFoundException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : " +
                            "FileNotFoundException: Cannot open file " +
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file" +
                            " for writing "
                )
                // The open failed, so nothing is written and the old file, if any, is left as it
                // was.
                return
            }
            val serializer = Xml.newSerializer()
            try {
                serializer.setOutput(fos, null)
                // The file holds one element, written as <locales application_locales="..."/>.
                // readAppLocales looks for exactly this tag and attribute.
                serializer.startDocument("UTF-8", true)
                serializer.startTag(null, "locales")
                serializer.attribute(null, "application_locales", appLocales)
                serializer.endTag(null, "locales")
                serializer.endDocument()
                Log.d(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : " +
                            "app-locales: " +
                            appLocales +
                            " persisted successfully."
                )
            } catch (e: java.lang.Exception) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : Failed to persist app-locales: $appLocales",
                    e
                )
            } finally {
                try {
                    // A failure while closing is ignored, because the outcome was already logged
                    // above.
                    fos.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun readAppLocales(context: Context): String {
            val fis: FileInputStream
            // Stays "" unless a "locales" tag is found, so every failure path below ends with an
            // empty result.
            var appLocales = ""
            try {
                fis = context.openFileInput(
                    "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                )
            } catch (e: FileNotFoundException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : " +
                            "Locales record file not found: " +
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                )
                return ""
            }
            try {
                val parser = Xml.newPullParser()
                parser.setInput(fis, "UTF-8")
                // Before the first next() the depth is 0. The loop ends at the end of the document
                // or at an end tag at that outer depth.
                val depth = parser.depth
                var type: Int
                while (((parser.next().also { type = it }) != XmlPullParser.END_DOCUMENT) &&
                    (type != XmlPullParser.END_TAG || parser.depth > depth)
                ) {
                    // Only start tags are checked. The first one named "locales" supplies the
                    // value and ends the loop.
                    if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) continue
                    if (parser.name == "locales") {
                        appLocales = parser.getAttributeValue(null, "application_locales")
                        break
                    }
                }
            } catch (e: XmlPullParserException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Unable to parse through file :" +
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                )
            } catch (e: IOException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Unable to parse through file :" +
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                )
            } finally {
                try {
                    fis.close()
                } catch (e: IOException) {
                }
            }
            // An empty result deletes the file. A file with no "locales" tag, or one that could
            // not be parsed, is removed, so the next read fails fast on the missing file.
            if (appLocales.isNotEmpty()) {
                Log.d(
                    "AppLocalesStorageHelper", "Reading app Locales : " +
                            "Locales read from file: " +
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file" +
                            " , appLocales: " +
                            appLocales
                )
            } else {
                context.deleteFile(
                    "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                )
            }
            return appLocales
        }

        @JvmStatic
        fun appendPlaceholders(count: Int, builder: StringBuilder) {
            // A count of 3 appends "?,?,?". A count of 0 or less appends nothing, because the
            // range is empty.
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }

        @JvmStatic
        fun writeTrieNode(
            nodeOffset: Long,
            node: okio.Buffer,
            byteStringOffset: Int,
            byteStrings: ArrayList<okio.ByteString>,
            fromIndex: Int,
            toIndex: Int,
            indexes: ArrayList<Int>
        ) {
            // Appends one node, and recursively its children, for the strings
            // byteStrings[fromIndex until toIndex], all of which already match up to
            // byteStringOffset. The range must be sorted, because equal bytes are grouped by
            // comparing neighbours and a shared prefix is found by comparing only the first and
            // last string. Every value is written with writeInt. String indexes are never negative, so a
            // negative entry marks a child offset and -1 means "no index". Example: "abc" and
            // "abd" at offset 0 give a scan node (-2, -1, 'a', 'b', then a negated child offset),
            // and that child is a select node at offset 2 over 'c' and 'd'.
            require(fromIndex < toIndex)
            // Every string must be at least byteStringOffset long. The bytes before that offset
            // were consumed by parent nodes.
            for (i in fromIndex until toIndex) {
                require(byteStrings[i].size >= byteStringOffset)
            }

            var from = fromIndex
            var fromValue = byteStrings[from]
            val toValue = byteStrings[toIndex - 1]
            val prefixIndex: Int
            // Because the range is sorted, a string that ends at this offset comes first. Its
            // index becomes this node's prefix index, and the remaining strings start at from + 1.
            if (byteStringOffset == fromValue.size) {
                // The first string ends here: its index belongs to this node.
                prefixIndex = indexes[from]
                from++
                fromValue = byteStrings[from]
            } else {
                prefixIndex = -1
            }

            // In a sorted range whose strings share bytes up to this offset, a first and last byte
            // that differ mean at least two branches.
            if (fromValue[byteStringOffset] != toValue[byteStringOffset]) {
                // A select node: one branch per distinct byte.
                var selectChoiceCount = 1
                // Equal bytes sit next to each other, so each change between neighbours starts a
                // new branch. For bytes c, c, d the count is 2.
                for (i in from + 1 until toIndex) {
                    if (byteStrings[i - 1][byteStringOffset] != byteStrings[i][byteStringOffset]) {
                        selectChoiceCount++
                    }
                }
                // Offsets count ints, not bytes. The children start after the 2 header ints, one
                // byte int per choice and one entry int per choice. At nodeOffset 0 with an empty
                // buffer and 2 choices, that is 0 + 0 + 2 + 4 = 6.
                val childNodesOffset = node.size / 4 + nodeOffset + 2 + selectChoiceCount * 2

                node.writeInt(selectChoiceCount)
                node.writeInt(prefixIndex)

                for (i in from until toIndex) {
                    val rangeByte = byteStrings[i][byteStringOffset]
                    if (i == from || rangeByte != byteStrings[i - 1][byteStringOffset]) {
                        // Masking with 0xff keeps the byte in 0..255, so it is never negative. The
                        // bytes come out in ascending order because the range is sorted.
                        node.writeInt(rangeByte.toInt() and 0xff)
                    }
                }

                // Child nodes are built in a separate buffer and appended with writeAll only after every
                // entry of this node is written. The offsets computed above rely on that layout.
                val childNodes = okio.Buffer()
                // Each pass covers one run of strings that share the byte at this offset. rangeEnd
                // is the first string with a different byte, or toIndex if there is none.
                var rangeStart = from
                while (rangeStart < toIndex) {
                    val rangeByte = byteStrings[rangeStart][byteStringOffset]
                    var rangeEnd = toIndex
                    for (i in rangeStart + 1 until toIndex) {
                        if (rangeByte != byteStrings[i][byteStringOffset]) {
                            rangeEnd = i
                            break
                        }
                    }

                    // A branch holding one string that ends just after this byte stores that
                    // string's index, which is not negative, and needs no child node.
                    if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings[rangeStart].size) {
                        node.writeInt(indexes[rangeStart])
                    } else {
                        // The child's position in the whole encoding is childNodesOffset plus the
                        // ints already in childNodes, negated to mark it as an offset. The first
                        // child at offset 6 is written as -6.
                        node.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
                        writeTrieNode(
                            childNodesOffset, childNodes, byteStringOffset + 1,
                            byteStrings, rangeStart, rangeEnd, indexes
                        )
                    }
                    rangeStart = rangeEnd
                }

                // The children follow this node's entries, which is where childNodesOffset
                // pointed.
                node.writeAll(childNodes)
            } else {
                // A scan node: a run of bytes shared by every string in the range.
                val min = Math.min(fromValue.size, toValue.size)
                var scanByteCount = 0
                var i = byteStringOffset
                // In a sorted range, where the first and last strings agree on a byte, every
                // string between them agrees too. So comparing those two gives the shared run,
                // which stops at the shorter length or at the first difference.
                while (i < min && fromValue[i] == toValue[i]) {
                    scanByteCount++
                    i++
                }
                // The children follow 2 header ints, scanByteCount byte ints and one entry int.
                // Scanning "ab" at nodeOffset 0 with an empty buffer gives 0 + 2 + 2 + 1 = 5.
                val childNodesOffset = node.size / 4 + nodeOffset + 2 + scanByteCount + 1L

                // A negative count tells a scan node from a select node, whose first int is a
                // positive choice count.
                node.writeInt(-scanByteCount)
                node.writeInt(prefixIndex)

                val scanEnd = byteStringOffset + scanByteCount
                for (j in byteStringOffset until scanEnd) {
                    node.writeInt(fromValue[j].toInt() and 0xff)
                }

                // With one string left, the first and last strings are the same one, so the scan
                // runs to its end. The check holds, and the string's index is stored in place of a
                // child.
                if (from + 1 == toIndex) {
                    check(scanEnd == byteStrings[from].size)
                    node.writeInt(indexes[from])
                } else {
                    val childNodes = okio.Buffer()
                    // childNodes is still empty here, so the offset written is -childNodesOffset.
                    node.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
                    writeTrieNode(
                        childNodesOffset, childNodes, scanEnd,
                        byteStrings, from, toIndex, indexes
                    )
                    node.writeAll(childNodes)
                }
            }
        }

        @JvmStatic
        fun <Item> immutableList(list: ArrayList<Item>): List<Item> {
            // With more than one element the list is copied, so later changes to the argument do
            // not show in the result. With one element, only that element is kept.
            return when (list.size) {
                0 -> emptyList()
                1 -> Collections.singletonList(list.first())
                else -> Collections.unmodifiableList(ArrayList(list))
            }
        }

        @JvmStatic
        fun <Key, Value> immutableMap(map: Map<Key, Value>): Map<Key, Value> {
            // LinkedHashMap keeps the input map's iteration order in the copy.
            return when (map.size) {
                0 -> emptyMap()
                1 -> {
                    val entry = map.entries.first()
                    Collections.singletonMap(
                        entry.key,
                        entry.value
                    )
                }

                else -> Collections.unmodifiableMap(
                    LinkedHashMap(
                        map
                    )
                )
            }
        }

        @JvmStatic
        fun isSdkCompatible(authenticators: Int): Boolean {
            // The first four values give true on every SDK level. 32768 needs SDK 30 or newer, and
            // 32783 is false only on SDK 28 and 29. Any other value gives false.
            return when (authenticators) {
                15, 255, 33023, 0 -> true
                32768 -> Build.VERSION.SDK_INT >= 30
                32783 -> Build.VERSION.SDK_INT < 28 || Build.VERSION.SDK_INT > 29
                else -> false
            }
        }

        @JvmStatic
        fun isPersistentFlag(flags: Int): Boolean {
            // Only bit 0x8000 is tested: 0x8001 gives true, 0x7fff gives false.
            return (flags and 0x8000) != 0
        }

    }
}
