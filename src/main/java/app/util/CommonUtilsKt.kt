/*
 * Helpers shared by the settings screen and other UI code: edge-effect pulling, rounding a float
 * to text, clamping, blank and empty checks, and turning biometric error codes into messages.
 * ViewModelScreen reads theme, font size and the one-click-edit flag from SettingsViewModel3 as
 * Compose state and draws two SectionHeader pickers and one ScreenTitleSection checkbox row.
 * Picker changes go through OptionChangeHandler, while the checkbox writes both the shared
 * preference and the view-model flag.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.EdgeEffect
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.widget.EdgeEffectCompat
import nl.prinelia.notes.R
import app.settings.OptionChangeHandler
import app.settings.SettingsViewModel3
import app.settings.ToggleState
import app.ui.options.OptionSelection
import app.ui.options.SectionHeader
import kotlin.math.pow
import kotlin.math.roundToInt
import org.koin.androidx.compose.koinViewModel

/**
 * On API 31 and later the pull goes through EdgeEffectCompat.onPullDistance, whose returned
 * consumed distance is discarded here; older versions call onPull with the same delta and
 * displacement 0.
 */
fun EdgeEffect.pullEdgeEffect(delta: Float) {
    if (Build.VERSION.SDK_INT >= 31) {
        EdgeEffectCompat.onPullDistance(this, delta, 0F)
    } else {
        this.onPull(delta, 0F)
    }
}

fun Float.formatRoundedFloat(): String {
    // coerceAtLeast(1) on 0 always yields 1, so factor is 10 and one decimal is kept.
    val decimals = 0.coerceAtLeast(1)
    val factor = 10.0.pow(decimals).toFloat()
    val scaled = this * factor
    // toInt truncates toward zero, so for -1.26 scaled is -12.6, truncated is -12 and the fraction
    // is -0.6, giving -13 / 10 = -1.3.
    val truncated = scaled.toInt()
    // Rounds half away from zero by comparing the dropped fraction.
    val rounded = (if (scaled - truncated >= 0.5F) truncated + 1 else if (scaled - truncated <= -0.5F) truncated - 1 else truncated) / factor
    // With decimals fixed at 1 this always takes the Float branch, e.g. 2.36 gives scaled 23.6,
    // rounded 24 / 10 and the text "2.4".
    return if (decimals > 0) "$rounded" else "${rounded.toInt()}"
}

@Composable
fun ViewModelScreen(
    modifier: Modifier,
) {
    val viewModel = koinViewModel<SettingsViewModel3>()
    // Each state value is cast to a Pair whose second element is a string resource id, which
    // stringResource below turns into the shown label.
    val currentTheme by viewModel.selectedTheme.collectAsState() as State<Pair<Any, Int>>
    val currentFontSize by viewModel.selectedFontSize.collectAsState() as State<Pair<Any, Int>>
    val usePledgeIcon by viewModel.oneClickEditEnabled.collectAsState() as State<Boolean>

    Column(
        modifier = modifier
    ) {
        // indexOf returns -1 when the current value is not in the option list. The two pickers
        // pass OptionChangeHandler a different second argument (0 here, 1 for font size) and an
        // empty string with the chosen index.
        SectionHeader(
            selection = OptionSelection(viewModel.themeOptions.indexOf(currentTheme), 3),
            label = { Text(text = stringResource(R.string.theme_selector)) },
            options = viewModel.themeOptions.map { stringResource((it as Pair<Any, Int>).second) },
            showDivider = false,
            selectedContent = { Text(text = stringResource(currentTheme.second)) },
            onOptionSelected = { index ->
                // Map display index to option
                OptionChangeHandler(viewModel, 0).invoke(index, "")
            }
        )

        SectionHeader(
            selection = OptionSelection(viewModel.fontSizes.indexOf(currentFontSize), 3),
            label = { Text(text = stringResource(R.string.text_sizes)) },
            options = viewModel.fontSizes.map { stringResource((it as Pair<Any, Int>).second) },
            showDivider = false,
            selectedContent = { Text(text = stringResource(currentFontSize.second)) },
            onOptionSelected = { index ->
                // Map display index to option
                OptionChangeHandler(viewModel, 1).invoke(index, "")
            }
        )

        ScreenTitleSection(
            state = ToggleState(usePledgeIcon),
            title = { Text(text = stringResource(R.string.pledge)) },
            subtitle = { Text(text = stringResource(R.string.pledge_description)) },
            onCheckedChange = {
                viewModel.prefs.sharedPreferences.edit().putBoolean("oneClickEditPref", !usePledgeIcon).apply()
                viewModel.oneClickEditEnabled.value = !usePledgeIcon
            }
        )
    }
}

@Composable
fun ScreenTitleSection(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    state: MutableState<Boolean> = remember { mutableStateOf(false) },
    icon: (@Composable () -> Unit)? = null,
    title: @Composable () -> Unit,
    subtitle: (@Composable () -> Unit)? = null,
    colors: CheckboxColors = CheckboxDefaults.colors(),
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // Local state is set before the callback so the checkbox shows the new value even if the
    // caller keeps no state of its own.
    val update: (Boolean) -> Unit = { checked ->
        state.value = checked
        onCheckedChange(checked)
    }
    Surface {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon?.invoke()
            // Weight 1 gives the text column all remaining width, which pushes the checkbox to the
            // row's end.
            Column(modifier = Modifier.weight(1F)) {
                title()
                subtitle?.invoke()
            }
            Checkbox(
                checked = state.value,
                onCheckedChange = update,
                enabled = enabled,
                colors = colors
            )
        }
    }
}

/**
 * The layer clips its content to the given shape.
 */
fun Modifier.withColorFilter(
    shape: Shape
): Modifier = graphicsLayer(
    shape = shape,
    clip = true
)

/**
 * graphicsLayer's default shape is RectangleShape, so this clips to the rectangular bounds.
 */
fun Modifier.withDefaultColorFilter(
): Modifier = graphicsLayer(
    clip = true
)

fun checkToIndex(toIndex: Int, size: Int) {
    // toIndex equal to size passes, since it is treated as an exclusive end.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

fun clampInt(
    value: Int,
    min: Int,
    max: Int
): Int {
    // The min test runs first, so if min exceeds max, e.g. clampInt(5, 10, 3), the result is min
    // (10).
    return when    {
        value < min -> {
            min
        }
        value > max -> {
            max
        } else -> {
            value
        }
    }
}

fun clampFloat(
    value: Float,
    min: Float,
    max: Float
): Float {
    // A NaN value fails both comparisons and is returned unchanged.
    return when {
        value < min -> {
            min
        }
        value > max -> {
            max
        } else -> {
            value
        }
    }
}

fun edgeEffectDistance(effect: EdgeEffect): Float {
    // Below API 31 no distance is read and 0 is returned.
    return if (Build.VERSION.SDK_INT >= 31) EdgeEffectCompat.getDistance(effect) else 0F
}

fun intsEqual(i1: Int, i2: Int): Boolean {
    return i1 == i2
}

fun isBlankOrNull(string: CharSequence?): Boolean {
    if (string == null) {
        return true
    }
    // An empty sequence skips the loop and counts as blank; otherwise the first non-whitespace
    // character ends the check.
    for (i in 0 until string.length) {
        if (!Character.isWhitespace(string[i])) {
            return false
        }
    }
    return true
}

fun isEmptyOrNull(string: CharSequence?): Boolean =
    string == null || string.isEmpty()

fun biometricErrorMessage(context: Context?, errorCode: Int): String {
    // Without a context no string can be loaded, so an empty string is returned.
    if (context == null) return ""

    return when (errorCode) {
        BiometricPrompt.ERROR_HW_UNAVAILABLE ->
            context.getString(2131886349)

        // Temporary and permanent lockout share one message.
        BiometricPrompt.ERROR_LOCKOUT,
        BiometricPrompt.ERROR_LOCKOUT_PERMANENT ->
            context.getString(2131886351)

        BiometricPrompt.ERROR_USER_CANCELED ->
            context.getString(2131886353)

        BiometricPrompt.ERROR_NO_BIOMETRICS ->
            context.getString(2131886352)

        BiometricPrompt.ERROR_HW_NOT_PRESENT ->
            context.getString(2131886350)

        else -> {
            // Unlisted codes are logged at error level and fall back to a general message.
            Log.e("BiometricUtils", "Unknown error code: $errorCode")
            context.getString(2131886253)
        }
    }
}
