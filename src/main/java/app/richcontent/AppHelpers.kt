/*
 * Gathers stateless helpers in the companion of an abstract base. They convert biometric crypto
 * objects, pack floats and ints into a Long, check index ranges and bind SQLite arguments. They
 * also wait for a lifecycle to start, read the dark theme and add Compose scaling, insert
 * separators into rich-content lines, and map backup note and notebook items to app models. The
 * helpers share no state and need no call order. The instance part fixes variant at 7, which ties
 * toString and hashCode to the subclass's simple name.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.richcontent




import android.content.Context
import android.content.res.Configuration
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.security.identity.IdentityCredential

import java.util.ArrayList



import kotlinx.coroutines.suspendCancellableCoroutine

import nl.prinelia.notes.backup.model.NoteItem
import nl.prinelia.notes.backup.model.NotebookItem

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonColors
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.sqlite.db.SupportSQLiteProgram
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import app.notes2.Note
import app.notes2.NoteColor
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes2.SyncInfo
import model.Folder
import time.Timestamp

@Suppress("MagicNumber", "LongMethod")
abstract class AppHelpers {
    @JvmField
    val variant: Int = 7

    /**
     * With variant fixed at 7, the hash is that of toString, so every instance of one subclass
     * shares a hash code derived from its simple name.
     */
    override fun hashCode(): Int {
        return when (variant) {
            7 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (variant) {
            7 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Copies the androidx wrapper into the platform BiometricPrompt.CryptoObject, using the
         * first non-null of cipher, signature, mac and, on API 30 or later, identity credential; a
         * null input or an empty wrapper yields null.
         */
        @JvmStatic
        fun toBiometricCryptoObject(cryptoObject: androidx.biometric.BiometricPrompt.CryptoObject?): BiometricPrompt.CryptoObject? {
            if (cryptoObject == null) {
                return null
            }
            val cipher = cryptoObject.cipher
            if (cipher != null) {
                return BiometricPrompt.CryptoObject(cipher)
            }
            val signature = cryptoObject.signature
            if (signature != null) {
                return BiometricPrompt.CryptoObject(signature)
            }
            val mac = cryptoObject.mac
            if (mac != null) {
                return BiometricPrompt.CryptoObject(mac)
            }
            // The platform constructor taking an IdentityCredential exists only from API 30, so
            // older releases fall through to null.
            if (Build.VERSION.SDK_INT >= 30) {
                val identityCredential = cryptoObject.identityCredential
                if (identityCredential != null) {
                    return BiometricPrompt.CryptoObject(identityCredential)
                }
            }
            return null
        }

        /**
         * Puts the raw IEEE bits of floatStart in the high 32 bits and floatEnd in the low 32; the
         * mask drops the sign extension toLong adds to negative bit patterns. Example: 1f and 2f
         * give 0x3F800000_40000000.
         */
        @JvmStatic
        fun packFloatPair(floatStart: Float, floatEnd: Float): Long = (
                floatStart.toRawBits().toLong() shl Int.SIZE_BITS
                ) or (
                floatEnd.toRawBits().toLong() and 0xFFFFFFFF
                )

        /**
         * Places int1 in the high 32 bits and leaves the low 32 bits zero, so packInts(3) returns
         * 3 shl 32, which is 12884901888.
         */
        @JvmStatic
        fun packInts(int1: Int): Long = (
                int1.toLong() shl Int.SIZE_BITS
                ) or (
                0L and 0xFFFFFFFF
                )

        /**
         * Throwable.addSuppressed throws IllegalArgumentException when given the receiver itself,
         * so the identity check makes that case a no-op.
         */
        @JvmStatic
        fun Throwable.addSuppressedCompat(exception: Throwable) {
            if (this !== exception) {
                addSuppressed(exception)
            }
        }

        @JvmStatic
        fun applyScaleIfNotOne(modifier: Modifier, value: Float): Modifier {
            // A value of 1 leaves the modifier untouched, so no graphics layer is added.
            return if (value != 1f) {
                modifier.graphicsLayer(scaleX = value, scaleY = value)
            } else {
                modifier
            }
        }

        /** Suspends until the lifecycle is at least started. */
        @JvmStatic
        suspend fun awaitStarted(lifecycle: Lifecycle) {
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                return
            }
            // Declared outside the suspending block so the finally step can remove the observer
            // whether the wait ends by resumption or cancellation.
            var observer: LifecycleObserver? = null
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    val startObserver = object : DefaultLifecycleObserver {
                        override fun onStart(owner: LifecycleOwner) {
                            continuation.resume(Unit)
                        }
                    }
                    observer = startObserver
                    // A LifecycleRegistry dispatches catch-up events to a newly added observer, so
                    // a STARTED state reached after the early check still delivers onStart.
                    lifecycle.addObserver(startObserver)
                }
            } finally {
                // Removing the observer stops later onStart events from reaching a continuation
                // that has already completed.
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        /** Binds the arguments to the statement, using 1-based indices. */
        @JvmStatic
        fun bindArgs(statement: SupportSQLiteProgram, args: Array<Any?>?) {
            if (args == null) {
                return
            }
            val size = args.size
            var index = 0
            while (index < size) {
                val arg = args[index]
                // Incrementing before binding turns the 0-based array position into SQLite's
                // 1-based parameter index, so args[0] binds to parameter 1.
                index++
                when (arg) {
                    // Float widens to double, and Int, Short, Byte and Boolean widen to long, with
                    // true as 1. Any other type throws after earlier arguments are already bound.
                    null -> statement.bindNull(index)
                    is ByteArray -> statement.bindBlob(index, arg)
                    is Float -> statement.bindDouble(index, arg.toDouble())
                    is Double -> statement.bindDouble(index, arg)
                    is Long -> statement.bindLong(index, arg)
                    is Int -> statement.bindLong(index, arg.toLong())
                    is Short -> statement.bindLong(index, arg.toLong())
                    is Byte -> statement.bindLong(index, arg.toLong())
                    is String -> statement.bindString(index, arg)
                    is Boolean -> statement.bindLong(index, if (arg) 1L else 0L)
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $index" +
                            " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
                    )
                }
            }
        }

        /**
         * Accepts 0 <= start <= end <= size, including empty ranges such as start = end = size.
         * With size 4, start 2 and end 5 throw IndexOutOfBoundsException, while start 3 and end 1
         * throw IllegalArgumentException.
         */
        @JvmStatic
        fun checkStartEndIndices(
            start: Int,
            end: Int,
            size: Int,
        ) {
            // Bounds are tested before order, so start -1 and end -3 report
            // IndexOutOfBoundsException. checkFromToIndices applies the same rules in the same
            // order.
            if (start < 0 || end > size) {
                throw IndexOutOfBoundsException(
                    "startIndex: $start, endIndex: $end, size: $size",
                )
            }
            if (start > end) {
                throw IllegalArgumentException("startIndex: $start > endIndex: $end")
            }
        }

        /** Checks if [fromIndex] and [toIndex] are in the range of [0..size]. */
        @JvmStatic
        fun checkFromToIndices(
            fromIndex: Int,
            toIndex: Int,
            size: Int,
        ) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Returns a new list with empty Paragraph entries around bullet items, bullet end spacers
         * and quotes wherever the neighbour is not a Paragraph or BulletPointItem. Every element
         * must be an Annotated, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun List<*>.insertSeparators(): ArrayList<Annotated> {
            val lines = this
            val mappedList = ArrayList<Annotated>()
            lines.forEachIndexed { index, line ->
                val item = line as Annotated
                // Read before item is appended, so lastItem is the previous output entry, which
                // may be a separator inserted for an earlier item.
                val lastItem = mappedList.lastOrNull()
                // Past the end, getOrNull gives null, which counts as a non-paragraph, so a
                // trailing quote or spacer gets a Paragraph after it.
                val nextItem = lines.getOrNull(index + 1) as Annotated?
                mappedList.add(item)

                if (item is Annotated.BulletPointItem) {
                    if (lastItem !is Annotated.Paragraph && lastItem !is Annotated.BulletPointItem) {
                        // Inserting at lastIndex puts the separator just before the item already
                        // appended. Example: input [Quote] becomes [Paragraph, Quote], then
                        // [Paragraph, Quote, Paragraph].
                        mappedList.add(mappedList.lastIndex, Annotated.Paragraph(""))
                    }
                    // A bullet with blank text gets no trailing separator, even at the end of the
                    // list.
                    if (nextItem !is Annotated.BulletPointItem && nextItem !is Annotated.Paragraph &&
                        !item.text.isBlank()
                    ) {
                        mappedList.add(Annotated.Paragraph(""))
                    }
                } else if (item is Annotated.BulletPointEndSpacer) {
                    if (nextItem !is Annotated.Paragraph && nextItem !is Annotated.BulletPointItem) {
                        mappedList.add(Annotated.Paragraph(""))
                    }
                } else if (item is Annotated.Quote) {
                    if (lastItem !is Annotated.Paragraph && lastItem !is Annotated.BulletPointItem) {
                        mappedList.add(mappedList.lastIndex, Annotated.Paragraph(""))
                    }
                    if (nextItem !is Annotated.Paragraph && nextItem !is Annotated.BulletPointItem) {
                        mappedList.add(Annotated.Paragraph(""))
                    }
                }
            }

            // Ensure that there is at least one item in the list
            if (mappedList.isEmpty() || (mappedList.size == 1 && mappedList.first() is Annotated.Divider)) {
                // A lone Divider counts as empty, giving [Divider, Paragraph], while an empty
                // input returns a single empty Paragraph.
                mappedList.add(Annotated.Paragraph(""))
            }
            return mappedList
        }

        @JvmStatic
        fun getKoinInstance(): Koin {
            // Throws IllegalStateException("KoinApplication has not been started") until Koin is started.
            return GlobalContext.get()
        }

        @JvmStatic
        fun isDarkTheme(composer: Composer): Boolean {
            val localConfiguration: ProvidableCompositionLocal<Configuration> = LocalConfiguration
            // Reading LocalConfiguration through composer.consume means this must run inside
            // composition.
            val configuration = composer.consume(localConfiguration) as Configuration
            // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_NO and
            // UI_MODE_NIGHT_UNDEFINED both give false.
            return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        @JvmStatic
        fun NoteItem.toNoteModel(): Note {
            val noteItem = this
            val id = noteItem.id
            // Seconds are converted by Timestamp.fromEpochSeconds. Fields NoteItem does not carry start as false, 0L
            // or null.
            val createdAt = Timestamp.fromEpochSeconds(noteItem.createdSeconds)
            val editedAt = Timestamp.fromEpochSeconds(noteItem.updatedSeconds)
            val externalId = noteItem.externalId
            val remoteId = noteItem.remoteId
            val extId = SyncInfo(remoteId = remoteId, externalId = externalId)
            val title = NoteTitle(
                noteItem.title,
                NoteColor.fromColumnValue(noteItem.color),
            )
            // The second RawContent argument is always null, so only the note text comes from the
            // backup item.
            val text = RawContent(
                noteItem.text,
                null,
            )
            return Note(id, createdAt, editedAt, title = title, content = text, syncInfo = extId)
        }

        @JvmStatic
        fun NotebookItem.toNotebookModel(): Folder {
            val notebookItem = this
            val id = notebookItem.id
            val createdSeconds = notebookItem.createdSeconds
            val updatedSeconds = notebookItem.updatedSeconds
            val title = notebookItem.title
            val externalId = notebookItem.externalId
            // Unlike toNoteModel, the seconds go to Folder as raw numbers with no Timestamp
            // conversion, and the null, false and 0L arguments are fixed rather than read from
            // NotebookItem.
            return Folder(id, null, title, false, 0L, createdSeconds, updatedSeconds, false, false, externalId, null)
        }
    }
}
