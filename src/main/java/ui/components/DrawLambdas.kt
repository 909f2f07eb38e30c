/*
 * Holds two shared lambdas: a draw step that clips content only above its top edge, and an empty
 * semantics block.
 */
package ui.components

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object DrawLambdas {
    /**
     * Draws the content clipped only at its top edge.
     */
    val clipAction: (ContentDrawScope) -> Unit = { drawScope ->
        val drawContext = drawScope.drawContext
        val previousSize = drawContext.size
        drawContext.canvas.save()

        drawContext.transform.clipRect(-Float.MAX_VALUE, 0f, Float.MAX_VALUE, Float.MAX_VALUE, ClipOp.Intersect)

        drawScope.drawContent()
        drawContext.canvas.restore()

        drawContext.size = previousSize
    }

    val noOpAction: (SemanticsPropertyReceiver) -> Unit = { }
}
