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
 * Start of the word around [index]: when the char before it is whitespace, the index after the
 * previous non-whitespace char.
 */
fun wordStart(index: Int, text: String): Int {
    if (index <= 0) return 0
    if (index > text.length) return text.length
    if (!text[index - 1].isWhitespace()) return index
    var i = index - 1
    while (i > 0 && text[i - 1].isWhitespace()) i--
    return i
}

/**
 * End of the word at [index]: on whitespace, moves forward to the next non-whitespace char,
 * stopping at the text end.
 */
fun wordEnd(index: Int, text: String): Int {
    var i = index.coerceIn(0, text.length)
    while (i < text.length && text[i].isWhitespace()) i++
    return i
}
