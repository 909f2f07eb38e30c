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
val ButtonShape: RoundedCornerShape = CircleShape
val IndicatorRadius: Float = 7.5f
val IndicatorStrokeWidth: Float = 2.5f
val SpacingLarge: Float = 10f
val SpacingSmall: Float = 5f
val Elevation: Float = 6f
/**
 * A 300 ms spec used by ProgressCanvas to fade its alpha.
 */
val AlphaAnimationSpec: TweenSpec<Float> = tween(300, 0, LinearEasing)

/**
 * Canvas drawn from the progress state with an animated alpha.
 */
fun ProgressCanvas(state: ProgressState, color: Long, modifier: Modifier, composer: Composer, changed: Int) {
    val composerImpl = composer.startRestartGroup(-486016981)
    composerImpl.startReplaceableGroup(-492369756)

    // Path remembered across recompositions
    var cachedPath = composerImpl.rememberedValue()
    val empty = Composer.Empty
    // The path is created once with the EvenOdd fill type and stored, so later calls reuse the
    // same instance.
    if (cachedPath == empty) {
        val newPath = Path()
        cachedPath = newPath
        newPath.fillType = PathFillType.EvenOdd
        composerImpl.updateRememberedValue(cachedPath)
    }
    composerImpl.endReplaceableGroup()
    val path = cachedPath as Path

    composerImpl.startReplaceableGroup(1157296644)
    val invalid = composerImpl.changed(state)
    var targetAlpha = composerImpl.rememberedValue()
    // An AlphaProvider is rebuilt only when state changes or nothing is stored yet.
    if (invalid || targetAlpha == empty) {
        targetAlpha = derivedStateOf(AlphaProvider(state, 0))
        composerImpl.updateRememberedValue(targetAlpha)
    }
    composerImpl.endReplaceableGroup()

    // The target alpha of 1 or 0.3 is animated over 300 ms with AlphaAnimationSpec.
    val alpha = animateFloatAsState(((targetAlpha as State<*>).value as Number).toFloat(), AlphaAnimationSpec, 0f, null, null, composerImpl, 48, 28)
    NoteUtils2.drawCanvas(modifier.semantics(false, DrawLambdas.noOpAction), J0.h_2(state, alpha, color, path), composerImpl, 0)
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(K.b_2(state, color, modifier, changed))
    }

}
