package util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.TextRange
import editor.TitleEditorState
import app.resources.ColorResources
import navigation.ViewDataResource
import java.net.InetAddress
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import org.apache.http.HttpHost
import org.apache.http.client.config.RequestConfig
import org.apache.http.params.AbstractHttpParams
import org.apache.http.params.HttpParams

// Pieces of NotesUtils moved out of NotesUtils.kt: getRequestConfig (httpclient's
// HttpClientParamConfig.getRequestConfig; httpclient is no dependency) and, because they need
// library internals with no public equivalent, rememberSaveableValue (the inlined
// rememberSaveable, using the internal SaveableHolder), createChannel (the body of Channel(),
// building the internal BufferedChannel and ConflatedBufferedChannel) and the paragraph lookups
// (over ui-text's internal ParagraphInfo).
internal fun requestConfigFromParams(params: HttpParams, defaults: RequestConfig): RequestConfig {
    // The cast throws ClassCastException for any params that are not AbstractHttpParams.
    val httpParams = params as AbstractHttpParams
    val socketTimeout = httpParams.getIntParameter("http.socket.timeout", defaults.socketTimeout)
    val staleConnectionCheck = httpParams.getBooleanParameter("http.connection.stalecheck", defaults.isStaleConnectionCheckEnabled)
    val connectTimeout = httpParams.getIntParameter("http.connection.timeout", defaults.connectTimeout)
    val expectContinue = httpParams.getBooleanParameter("http.protocol.expect-continue", defaults.isExpectContinueEnabled)
    val authenticationEnabled = httpParams.getBooleanParameter("http.protocol.handle-authentication", defaults.isAuthenticationEnabled)
    val circularRedirectsAllowed = httpParams.getBooleanParameter("http.protocol.allow-circular-redirects", defaults.isCircularRedirectsAllowed)
    // The stored value must be a Long or absent, or the cast throws. It is narrowed to Int, so
    // values beyond Int range wrap.
    val connectionRequestTimeout = (httpParams.getParameter("http.conn-manager.timeout") as Long? ?: defaults.connectionRequestTimeout).toInt()
    val maxRedirects = httpParams.getIntParameter("http.protocol.max-redirects", defaults.maxRedirects)
    val redirectsEnabled = httpParams.getBooleanParameter("http.protocol.handle-redirects", defaults.isRedirectsEnabled)
    // The parameter is a reject flag, but the result is an allow flag. Both the default and
    // the lookup result are therefore negated, and an absent parameter leaves defaults.o
    // unchanged.
    val relativeRedirectsAllowed = !httpParams.getBooleanParameter("http.protocol.reject-relative-redirect", !defaults.isRelativeRedirectsAllowed)
    // Each lookup that yields null falls back to the matching field of defaults. A value of
    // another type makes the cast throw.
    val proxy = httpParams.getParameter("http.route.default-proxy") as HttpHost? ?: defaults.proxy
    val localAddress = httpParams.getParameter("http.route.local-address") as InetAddress? ?: defaults.localAddress
    val targetPreferredAuthSchemes = httpParams.getParameter("http.auth.target-scheme-pref") as Collection<*>? ?: defaults.targetPreferredAuthSchemes
    val proxyPreferredAuthSchemes = httpParams.getParameter("http.auth.proxy-scheme-pref") as Collection<*>? ?: defaults.proxyPreferredAuthSchemes
    val cookieSpec = httpParams.getParameter("http.protocol.cookie-policy") as String? ?: defaults.cookieSpec
    // The last two settings are copied from defaults unchanged; no parameter overrides them.
    return RequestConfig.custom()
        .setExpectContinueEnabled(expectContinue).setProxy(proxy).setLocalAddress(localAddress)
        .setStaleConnectionCheckEnabled(staleConnectionCheck).setCookieSpec(cookieSpec)
        .setRedirectsEnabled(redirectsEnabled).setRelativeRedirectsAllowed(relativeRedirectsAllowed)
        .setCircularRedirectsAllowed(circularRedirectsAllowed).setMaxRedirects(maxRedirects)
        .setAuthenticationEnabled(authenticationEnabled)
        .setTargetPreferredAuthSchemes(targetPreferredAuthSchemes as Collection<String>?)
        .setProxyPreferredAuthSchemes(proxyPreferredAuthSchemes as Collection<String>?)
        .setConnectionRequestTimeout(connectionRequestTimeout).setConnectTimeout(connectTimeout)
        .setSocketTimeout(socketTimeout).setContentCompressionEnabled(defaults.isContentCompressionEnabled)
        .setNormalizeUri(defaults.isNormalizeUri).build()
}

@Composable
internal fun rememberSaveableValueImpl(
    vararg inputs: Any?,
    stateSaver: Saver<Any?, out Any> = autoSaver(),
    init: () -> Any?,
): Any? {
    // The key depends only on the call's position in the composition, so it stays the same
    // when the state is restored.
    val key = currentCompositeKeyHash.toString(36)
    val registry = LocalSaveableStateRegistry.current
    val holder = remember {
        // A value found in the registry is passed through the saver's restore function. When
        // there is none, or it restores to null, init() supplies the value.
        val restored = registry?.consumeRestored(key)?.let { stateSaver.restore(it) }
        val value = restored ?: init()
        SaveableHolder(stateSaver, registry, key, value, inputs)
    }
    // Unless the inputs content-equal the array kept in holder, the kept value is ignored and
    // init() runs again. A null kept value also falls back to init().
    val value = (if (inputs.contentEquals(holder.inputs)) holder.value else null) ?: init()
    SideEffect { holder.update(stateSaver, registry, key, value, inputs) }
    return value
}

internal fun <E> createChannelImpl(
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
): Channel<E> =
    when (capacity) {
        // With a policy other than SUSPEND, capacity 0 is given a buffer of 1 and keeps that
        // policy.
        0 -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                BufferedChannel(0, null)
            else
                ConflatedBufferedChannel(1, onBufferOverflow, null)
        }
        -1 -> {
            // CONFLATED is only accepted with SUSPEND. It always becomes one slot that drops
            // the oldest element.
            require(onBufferOverflow == BufferOverflow.SUSPEND) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null)
        }
        // The overflow policy is not passed on for this capacity.
        Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE, null)
        -2 -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY, null)
            else
                ConflatedBufferedChannel(1, onBufferOverflow, null)
        }
        else -> {
            // Any other value, including other negatives, is passed through as given.
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                BufferedChannel(capacity, null)
            else
                ConflatedBufferedChannel(
                    capacity,
                    onBufferOverflow,
                    null,
                )
        }
    }

/**
 * Binary search over paragraphs sorted by the half-open ranges [startIndex, endIndex), which
 * must not overlap.
 * It returns the containing index, or -(insertion point + 1) when none contains it. With [0,5)
 * and [5,9), index 5 gives 1 and index 9 gives -3.
 */
internal fun findParagraphByIndex(index: Int, paragraphs: ArrayList<ParagraphInfo>): Int {
    var high = paragraphs.size - 1
    var low = 0
    while (low <= high) {
        // The unsigned shift keeps mid correct even if low + high overflows Int.
        val mid = (low + high) ushr 1
        val paragraph = paragraphs[mid]
        val comparison = when {
            paragraph.startIndex > index -> 1
            paragraph.endIndex <= index -> -1
            else -> 0
        }
        if (comparison < 0) {
            low = mid + 1
            continue
        }
        if (comparison <= 0) {
            return mid
        }
        high = mid - 1
    }
    return -(low + 1)
}

/**
 * Same contract as findParagraphByIndex, searching the half-open ranges
 * [startLineIndex, endLineIndex).
 */
internal fun findParagraphByLineIndex(lineIndex: Int, paragraphs: ArrayList<ParagraphInfo>): Int {
    var high = paragraphs.size - 1
    var low = 0
    while (low <= high) {
        val mid = (low + high) ushr 1
        val paragraph = paragraphs[mid]
        val comparison = when {
            paragraph.startLineIndex > lineIndex -> 1
            paragraph.endLineIndex <= lineIndex -> -1
            else -> 0
        }
        if (comparison < 0) {
            low = mid + 1
            continue
        }
        if (comparison <= 0) {
            return mid
        }
        high = mid - 1
    }
    return -(low + 1)
}

/**
 * Same contract again, over the half-open float ranges [top, bottom). A y equal to bottom
 * belongs to the next paragraph.
 */
internal fun findParagraphByY(paragraphs: ArrayList<ParagraphInfo>, y: Float): Int {
    var high = paragraphs.size - 1
    var low = 0
    while (low <= high) {
        val mid = (low + high) ushr 1
        val paragraph = paragraphs[mid]
        val comparison = when {
            paragraph.top > y -> 1
            paragraph.bottom <= y -> -1
            else -> 0
        }
        if (comparison < 0) {
            low = mid + 1
            continue
        }
        if (comparison <= 0) {
            return mid
        }
        high = mid - 1
    }
    return -(low + 1)
}

internal fun forEachParagraphInRange(paragraphs: ArrayList<ParagraphInfo>, range: Long, action: (ParagraphInfo) -> Unit) {
    // Precondition: TextRange(range).min lies inside some paragraph, so this returns a non-negative
    // index.
    var index = findParagraphByIndex(TextRange(range).min, paragraphs)
    val size = paragraphs.size
    while (index < size) {
        val paragraph = paragraphs[index]
        // Stops at the first paragraph whose startIndex is at or past TextRange(range).max.
        if (paragraph.startIndex >= TextRange(range).max) {
            break
        }
        // Paragraphs with startIndex equal to endIndex are empty and are skipped.
        if (paragraph.startIndex != paragraph.endIndex) {
            action(paragraph)
        }
        index++
    }
}

// Moved here from NotesUtils (nothing calls them): getRequestConfig, the wrapper of
// requestConfigFromParams (httpclient's RequestConfig is not on the classpath);
// registerDefaultModules (Glide's generated module registration, over Glide's obfuscated
// internals); DismissibleContainer (over Compose's obfuscated window internals).
internal fun getRequestConfig(params: HttpParams, defaults: RequestConfig): RequestConfig {
    // Moved to NotesUtils.internal.kt (builds RequestConfig through its public builder).
    return requestConfigFromParams(params, defaults)
}


internal fun registerDefaultModules(namespace: g5.e_2) {
    namespace.e(i5.c_2(g5.E_2()))
}


@Composable
internal fun DismissibleContainer(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    properties: B.c_2? = null,
    content: @Composable () -> Unit,
) {
    // The click handler reads the state, so the latest onDismissRequest from recomposition is
    // the one invoked.
    val currentOnDismissRequest = rememberUpdatedState(onDismissRequest)
    j9.a_2.c {
        Box(modifier.clickable { currentOnDismissRequest.value() }) {
            content()
        }
    }
}

// TitleEditor, moved out of NotesUtils.kt: nothing calls it, and its state types
// (TitleEditorState, ColorResources) exist nowhere.
@Composable
fun TitleEditor(
    modifier: Modifier,
    value: TitleEditorState,
    onValueChange: (String) -> Unit,
    fontScale: Float,
) {
    val focusManager = LocalFocusManager.current
    // The font size is 20sp times fontScale, so 1.5 gives 30sp. The Next action moves focus
    // onward, and the field is drawn with no decoration around it.
    BasicTextField(
        value = value.text,
        onValueChange = { onValueChange(it) },
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .testTag("titleEditor"),
        textStyle = TextStyle(
            color = colorResource(ColorResources.colorResOf(value.color)),
            fontSize = 20.sp * fontScale,
            textDirection = TextDirection.Content
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            autoCorrect = true,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Next) }),
        cursorBrush = SolidColor(colorResource(2131099716)),
        decorationBox = { innerTextField -> innerTextField() }
    )
}

// rememberSaveableValue, moved out of NotesUtils.kt: nothing calls it, and its nullable value has
// no public rememberSaveable (whose type is non-null).
@Composable
fun rememberSaveableValue(
    vararg inputs: Any?,
    stateSaver: Saver<Any?, out Any> = autoSaver(),
    init: () -> Any?,
): Any? {
    // Moved to NotesUtils.internal.kt (the inlined rememberSaveable uses the internal
    // SaveableHolder).
    return rememberSaveableValueImpl(*inputs, stateSaver = stateSaver, init = init)
}
