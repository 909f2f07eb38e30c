package app.common

import java.io.Serializable

/**
 * A [Lazy] that runs its initializer on first access, without synchronization, and then releases it.
 */
class LazyValue<T>(private var initializer: (() -> T)?) : Lazy<T>, Serializable {
  /**
   * A private sentinel marks the unset state, so null remains a valid stored value.
   */
  private var _value: Any? = UninitializedValue

  override val value: T
    get() {
      if (_value === UninitializedValue) {
        // There is no locking, so concurrent first reads may run the initializer more than once.
        _value = initializer!!()
        // Dropping the initializer frees whatever it captured once the value is stored.
        initializer = null
      }
      @Suppress("UNCHECKED_CAST")
      return _value as T
    }

  override fun isInitialized(): Boolean = _value !== UninitializedValue
  override fun toString(): String =
    if (_value !== UninitializedValue) value.toString() else "Lazy value not initialized yet."
}
