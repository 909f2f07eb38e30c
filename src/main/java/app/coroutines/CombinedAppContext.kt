/*
 * Holds a context as a chain that leans left, where each node keeps one element plus the rest of
 * the chain. Lookups, equality and removal walk from the newest element toward the leftmost one.
 * plus folds another context's elements into this one through AppContextFold, and toString uses
 * the same fold to list the elements.
 */
package app.coroutines

import java.io.Serializable

/**
 * Context made of one [element] and the context to its [left].
 */
class CombinedAppContext(val element: AppContextElement, val left: AppContext) : AppContext, Serializable {
    override operator fun get(key: AppContextKey): AppContextElement? {
        // A loop is used instead of recursion, so long chains do not deepen the stack. The final
        // left is a single element and answers the lookup itself.
        var currency = this
        while (true) {
            currency.element[key]?.let { return it }
            val left = currency.left
            if (left is CombinedAppContext) {
                currency = left
            } else return left[key]
        }
    }

    override fun plus(context: AppContext): AppContext = when {
        context === EmptyAppContext -> this
        else -> context.fold<Any?>(this, AppContextFold.combineFold) as AppContext
    }

    /**
     * Left is folded first, so the operation sees elements from the leftmost, oldest one up to
     * this node's element.
     */
    override fun <R> fold(initial: R, operation: Function2<R, AppContextElement, R>): R =
        operation(left.fold(initial, operation), element)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedAppContext) return false
        // When the lengths match and every element of this chain is found in other, both hold the
        // same elements in any order.
        if (chainSize(this) != chainSize(other)) return false
        var currency = this
        while (true) {
            if (other[currency.element.key] != currency.element) return false
            val left = currency.left
            if (left is CombinedAppContext) {
                currency = left
            } else return other[(left as AppContextElement).key] == left
        }
    }

    override fun hashCode(): Int = element.hashCode() + left.hashCode()

    override fun minusKey(key: AppContextKey): AppContext {
        // A match here leaves just left. If nothing deeper was removed, the same instance is
        // returned, and an empty left reduces the node to its lone element.
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft !== EmptyAppContext -> CombinedAppContext(element, newLeft)
            else -> element
        }
    }

    override fun toString(): String = "[${fold("", AppContextFold.toStringFold)}]"

    /**
     * The count starts at 1 and skips the last non-combined left. For example, C added to (B, A)
     * gives 2.
     */
    private fun chainSize(ctx: AppContext): Int {
        var n = 1
        var l = (ctx as CombinedAppContext).left
        while (l is CombinedAppContext) {
            n++
            l = l.left
        }
        return n
    }
}
