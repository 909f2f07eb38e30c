/*
 * WRAP casts the initial value to a string-keyed map and wraps it in MapState. IDENTITY returns
 * the value unchanged.
 */
package app.state

internal class MapWrapper(val mode: Int) : (Any?) -> Any? {

  override fun invoke(initialValue: Any?): Any? = when (mode) {
    0 -> MapState(initialValue as Map<String, *>)
    else -> initialValue
  }

  companion object {
    val WRAP = MapWrapper(0)

    val IDENTITY = MapWrapper(1)
  }
}
