package app.notes.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * Runs [action] when the combined values of [sources] change; the first emission always counts.
 */
fun addSources(mediator: MediatorLiveData<*>, sources: Array<LiveData<*>>, action: () -> Unit) {
    var lastValues: List<Any?>? = null
    for (source in sources) {
        mediator.addSource(source) {
            val values = sources.map { it.value }
            if (values != lastValues) {
                lastValues = values
                action()
            }
        }
    }
}

/**
 * Runs [action] on every emission of any of [sources], even when nothing changed.
 */
fun addSourcesMerged(mediator: MediatorLiveData<*>, sources: Array<LiveData<*>>, action: () -> Unit) {
    for (source in sources) {
        mediator.addSource(source) { action() }
    }
}

/** Sets the trigger on the main thread, so its observers run. */
fun fire(trigger: MutableLiveData<Any?>) {
    trigger.value = true
}

/** Sets the trigger from any thread. */
fun post(trigger: MutableLiveData<Any?>) {
    trigger.postValue(true)
}

/**
 * Start of the word around [index]: moves back to the char after the previous whitespace, or to
 * the text start.
 */
fun wordStart(index: Int, text: String): Int {
    var i = index.coerceIn(0, text.length)
    while (i > 0 && !text[i - 1].isWhitespace()) i--
    return i
}

/**
 * End of the word at [index]: moves forward to the next whitespace char, stopping at the text end.
 */
fun wordEnd(index: Int, text: String): Int {
    var i = index.coerceIn(0, text.length)
    while (i < text.length && !text[i].isWhitespace()) i++
    return i
}
