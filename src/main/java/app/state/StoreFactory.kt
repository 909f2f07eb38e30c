/*
 * CREATE supplies a MapState backed by a new empty LinkedHashMap, which keeps insertion order.
 * NULL supplies no state.
 */
package app.state

import java.util.LinkedHashMap

internal class StoreFactory(val mode: Int) : () -> MapState? {

  override fun invoke(): MapState? = when (mode) {
    0 -> MapState(LinkedHashMap())
    else -> null
  }

  companion object {
    val CREATE = StoreFactory(0)
    val NULL = StoreFactory(1)
  }
}
