package app.notes.ui

import androidx.lifecycle.viewModelScope
import app.notes2.InsertResult
import kotlinx.coroutines.launch

internal class ValueChangeRef(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            // Kinds 0 and 1 behave the same: p1 is an InsertResult and p2 a DeleteOption.
            0, 1 -> {
                (target as NotebookViewModel).run { viewModelScope.launch { DeleteNotebookCoroutine(this@run, (p1 as InsertResult).value, p2 as DeleteOption) } }
                Unit
            }
            else -> {
                val velocity = (p1 as Number).toFloat()
                (target as Q.l_2).run {
                    var consumed = 0.0f
                    // When c() is true, nothing is consumed and 0 is returned.
                    if (!c()) {
                        if (a() > g.g()) b.value()
                        a.launch { Q.k(this@run, 0.0f) }
                        val distancePulled = f
                        // The full velocity counts as consumed only if f.g() is non-zero and the
                        // velocity is not negative.
                        consumed = if (distancePulled.g() == 0.0f || velocity < 0.0f) 0.0f else velocity
                        distancePulled.h(0.0f)
                    }
                    consumed
                }
            }
        }
    }
}
