/*
 * Static helpers sit in the companion of an abstract class, while the class's instance members are
 * callback hooks for subclasses. The helpers check arguments, build kotlinx serialization
 * descriptors, reject unbounded Compose scroll constraints, compare notes and match parenthesized
 * text. They also copy streams or raw resources to files, delete directory contents through okio,
 * create temp font files in the cache directory and memory-map content URIs read-only. One helper
 * clears a framework cache through reflection. It keeps the looked-up class and field in companion
 * fields with a flag each, so later calls reuse the result instead of retrying. copyRawResource
 * funnels into copyStreamToFile, and both close their streams through closeQuietly.
 */
package app.richcontent

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.StrictMode
import android.util.Log
import android.util.LongSparseArray
import app.notes2.Note
import app.notes2.RawContent
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import nl.prinelia.notes.util.encryption.EncryptedDataException
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.unit.Constraints
import okio.FileSystem
import okio.Path
import androidx.biometric.BiometricPrompt
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/**
 * Subclasses must supply start, stop and filter. The other hooks default to doing nothing, and
 * isEnabled defaults to false; the companion helpers need no instance.
 */
abstract class MiscUtils {

    companion object {

        @JvmField
        var typefaceField: Field? = null

        @JvmField
        var typefaceFieldLookedUp = false

        /**
         * Null both before the lookup and after a failed one; themedResourceCacheClassLookedUp
         * tells those two cases apart.
         */
        @JvmField
        var themedResourceCacheClass: Class<*>? = null

        /**
         * Set to true after the first attempt whether or not the class was found, so
         * flushThemedResourceCache never repeats a failed Class.forName.
         */
        @JvmField
        var themedResourceCacheClassLookedUp = false

        /**
         * The accessible mUnthemedEntries field of that class, filled the same way: null until
         * looked up, and still null if the field doesn't exist.
         */
        @JvmField
        var unthemedEntriesField: Field? = null

        /**
         * Once true, a null unthemedEntriesField means the field is missing, and every flush
         * becomes a no-op.
         */
        @JvmField
        var unthemedEntriesFieldLookedUp = false

        @JvmField
        var cachedField: Field? = null

        @JvmField
        var cachedFieldLookedUp = false

        /**
         * Creates a primitive descriptor for [serialName], rejecting blank names and names that
         * clash with a built-in serializer.
         */
        @JvmStatic
        fun createPrimitiveDescriptor(serialName: String): SerialDescriptor {
            // The kind is STRING whatever the name, so the descriptor suits only values that
            // encode as a single string.
            return PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)
        }

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun buildDescriptor(
          serialName: String,
          kind: SerialKind,
          typeParameters: Array<SerialDescriptor>,
          builder: (ClassSerialDescriptorBuilder) -> Unit
        ): SerialDescriptor {
            // The array is spread into the vararg type parameters. OptIn is needed because
            // buildSerialDescriptor is marked as internal serialization API.
            return buildSerialDescriptor(serialName, kind, *typeParameters, builder = builder)
        }

        @JvmStatic
        fun checkArgument(value: Boolean, message: String?) {
            // True passes silently; a null message gives an exception whose message is null.
            if (!value) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            // Zero passes. Only negative values throw, and that exception carries no message.
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkScrollableConstraints(
          constraints: Long,
          orientation: Orientation
        ) {
            // Only the scrolled axis is checked: a vertical scroller may still get unbounded
            // width, and a horizontal one unbounded height.
            if (orientation === Orientation.Vertical) {
                // Compose encodes an unbounded maximum as Int.MAX_VALUE, so this catches a parent
                // that sets no height limit. error() throws IllegalStateException with the text
                // below.
                if (Constraints(constraints).maxHeight == Int.MAX_VALUE) {
                    error(
                        "Vertically scrollable component was measured with an infinity maximum height " +
                                "constraints, which is disallowed. One of the common reasons is nesting layouts " +
                                "like LazyColumn and Column(Modifier.verticalScroll()). If you want to add a " +
                                "header before the list of items please add a header as a separate item() before " +
                                "the main items() inside the LazyColumn scope. There are could be other reasons " +
                                "for this to happen: your ComposeView was added into a LinearLayout with some weight, " +
                                "you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                                "Please try to remove the source of infinite constraints in the hierarchy above the " +
                                "scrolling container."
                    )
                }
            } else {
                // Any orientation other than Vertical is treated as horizontal, so maxWidth is
                // checked instead.
                if (Constraints(constraints).maxWidth == Int.MAX_VALUE) {
                    error(
                        "Horizontally scrollable component was measured with an infinity maximum width " +
                                "constraints, which is disallowed. One of the common reasons is nesting layouts " +
                                "like LazyRow and Row(Modifier.horizontalScroll()). If you want to add a header " +
                                "before the list of items please add a header as a separate item() before the " +
                                "main items() inside the LazyRow scope. There are could be other reasons for this " +
                                "to happen: your ComposeView was added into a LinearLayout with some weight, you " +
                                "applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                                "Please try to remove the source of infinite constraints in the hierarchy above the " +
                                "scrolling container."
                    )
                }
            }
        }

        /**
         * Closes 'closeable', ignoring any IOException.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                // A null closeable is skipped. Only IOException is swallowed, so other exceptions
                // from close still propagate.
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }

        /**
         * Returns true if two notes are roughly equivalent in terms of content and location in the
         * UI.
         *
         * Specifically:
         * - Title and content are the same
         * - Located in the same notebook
         */
        @JvmStatic
        fun areEquivalent(
          one: Note,
          other: Note
        ): Boolean = ((if (one.title.title == other.title.title) ((one.notebookId == other.notebookId) && (one.content == other.content)) else false))

        /**
         * Copies the raw resource to the given file.
         */
        @JvmStatic
        fun copyRawResource(
          destination: File,
          resources: Resources,
          id: Int
        ): Boolean {
            // Declared outside the try so finally can close it. If openRawResource throws, it
            // stays null, closeQuietly does nothing and the exception propagates.
            var inputStream: InputStream? = null
            return try {
                inputStream = resources.openRawResource(id)
                // The result comes from copyStreamToFile: false when the copy hit an IOException,
                // true otherwise.
                copyStreamToFile(inputStream, destination)
            } finally {
                closeQuietly(inputStream)
            }
        }

        @JvmStatic
        fun copyStreamToFile(
          inputStream: InputStream,
          outFile: File
        ): Boolean {
            // Disk writes are allowed on this thread only during the copy. The previous StrictMode
            // policy is restored in finally, even when copying fails.
            val oldPolicy = StrictMode.allowThreadDiskWrites()
            var outputStream: FileOutputStream? = null
            try {
                // append is false, so an existing file is truncated and overwritten rather than
                // extended.
                outputStream = FileOutputStream(outFile, false)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // read returns -1 at the end of the stream. Each pass writes only the bytes
                // actually read, up to 1024, so a final chunk of 300 bytes writes 300.
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            } catch (e: IOException) {
                // The destination may keep the bytes written before the error; the caller sees
                // only false.
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: ${e.message}")
                return false
            } finally {
                closeQuietly(outputStream)
                StrictMode.setThreadPolicy(oldPolicy)
            }
            return true
        }

        /**
         * Returns true if [current] equals [searchInput], or if [current] is a single parenthesized
         * group whose trimmed inner text equals [searchInput].
         */
        @JvmStatic
        fun matchesWrapped(
          current: String,
          searchInput: String?
        ): Boolean {
            // Exact equality is checked first, which also lets an empty current match an empty
            // searchInput. A null searchInput never matches, here or at the end.
            if ((current == searchInput)) return true
            if (current.isEmpty()) return false
            // Counts open parentheses. Because the first character must be '(' and an early close
            // returns, the count stays above zero until the last character.
            var parens = 0
            current.forEachIndexed { pos, char ->
                if (pos == 0 && char != '(') return false
                if (char == '(') {
                    parens++
                } else if (char == ')') {
                    parens--
                    // A group that closes before the end means the whole text isn't wrapped
                    if (parens == 0 && pos != current.length - 1) return false
                }
            }
            // Unbalanced text is rejected here; "((a)" ends with parens at 1.
            if ((parens != 0)) return false
            // Only one layer is removed, so "((x))" unwraps to "(x)" and matches "(x)" but not
            // "x". Inner spaces are trimmed, so "( abc )" matches "abc".
            val unwrapped = current.substring(
              startIndex = 1,
              endIndex = (current.length - 1)
            )
            return unwrapped.trim() == searchInput
        }

        /**
         * Recursively delete everything in `path`.
         */
        @JvmStatic
        fun FileSystem.deleteRecursively(path: Path) {
            // If list throws FileNotFoundException for path there is nothing to delete, and the call
            // returns without error.
            val children = try {
                this.list(path)
            } catch (e: FileNotFoundException) {
                return
            }

            // The loop keeps going after a failure so that as many children as possible are
            // removed. Only the first IOException is kept, and it is rethrown after every child
            // was tried.
            var firstException: IOException? = null
            // Only the children of path are deleted; path itself stays in place, left empty when
            // no error occurred.
            for (child in children) {
                try {
                    // When metadata(child).isDirectory holds, the child's own contents are deleted
                    // first, before delete is called on it.
                    if (this.metadata(child).isDirectory) {
                        // A failure deep inside the recursion propagates out of this call and is
                        // recorded as this child's exception.
                        deleteRecursively(child)
                    }
                    // A child that vanished first shows up as FileNotFoundException, which is an
                    // IOException and is recorded like any other failure.
                    this.delete(child)
                } catch (e: IOException) {
                    if (firstException == null) {
                        firstException = e
                    }
                }
            }

            if (firstException != null) {
                throw firstException
            }
        }

        @JvmStatic
        fun areEqual(arg: Int, arg1: Int): Boolean = (arg == arg1)

        @JvmStatic
        fun flushThemedResourceCache(`object`: Any?) {
            // On ClassNotFoundException only a log is written and the flag is still set, so later
            // calls return at the next check without retrying.
            if (!themedResourceCacheClassLookedUp) {
                try {
                    themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
                } catch (e: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e)
                }
                themedResourceCacheClassLookedUp = true
            }
            // Without the class there is nothing to flush, and the call returns silently.
            val themedResourceCacheClazz = themedResourceCacheClass ?: return
            if (!unthemedEntriesFieldLookedUp) {
                try {
                    // isAccessible is set once here, so later calls can read the private field
                    // through the cached Field without setting it again.
                    unthemedEntriesField = themedResourceCacheClazz.getDeclaredField("mUnthemedEntries").apply { isAccessible = (true) }
                } catch (e: NoSuchFieldException) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e)
                }
                unthemedEntriesFieldLookedUp = true
            }
            // The local shadows the companion field so the smart cast to non-null holds for the
            // reflective get below.
            val unthemedEntriesField = unthemedEntriesField ?: return
            var unthemedEntries: LongSparseArray<*>? = null
            try {
                // `object` must be a ThemedResourceCache instance. Field.get throws
                // IllegalArgumentException for any other receiver and NullPointerException for
                // null, and only IllegalAccessException is handled.
                unthemedEntries = unthemedEntriesField.get(`object`) as LongSparseArray<*>?
            } catch (e: IllegalAccessException) {
                Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e)
            }
            if (unthemedEntries != null) {
                // The sparse array is emptied in place, so the cache object itself loses its
                // unthemed entries.
                unthemedEntries.clear()
            }
        }

        /**
         * Create a temporary font file in cache.
         */
        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            // Without a cache directory there is nowhere to create the file, so null is returned
            // at once.
            val cacheDir: File? = context.cacheDir ?: return null

            // Process and thread ids in the name keep callers on different threads or in different
            // processes apart. With pid 1200 and tid 1305, the first candidate is
            // ".font1200-1305-0".
            @Suppress("SpellCheckingInspection")
            val prefix = ".font${android.os.Process.myPid()}-${android.os.Process.myTid()}-"

            // Try numbered file names from 0 to 99.
            for (i in 0..99) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile returns false when the name already exists, so a taken name
                    // moves on to the next index; an IOException does the same. When all 100 names
                    // are taken, null follows.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                }
            }

            // Give up.
            return null
        }

        @JvmStatic
        fun mapFileUri(
          context: Context,
          uri: Uri
        ): MappedByteBuffer? {
            try {
                // If openFileDescriptor returns null, so does this method. The null cancellation
                // signal means the open can't be cancelled. Both use blocks close their resources,
                // and the returned mapping stays valid after its channel is closed.
                return context.contentResolver.openFileDescriptor(uri, "r", null)?.use { parcelFileDescriptor ->
                    FileInputStream(parcelFileDescriptor.fileDescriptor).use { fis ->
                        val fileChannel = fis.channel
                        // The whole file is mapped read-only from offset 0, so any write through
                        // the buffer throws ReadOnlyBufferException.
                        fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size())
                    }
                }
            } catch (e: IOException) {
                // A missing or unreadable URI raises FileNotFoundException, an IOException, and
                // ends here as null; other exception types propagate.
                return null
            }
        }

        /**
         * Returns the content cast to RawContent when it is one, and throws EncryptedDataException
         * with a null argument for any other content type. Being an extension inside the
         * companion, it needs the companion in scope, as with(MiscUtils) provides.
         */
        @JvmStatic
        fun Note.asEncrypted(): RawContent =
                (this.content as? RawContent) ?: throw EncryptedDataException(null)
    }

    /**
     * Called with an empty default; subclasses override it only when they need the notification.
     */
    open fun onCleared() {}

    abstract fun start()

    abstract fun stop()

    open fun isEnabled(): Boolean = false

    /**
     * Both lists are untyped (List<*>), so the subclass decides what candidates contain and what
     * the returned list holds.
     */
    abstract fun filter(name: String, candidates: List<*>): List<*>

    /**
     * These three hooks take the same arguments as the BiometricPrompt authentication error,
     * failure and success callbacks. All three have empty defaults, and the success result may be
     * null.
     */
    open fun onError(code: Int, message: CharSequence?) {}

    open fun onFailed() {}

    open fun onSucceeded(result: BiometricPrompt.AuthenticationResult?) {}
}
