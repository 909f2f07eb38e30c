package livedata

import androidx.lifecycle.MutableLiveData

/**
 * Posts null, which fires the observers of an event that carries no value.
 */
fun <T> MutableLiveData<T?>.clear() {
    postValue(null)
}
