/*
 * Fixed sizing, shape and animation values for the note card and its button, all stored as plain
 * floats with no unit attached.
 */
package ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.semantics.semantics
import app.richcontent.NoteUtils2

val ButtonSize: Float = 40f
/**
 * CircleShape is a RoundedCornerShape with 50% corners, so the button is fully round.
 */
val ButtonShape: RoundedCornerShape = CircleShape
val IndicatorRadius: Float = 7.5f
val IndicatorStrokeWidth: Float = 2.5f
val SpacingLarge: Float = 10f
val SpacingSmall: Float = 5f
val Elevation: Float = 6f
/**
 * Alpha changes run for 300 ms with no delay, at a constant rate.
 */
val AlphaAnimationSpec: TweenSpec<Float> = tween(300, 0, LinearEasing)
