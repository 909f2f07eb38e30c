/*
 * Copies the latest loader, source, key, value and values into a StoreState. If the source or key
 * changed while a registry entry exists, it unregisters that entry, clears the job and refreshes
 * the store.
 */
package app.state

import androidx.compose.runtime.saveable.SaveableStateRegistry

internal class StoreUpdater(
  private val store: StoreState,
  private val loader: Loader,
  private val source: Source,
  private val key: String,
  private val value: Any?,
  private val values: Array<Any?>
) : () -> Unit {
  override fun invoke() {
    // Refresh the data if either the source or the key changed
    var refresh = store.source !== source
    if (refresh) {
      store.source = source
    }
    if (store.key != key) {
      store.key = key
      refresh = true
    }
    store.loader = loader
    store.value = value
    store.values = values
    val job = store.job
    if (job != null && refresh) {
      (job as SaveableStateRegistry.Entry).unregister()
      store.job = null
      store.refresh()
    }
  }
}
