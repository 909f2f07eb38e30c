/*
 * Stands for the context with no elements: lookups give null, plus returns the other context, fold
 * returns the initial value, and minusKey returns itself.
 */
package app.coroutines

import java.io.Serializable

object EmptyAppContext : AppContext, Serializable {
    override operator fun get(key: AppContextKey): AppContextElement? = null

    override fun plus(context: AppContext): AppContext = context

    override fun <R> fold(initial: R, operation: Function2<R, AppContextElement, R>): R = initial

    override fun hashCode(): Int = 0

    override fun minusKey(key: AppContextKey): AppContext = this

    override fun toString(): String = "EmptyCoroutineContext"
}
