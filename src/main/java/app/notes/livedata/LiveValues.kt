package app.notes.livedata

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData of any value, for states combined from several sources.
 */
open class LiveValue(initial: Any? = null) : MediatorLiveData<Any?>() {
    init {
        if (initial != null) value = initial
    }
}

/**
 * A trigger or event value. It starts without a value, so observers run only once it is set.
 */
class LiveFlag : MutableLiveData<Any?>() {
    /** Sets the value; called from the main thread. */
    fun add(value: Any?) = setValue(value)
}

/**
 * A LiveData that always holds a value of [T], starting with [initial].
 */
class LiveSource<T>(initial: T) : MutableLiveData<T>(initial) {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T
}

/**
 * A text that may be null, such as the search filter.
 */
class LiveText(initial: String?) : MutableLiveData<String?>(initial)
