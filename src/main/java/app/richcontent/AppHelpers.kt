@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.richcontent




import android.content.Context
import android.content.res.Configuration
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.security.identity.IdentityCredential

import java.lang.reflect.Method
import java.security.Signature
import java.util.ArrayList

import javax.crypto.Cipher
import javax.crypto.Mac

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.internal.format.parser.ParseException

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
import app.model.Picture
import androidx.compose.foundation.lazy.LazyRow

@Suppress("MagicNumber", "LongMethod")
abstract class AppHelpers {
    @JvmField
    val variant: Int = 7

    /**
     * variant is always 7, so the hash is that of the simple class name: all instances of one
     * subclass hash alike.
     */
    override fun hashCode(): Int {
        return when (variant) {
            7 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (variant) {
            // An anonymous subclass has no simpleName, so this throws NullPointerException for it,
            // and so does hashCode.
            7 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun toBiometricCryptoObject(cryptoObject: P2.n_2?): BiometricPrompt.CryptoObject? {
            // Precedence is cipher, then signature, then mac, then identity credential; the first
            // non-null one wins. A null result means none was set.
            if (cryptoObject == null) {
                return null
            }
            val cipher = cryptoObject.d as Cipher?
            if (cipher != null) {
                return s.x_2.b(cipher)
            }
            val signature = cryptoObject.c as Signature?
            if (signature != null) {
                return s.x_2.a(signature)
            }
            val mac = cryptoObject.f as Mac?
            if (mac != null) {
                return s.x_2.c(mac)
            }
            // CryptoObject accepts an IdentityCredential only from API 30, so on older releases
            // that field is ignored.
            if (Build.VERSION.SDK_INT >= 30) {
                val identityCredential = cryptoObject.g as IdentityCredential?
                if (identityCredential != null) {
                    return s.y_2.a(identityCredential)
                }
            }
            return null
        }

        /**
         * Example: packFloatPair(1f, 2f) = 0x3F800000_40000000. The mask on the low half is needed
         * because toLong sign-extends. For a negative float such as -1f (0xBF800000), the high
         * half would otherwise be all ones and overwrite floatStart.
         */
        @JvmStatic
        fun packFloatPair(floatStart: Float, floatEnd: Float): Long = (
                floatStart.toRawBits().toLong() shl Int.SIZE_BITS
                ) or (
                floatEnd.toRawBits().toLong() and 0xFFFFFFFF
                )

        @JvmStatic
        fun ActionButton(icon: q0.e_2, label: Int, onClick: Function0<Unit>, composer: Composer, changed: Int) {
            val composerImpl = composer
            composerImpl.startRestartGroup(-695840477)
            // Each parameter has its own bit group in changed. When the caller leaves a group
            // empty, the composer compares the argument itself and fills the group in.
            var dirty = if ((changed and 0xe) == 0) {
                (if (composerImpl.changed(icon)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composerImpl.changed(label)) 32 else 16)
            }
            val dirtyAll = if ((changed and 0x380) == 0) dirty or (if (composerImpl.changedInstance(onClick)) 256 else 128) else dirty
            // The body is skipped only when no argument is reported changed and the composer
            // allows skipping.
            if ((dirtyAll and 0x2db) == 146 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                val modifier = androidx.compose.foundation.layout.d_2.k(Modifier, L7.p_2.l).height(L7.p_2.i)
                val zero = 0f
                val contentPadding = PaddingValues(zero, zero, zero, zero)
                val colors: ButtonColors = ButtonDefaults.buttonColors(colorResource(2131099686, composerImpl, 0), 0L, composerImpl, 0, 14)
                composerImpl.startReplaceableGroup(1856621094)
                val invalid = (dirtyAll and 0x380) == 256
                var remembered = composerImpl.rememberedValue()
                // The wrapped click handler is rebuilt only when onClick changed or the slot is
                // empty. Otherwise recompositions reuse the same instance.
                if (invalid || remembered == Composer.Empty) {
                    remembered = I6.l_2(19, onClick)
                    composerImpl.updateRememberedValue(remembered)
                }
                val rememberedOnClick = remembered as Function0<Unit>
                composerImpl.endReplaceableGroup()
                Button(rememberedOnClick, modifier, false, null, null, null, null, colors, contentPadding, composableLambda(composerImpl, 1419006771, true, g_2(label, 1, icon)), composerImpl, 905969664, 124, )
            }
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            // The scope reruns this function with the same arguments on recomposition.
            if (scope != null) {
                scope.updateScope(L7.l_2(icon, label, onClick, changed))
            }
        }

        /**
         * The low half is always zero, so packInts(3) = 3 shl 32 = 12884901888.
         */
        @JvmStatic
        fun packInts(int1: Int): Long = (
                int1.toLong() shl Int.SIZE_BITS
                ) or (
                0L and 0xFFFFFFFF
                )

        @JvmStatic
        fun PicturesList(
            modifier: Modifier?,
            pictures: List<*>,
            files: V7.d_2,
            enabled: Boolean,
            onAddPictureClick: Function0<Unit>,
            onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
            onPictureClick: ((Picture) -> Unit)?,
            onDeletePictureClick: (Picture) -> Unit,
            onLeadingClick: Function0<Unit>?,
            onTrailingClick: Function0<Unit>?,
            composer: Composer,
            changed: Int,
            default: Int,
        ) {
            val composerImpl = composer
            composerImpl.startRestartGroup(-1637488877)
            // Bit 1 of default marks modifier as omitted; the bare modifier is then used.
            val resolvedModifier = if ((default and 1) != 0) {
                Modifier
            } else {
                modifier
            }
            val arrangement: D.e_2 = if (!enabled && pictures.size <= 1) {
                D.i_2.e
            } else {
                D.f_2(L7.p_2.c, true, D.h_2.d)
            }
            LazyRow(
                resolvedModifier.testTag("picturesList"), null,
                PaddingValues(horizontal = L7.p_2.f), false,
                arrangement, Alignment.CenterVertically, null, false,
                p7.c_2(
                    enabled, pictures, onLeadingClick, onTrailingClick, files, onPictureClick, onMovePictureClick,
                    onDeletePictureClick, onAddPictureClick,
                ),
                composerImpl, 196608, 202,
            )
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope(p7.d_2(
                    resolvedModifier, pictures, files, enabled, onAddPictureClick, onMovePictureClick, onPictureClick,
                    onDeletePictureClick, onLeadingClick, onTrailingClick, changed, default,
                ))
            }
        }

        @JvmStatic
        fun ListDivider(changed: Int, composer: Composer) {
            val composerImpl = composer
            composerImpl.startRestartGroup(1927833921)
            // With no reported change and skipping allowed, the divider is not emitted again.
            if (changed == 0 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                Divider(Modifier.padding(vertical = 4f), 0L, 0.0f, 0.0f, composerImpl, 6, 14, )
            }
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope(U6.y_2(changed, 4))
            }
        }

        @JvmStatic
        fun Throwable.addSuppressedCompat(exception: Throwable) {
            // Adding a throwable to itself is skipped, because Throwable.addSuppressed throws
            // IllegalArgumentException on self-suppression.
            if (this !== exception) {
                val apiVersion = F4.a_2.a
                // A null apiVersion takes the direct call.
                if (apiVersion != null && apiVersion < 19) {
                    // Older runtimes go through the reflected addSuppressed method, if there is one
                    val method: Method? = E4.a_2.a
                    // When no method was found, nothing is recorded.
                    method?.invoke(this, exception)
                } else {
                    addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        fun applyScaleIfNotOne(modifier: Modifier, value: Float): Modifier {
            // A value of 1 leaves the modifier untouched, so no graphics layer is added.
            return if (value != 1f) {
                modifier.graphicsLayer(alpha = value, clip = true)
            } else {
                modifier
            }
        }

        /** Suspends until the lifecycle is at least started. */
        @JvmStatic
        suspend fun awaitStarted(lifecycle: Lifecycle) {
            // At STARTED or later it returns at once without registering anything.
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                return
            }
            var observer: LifecycleObserver? = null
            try {
                // observer is assigned inside the suspending block so the finally can see it.
                // Removal runs whether the coroutine resumes or is cancelled, so the observer does
                // not outlive the wait.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val startObserver = l3.c_2(continuation)
                    observer = startObserver
                    lifecycle.addObserver(startObserver)
                }
            } finally {
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        /** Binds the arguments to the statement, using 1-based indices. */
        @JvmStatic
        fun bindArgs(statement: SupportSQLiteProgram, args: Array<Any?>?) {
            // A null array binds nothing.
            if (args == null) {
                return
            }
            val size = args.size
            var index = 0
            while (index < size) {
                val arg = args[index]
                // index is incremented before binding, so args[0] is bound at position 1.
                index++
                when (arg) {
                    // Float is widened to double. Int, Short, Byte and Boolean are bound as Long,
                    // with true as 1L and false as 0L. Any other type throws
                    // IllegalArgumentException naming the 1-based position; earlier arguments stay
                    // bound.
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

        @JvmStatic
        fun checkStartEndIndices(
            start: Int,
            end: Int,
            size: Int,
        ) {
            // Bounds are checked before order. For example, start=5, end=3, size=2 raises
            // IndexOutOfBoundsException rather than IllegalArgumentException. start == end is an
            // accepted empty range, even at size.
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
            // Same rules: fromIndex == toIndex == size passes, and a negative fromIndex fails even
            // when it also exceeds toIndex.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Ordinals 0 and 1 become Inactive; ordinal 1 first clears its focused child and returns
         * false if that child refuses. Ordinal 2 gives way only when forced and returns forced.
         * Ordinal 3 is left as is.
         */
        @JvmStatic
        fun clearFocusState(node: k0.p_2, forced: Boolean, refreshEvents: Boolean): Boolean {
            val inactive = k0.o_2.Inactive
            when (node.y0().ordinal) {
                0 -> {
                    node.B0(inactive)
                    if (refreshEvents) {
                        w_2.y(node)
                    }
                }
                1 -> {
                    val focusedChild = h9.c_2.t(node)
                    // The child is cleared before the parent, so a parent is never Inactive while
                    // a child still holds focus.
                    if (focusedChild != null && !clearFocusState(focusedChild, forced, refreshEvents)) {
                        return false
                    }
                    node.B0(inactive)
                    if (refreshEvents) {
                        w_2.y(node)
                    }
                }
                2 -> {
                    if (forced) {
                        node.B0(inactive)
                        if (refreshEvents) {
                            w_2.y(node)
                        }
                    }
                    return forced
                }
                3 -> {}
                else -> throw NoWhenBranchMatchedException()
            }
            return true
        }

        @JvmStatic
        fun List<*>.insertSeparators(): ArrayList<Annotated> {
            val lines = this
            val mappedList = ArrayList<Annotated>()
            lines.forEachIndexed { index, line ->
                val item = line as Annotated
                val lastItem = mappedList.lastOrNull()
                val nextItem = lines.getOrNull(index + 1) as Annotated?
                mappedList.add(item)

                if (item is Annotated.BulletPointItem) {
                    // lastItem is read before item is added, and inserting at lastIndex puts the
                    // blank paragraph in front of item. For [Quote] the result is [Paragraph(""),
                    // Quote, Paragraph("")].
                    if (lastItem !is Annotated.Paragraph && lastItem !is Annotated.BulletPointItem) {
                        mappedList.add(mappedList.lastIndex, Annotated.Paragraph(""))
                    }
                    // nextItem comes from the input list, not the output, so blanks added for an
                    // earlier item never count as a neighbour.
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
                // An empty input and a lone Divider both end with one blank paragraph; a Divider
                // alone becomes [Divider, Paragraph("")].
                mappedList.add(Annotated.Paragraph(""))
            }
            return mappedList
        }

        @JvmStatic
        fun requireKoinApplication(): Koin {
            // Throws IllegalStateException("KoinApplication has not been started") until Koin is started.
            return GlobalContext.get()
        }

        @JvmStatic
        fun activateFocus(node: k0.p_2) {
            // The visit runs before the state change. Only ordinals 1 and 3 are set to Active; 0
            // and 2 keep their state.
            B0.f_2.w(node, T.n0_2(node, 12))
            when (node.y0().ordinal) {
                1, 3 -> node.B0(k0.o_2.Active)
            }
        }

        @JvmStatic
        fun isDarkTheme(composer: Composer): Boolean {
            val localConfiguration: ProvidableCompositionLocal<Configuration> = LocalConfiguration
            val configuration = composer.consume(localConfiguration) as Configuration
            // Only the night bits are read; UI_MODE_NIGHT_UNDEFINED counts as not dark.
            return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        @JvmStatic
        fun parseInput(parser: k5.q_2, input: String, initialContainer: k5.c_2): k5.c_2 {
            val errors = ArrayList<k5.k>()
            val stack = mutableListOf(k5.l_2(initialContainer, parser, 0))
            // Backtracking over alternatives: each stack entry holds a container, a parser and an
            // input position. A branch that fails records its error and the next entry is tried.
            // Only an empty stack ends in a ParseException.
            parsing@ while (true) {
                val state = stack.removeLastOrNull()
                if (state == null) {
                    // Several errors are sorted before being joined; a single error reads
                    // "Position 4: <message>".
                    if (errors.size > 1) {
                        errors.sortWith(k5.m_2(0))
                    }
                    val message = if (errors.size == 1) {
                        "Position " + errors[0].a + ": " + (errors[0].b.invoke() as String)
                    } else {
                        val builder = StringBuilder(errors.size * 33)
                        errors.joinTo(builder, ", ", "Errors: ", transform = k5.o_2.c)
                        builder.toString()
                    }
                    throw ParseException(message)
                }
                val output = (state.a as k5.c_2).a() as k5.c_2
                val commands = state.b
                val size = commands.a.size
                var inputPosition = state.c
                var index = 0
                while (index < size) {
                    val result = (commands.a[index] as k5.p_2).a(output, input, inputPosition)
                    if (result is Int) {
                        inputPosition = result
                        index++
                        continue
                    }
                    if (result !is k5.k) {
                        throw IllegalStateException("Unexpected parse result: $result")
                    }
                    errors.add(result)
                    continue@parsing
                }
                val followedBy = commands.b
                if (followedBy.isEmpty()) {
                    // A branch with no followers succeeds only if it consumed the whole input;
                    // otherwise an error at the stop position is recorded and the search goes on.
                    if (inputPosition == input.length) {
                        return output
                    }
                    errors.add(k5.k(inputPosition, k5.n_2.c))
                    continue
                }
                // Followers are pushed in reverse, so followedBy[0] is popped and tried first.
                for (next in followedBy.size - 1 downTo 0) {
                    stack.add(k5.l_2(output, followedBy[next] as k5.q_2, inputPosition))
                }
            }
        }

        @JvmStatic
        fun findNextFocus(node: k0.p_2, direction: Int): Int {
            return when (node.y0().ordinal) {
                0 -> 1
                1 -> {
                    val focusedChild = requireNotNull(h9.c_2.t(node)) { "ActiveParent with no focused child" }
                    var result = findNextFocus(focusedChild, direction)
                    // A child result of 1 is folded into 0. In that case exit properties are read
                    // once and 1 is returned.
                    if (result == 1) {
                        result = 0
                    }
                    if (result == 0) {
                        // M blocks re-entry while the properties are read, and is reset even if
                        // reading throws.
                        if (!node.M) {
                            node.M = true
                            try {
                                // only the exit properties are fetched here
                                node.x0().k
                            } finally {
                                node.M = false
                            }
                        }
                        1
                    } else {
                        result
                    }
                }
                2 -> 2
                3 -> 1
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun fetchEnterProperties(node: k0.p_2) {
            // N guards the enter properties the same way.
            if (!node.N) {
                node.N = true
                try {
                    node.x0().j
                } finally {
                    node.N = false
                }
            }
        }

        @JvmStatic
        fun searchFocusTarget(node: k0.p_2, direction: Int): Int {
            when (node.y0().ordinal) {
                0, 2 -> return 1
                1 -> {
                    val focusedChild = requireNotNull(h9.c_2.t(node)) { "ActiveParent with no focused child" }
                    return findNextFocus(focusedChild, direction)
                }
                3 -> {
                    // A node with no focus-target ancestor yields 1.
                    val parent = findFocusTargetParent(node) ?: return 1
                    return when (parent.y0().ordinal) {
                        0 -> {
                            fetchEnterProperties(parent)
                            1
                        }
                        1 -> searchFocusTarget(parent, direction)
                        2 -> 2
                        3 -> {
                            // Same folding as in findNextFocus: 1 becomes 0, and 0 reads enter
                            // properties and returns 1.
                            var result = searchFocusTarget(parent, direction)
                            if (result == 1) {
                                result = 0
                            }
                            if (result == 0) {
                                fetchEnterProperties(parent)
                                1
                            } else {
                                result
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun requestFocusFor(node: k0.p_2): Boolean {
            // Ordinals 0 and 2 succeed without any state change.
            var success = true
            when (node.y0().ordinal) {
                0, 2 -> {}
                1 -> {
                    val focusedChild = h9.c_2.t(node)
                    if (focusedChild == null || clearFocusState(focusedChild, false, true)) {
                        activateFocus(node)
                    } else {
                        success = false
                    }
                }
                3 -> {
                    val parent = findFocusTargetParent(node)
                    if (parent != null) {
                        val previousState = parent.y0()
                        success = requestFocusForChild(parent, node)
                        // The parent is refreshed only if its state actually changed.
                        if (success && previousState != parent.y0()) {
                            w_2.y(parent)
                        }
                    } else {
                        // A node with no focus-target ancestor asks the owner for focus first; if
                        // the owner declines, nothing changes.
                        val owner: B0.j0_2 = node.p?.q?.q ?: throw IllegalStateException("Owner not initialized.")
                        if (owner.requestFocus()) {
                            activateFocus(node)
                        } else {
                            success = false
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
            if (success) {
                w_2.y(node)
            }
            return success
        }

        @JvmStatic
        fun focusRequest(node: k0.p_2): Boolean {
            val transactionManager: O3.t_2 = y_2.A(node)
            try {
                // A transaction still open is handled by O3.t_2.a before this one starts. O3.t_2.b
                // always runs, even when the search throws.
                if (transactionManager.d) {
                    O3.t_2.a(transactionManager)
                }
                transactionManager.d = true
                return when (y.j_2.g(searchFocusTarget(node, 7))) {
                    0 -> requestFocusFor(node)
                    1, 3 -> false
                    2 -> true
                    else -> throw NoWhenBranchMatchedException()
                }
            } finally {
                O3.t_2.b(transactionManager)
            }
        }

        @JvmStatic
        fun requestFocusForChild(parent: k0.p_2, child: k0.p_2): Boolean {
            // child must have parent as its nearest focus-target ancestor, else
            // IllegalStateException.
            check(findFocusTargetParent(child) == parent) { "Non child node cannot request focus." }
            val activeParent = k0.o_2.ActiveParent
            when (parent.y0().ordinal) {
                // The child is activated before the parent is marked ActiveParent.
                0 -> {
                    activateFocus(child)
                    parent.B0(activeParent)
                }
                1 -> {
                    requireNotNull(h9.c_2.t(parent)) { "ActiveParent with no focused child" }
                    val focusedChild = h9.c_2.t(parent)
                    if (focusedChild != null && !clearFocusState(focusedChild, false, true)) {
                        return false
                    }
                    activateFocus(child)
                }
                2 -> return false
                3 -> {
                    val grandParent = findFocusTargetParent(parent)
                    // With no grandparent, the owner is asked for focus. On success, parent
                    // becomes Active and the call is repeated.
                    if (grandParent == null) {
                        val owner: B0.j0_2 = parent.p?.q?.q ?: throw IllegalStateException("Owner not initialized.")
                        if (owner.requestFocus()) {
                            parent.B0(k0.o_2.Active)
                            return requestFocusForChild(parent, child)
                        }
                    }
                    // Focus is taken up the tree first. Afterwards parent must be ActiveParent, or
                    // the check throws.
                    if (grandParent != null && requestFocusForChild(grandParent, parent)) {
                        val success = requestFocusForChild(parent, child)
                        check(parent.y0() == activeParent) { "Deactivated node is focused" }
                        if (success) {
                            w_2.y(grandParent)
                        }
                        return success
                    }
                    // Reached when the owner or the grandparent refused.
                    return false
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return true
        }

        // Walks up the modifier nodes and layout nodes to the nearest focus target ancestor.
        private fun findFocusTargetParent(node: k0.p_2): k0.p_2? {
            val self: g0.k = node.c
            // Precondition: node must be attached, else IllegalStateException.
            check(self.L_3) { "visitAncestors called on an unattached node" }
            // The walk starts at the parent in the chain, so node itself is never returned.
            var current: g0.k? = self.i
            var layoutNode: androidx.compose.ui.node.a_2? = B0.f_2.y(node)
            while (layoutNode != null) {
                // The layout node's aggregate mask is checked first, so layout nodes with no
                // matching node are skipped without walking them.
                if (((layoutNode.V.f as g0.k).g and 0x400) != 0) {
                    while (current != null) {
                        if ((current.f and 0x400) != 0) {
                            var candidate: g0.k? = current
                            var stack: V.h_2<g0.k>? = null
                            while (candidate != null) {
                                if (candidate is k0.p_2) {
                                    return candidate
                                }
                                if ((candidate.f and 0x400) != 0 && candidate is B0.m_2) {
                                    var delegate: g0.k? = candidate.N
                                    var count = 0
                                    while (delegate != null) {
                                        // A single matching delegate is followed in place. With
                                        // more than one, all go on a stack (initial room 16) and
                                        // are popped one by one.
                                        if ((delegate.f and 0x400) != 0) {
                                            count++
                                            if (count == 1) {
                                                candidate = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = V.h_2(arrayOfNulls<g0.k>(16))
                                                }
                                                if (candidate != null) {
                                                    stack.b(candidate)
                                                    candidate = null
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
                                candidate = B0.f_2.f(stack)
                            }
                        }
                        current = current.i
                    }
                }
                layoutNode = layoutNode.r()
                val nodes: B0.X_2? = layoutNode?.V
                current = if (nodes != null) nodes.e as B0.r0_2 else null
            }
            return null
        }

        @JvmStatic
        fun NoteItem.toNoteModel(): b6.e_2 {
            val noteItem = this
            val id = noteItem.id
            // Seconds are converted by j9.a_2.F. Fields NoteItem does not carry start as false, 0L
            // or null.
            val createdAt = j9.a_2.F(noteItem.createdSeconds)
            val editedAt = j9.a_2.F(noteItem.updatedSeconds)
            val externalId = noteItem.externalId
            val remoteId = noteItem.remoteId
            val extId = b6.n_2(false, false, false, remoteId, externalId, null, null, null, 463)
            val title = b6.h_2(
                noteItem.title,
                Z1.a_2.q(noteItem.color),
                4,
            )
            val text = b6.k(
                noteItem.text,
                null,
            )
            return b6.e_2(id, createdAt, editedAt, false, 0L, title, text, extId, false, 280)
        }

        @JvmStatic
        fun NotebookItem.toNotebookModel(): T5.d_2 {
            val notebookItem = this
            val id = notebookItem.id
            val createdSeconds = notebookItem.createdSeconds
            val updatedSeconds = notebookItem.updatedSeconds
            val title = notebookItem.title
            val externalId = notebookItem.externalId
            // The seconds are passed through unconverted, unlike in toNoteModel.
            return T5.d_2(id, title, false, 0L, createdSeconds, updatedSeconds, false, false, externalId, null, 1434)
        }
    }
}
