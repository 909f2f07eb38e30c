package event

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A one-off event: each value set is delivered to an observer once, not again after a
 * configuration change.
 */
class LiveEvent : MutableLiveData<Any?>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in Any?>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(value: Any?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Sends the event without a value, on the main thread. */
    fun call() = setValue(null)

    /** Sends [value] from any thread. */
    fun post(value: Any?) = postValue(value)

    /** Sends [value]: set at once on the main thread, posted to it from any other thread. */
    fun send(value: Any?) = if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}
