/*
 * Keeps the node listed in its requester's queue while attached and removes it on detach.
 */
package bringintoview

internal class BringIntoViewRequesterNodeImpl(
    var requester: BringIntoViewRequestQueue,
) : RequesterNode() {
    // Registers this node again with its current requester.
    override fun onAttach() {
        val current = requester
        if (current is BringIntoViewRequestQueue) {
            // Removing before adding leaves one entry even if attach runs twice.
            current.requests.remove(this)
        }
        if (current is BringIntoViewRequestQueue) {
            current.requests.add(this)
        }
        requester = current
    }

    override fun onDetach() {
        val current = requester
        if (current is BringIntoViewRequestQueue) {
            current.requests.remove(this)
        }
    }
}
