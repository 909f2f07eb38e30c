package app.sync.ui

import androidx.lifecycle.Observer

/**
 * Observer that hands each value to the given function.
 */
class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
