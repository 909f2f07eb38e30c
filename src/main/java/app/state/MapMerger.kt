/*
 * Works as a function object with two modes. MERGE overlays values loaded from the enabled entries
 * onto a copy of the MapState's map, and PASSTHROUGH returns the map state unchanged.
 */
package app.state

internal class MapMerger(val mode: Int) : (StoreState, Any?) -> Any? {

  override fun invoke(storeState: StoreState, mapState: Any?): Any? = when (mode) {
    0 -> {
      val stores = (mapState as MapState).entries
      val result = mapState.map.toMutableMap()
      stores.values.forEach { entry ->
        if (entry.enabled) {
          val value = entry.source.load()
          // An empty load removes the key. For example, {a=1} with an enabled entry for a that
          // loads empty gives an empty result.
          if (value.isEmpty()) {
            result.remove(entry.key)
          } else {
            result[entry.key] = value
          }
        }
      }
      // Returns null instead of an empty map, so the example above yields null.
      if (result.isEmpty()) null else result
    }

    else -> mapState
  }

  companion object {
    val MERGE = MapMerger(0)

    val PASSTHROUGH = MapMerger(1)
  }
}
