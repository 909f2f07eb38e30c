/*
 * A function object that always returns null as a RequesterNode.
 */
package bringintoview

internal object NullInvoker : () -> RequesterNode? {
    override fun invoke(): RequesterNode? = null
}
