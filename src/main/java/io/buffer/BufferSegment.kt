package io.buffer

/**
 * Segments form a circular doubly linked list. A lone segment must point next and prev at itself
 * before push or pop.
 */
internal class BufferSegment {
    val data: ByteArray
    var pos: Int = 0
    var limit: Int = 0
    var shared: Boolean
    val owner: Boolean
    var next: BufferSegment? = null
    var prev: BufferSegment? = null

    internal constructor() {
        // Only owned segments get their own 8192-byte array, the capacity writeTo checks against.
        data = ByteArray(8192)
        owner = true
        shared = false
    }

    internal constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        // Segments wrapping an existing array are never owners, so writeTo refuses them as sinks.
        this.owner = false
    }

    /**
     * Unlinks this segment from its circular list and returns the next one, or null if it was the only one.
     */
    fun pop(): BufferSegment? {
        val result = if (this.next !== this) this.next else null
        prev!!.next = this.next
        next!!.prev = this.prev
        this.next = null
        this.prev = null
        return result
    }

    /**
     * Links [segment] directly after this one.
     */
    fun push(segment: BufferSegment) {
        segment.prev = this
        segment.next = this.next
        next!!.prev = segment
        this.next = segment
    }

    fun sharedCopy(): BufferSegment {
        // Marking the original as shared too stops writeTo from compacting the array both segments
        // now read.
        this.shared = true
        return BufferSegment(data, this.pos, this.limit, true)
    }

    /**
     * Moves [byteCount] bytes from this segment to [sink], shifting the sink's bytes to its start first if needed.
     */
    fun writeTo(sink: BufferSegment, byteCount: Int) {
        if (!sink.owner) {
            throw IllegalStateException("only owner can write")
        }
        val sinkLimit = sink.limit
        val sinkData = sink.data
        // Example: with pos 5000 and limit 8000, adding 1000 bytes overruns the end. The 3000 live
        // bytes plus 1000 fit once they are shifted down to offset 0.
        if (sinkLimit + byteCount > 8192) {
            if (sink.shared) {
                throw IllegalArgumentException()
            }

            val sinkPos = sink.pos
            if (sinkLimit + byteCount - sinkPos > 8192) {
                throw IllegalArgumentException()
            }

            sinkData.copyInto(sinkData, 0, sinkPos, sinkLimit)
            sink.limit -= sink.pos
            sink.pos = 0
        }

        this.data.copyInto(sinkData, sink.limit, this.pos, this.pos + byteCount)
        sink.limit += byteCount
        this.pos += byteCount
    }
}
