package app.params

import kotlin.reflect.KClass

/**
 * Represents an array of values provided when resolving a definition.
 * Provides access to one or more values, possibly of different types, with control over
 * type resolution: next occurrence or first occurrence.
 *
 * By default the next occurrence is tried first, falling back to the first occurrence.
 */
open class DefinitionParameters(val _values: List<Any?> = ArrayList()) {
    var index = 0
    val preferFirst : Boolean? = null

    open fun getByClass(clazz: KClass<*>) : Any? {
        return when {
            // Checked first because nextValue would index out of range on an empty list.
            _values.isEmpty() -> null
            preferFirst == null -> {
                // For example, with values ["a", 1], index 0 and Int, nextValue misses and
                // findFirst returns 1.
                nextValue(clazz) ?: findFirst(clazz)
            }
            preferFirst ?: false -> nextValue(clazz)
            else -> {
                findFirst(clazz)
            }
        }
    }

    fun findFirst(clazz: KClass<*>) = _values.find { clazz.isInstance(it) }
    /**
     * @return next occurrence of the query, or the same element if beyond range
     */
    fun nextValue(clazz: KClass<*>): Any? {
        val element = _values[index].takeIf { clazz.isInstance(it) }
        // Advances only on a match and stops at the last index, which then repeats.
        if ( element != null && index < _values.lastIndex ) ++index
        return element
    }

    override fun toString(): String {
        return "DefinitionParameters${_values.toList()}"
    }
}
