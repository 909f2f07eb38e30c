package ui.components

import B0.I_2
import H0.j_2

object DrawLambdas {
    /**
     * Draws the content clipped only at its top edge.
     */
    val clipAction: (I_2) -> Unit = { drawScope ->
        val drawContext = drawScope.c.d
        val previousSize = drawContext.v()
        drawContext.q().e()

        (drawContext.d as o0.c_2).f(-Float.MAX_VALUE, 0f, Float.MAX_VALUE, Float.MAX_VALUE, 1)

        drawScope.a()
        drawContext.q().n()

        drawContext.G(previousSize)
    }

    /**
     * An empty callback, shared so callers pass one instance instead of allocating a new one.
     */
    val noOpAction: (j_2) -> Unit = { }
}
