/*
 * Keeps a single growable list that serves many unrelated roles: path segments, header name/value
 * pairs, fields, relations, spread elements, spring entries, transcoders, data fetchers and list
 * handlers. Adding methods append to it, and lookup methods scan it in insertion order, casting
 * each entry they visit to their own type. A lookup therefore works only when the list holds
 * entries of that type, and any other entry it visits throws ClassCastException. findTranscoder,
 * findDataFetcher and findTranscodeTargets lock on this instance, while the adding methods,
 * findMatchingHandler and removeHeader do not.
 */
package graphics.path

import animation.IndexedProvider
import animation.ObserverFactory
import animation.SizeSource
import animation.SpringEntry
import app.indexed.CollectionUtils2
import data.DataFetcher
import encode.SyncSetupStep
import app.numbering.DescribedField
import format.FieldGroup
import app.numbering.FieldInfo
import graphics.segment.PathArcSegment
import graphics.segment.PathCloseNode
import graphics.segment.PathCloseSegment
import graphics.segment.PathCurveSegment
import graphics.segment.PathHorizontalSegment
import graphics.segment.PathLineSegment
import graphics.segment.PathMoveSegment
import graphics.segment.PathRelativeLineSegment
import graphics.segment.PathVerticalSegment
import http.HeaderList
import http.util.FormatUtil
import items.ListItem
import relation.RelationSink
import relation.RelationType
import text.StringEmptyCheck
import text.StringUtil
import app.transform.ReadOnlyBufferTransform
import app.transform.Transform
import transcode.TranscoderEntry
import java.util.Collections

/**
 * List-backed builder; each method appends or looks up entries of one kind in [observers].
 */
class PathBuilder : RelationSink, IndexedProvider {
    /**
     * The reference is fixed after construction, but the contents change with every add and remove
     * call.
     */
    val observers: ArrayList<Any?>

    /**
     * Creates one SpringEntry per index from 0 until src.count(), each with the same seed and ptr;
     * a count of 0 leaves the list empty. The capacity comes from
     * CollectionUtils2.sizeOrDefault(range, 10).
     */
    constructor(seed: Float, ptr: Float, src: SizeSource) {
        val range = 0 until src.count()
        observers =
            range.mapTo(
                ArrayList<Any?>(CollectionUtils2.sizeOrDefault(range, 10)),
            ) { idx: Int ->
                SpringEntry(seed, ptr, src.itemAt(idx))
            }
    }

    /**
     * Only sets the initial capacity: commands 8, 9 and 10 give 20, 3 and 32, and any other
     * command uses the default; the list starts empty in every case.
     */
    constructor(command: Int) {
        observers =
            when (command) {
                8 -> ArrayList<Any?>(20)
                9 -> ArrayList<Any?>(3)
                10 -> ArrayList<Any?>(32)
                else -> ArrayList<Any?>()
            }
    }

    /**
     * The cast means only lists filled by the SizeSource constructor can serve this, and an
     * out-of-range index throws IndexOutOfBoundsException.
     */
    override fun get(index: Int): ObserverFactory = observers[index] as SpringEntry

    override fun addRelation(
        n: RelationType,
        v: Int,
    ) {
        // A v of 0 is rejected; for any other value only n is appended and v itself is not stored.
        if (v == 0) throw NullPointerException("relation")
        observers.add(n)
    }

    /**
     * Adds a single field, or every field of a group.
     */
    fun addFormat(format: FieldInfo) {
        // A FieldInfo that is neither subtype adds nothing.
        when (format) {
            is DescribedField -> observers.add(format)
            is FieldGroup -> format.items.forEach { observers.add(it) }
        }
    }

    fun addHeader(
        name: String,
        value: String,
    ) {
        // Name and value go in as two consecutive entries, so names sit at even indices and values
        // at odd ones; removeHeader depends on this pairing.
        this.observers.add(name)
        this.observers.add(
            StringEmptyCheck
                .trimmed(
                    value,
                ).toString(),
        )
    }

    /**
     * Null adds nothing. Collection is tested before Iterable so that collections go through one
     * addAll, and an iterator is used up by the loop. Any other type throws
     * UnsupportedOperationException naming its class.
     */
    fun addSpread(value: Any?) {
        if (value == null) return
        when (value) {
            is Array<*> ->
                if (value.isNotEmpty()) {
                    // Grows the list once so the copy below does not reallocate repeatedly.
                    this.observers.ensureCapacity(this.observers.size + value.size)
                    Collections.addAll(this.observers, *value)
                }
            is Collection<*> -> this.observers.addAll(value)
            is Iterable<*> -> value.forEach { spy ->
                this.observers.add(spy)
            }
            is Iterator<*> -> {
                while (value.hasNext()) {
                    this.observers.add(
                        value.next(),
                    )
                }
            }
            else -> throw UnsupportedOperationException("Don't know how to spread " + value.javaClass)
        }
    }

    fun addCheckedHeader(
        name: String,
        value: String,
    ) {
        // Accepts only non-empty names made of chars from '!' to '~', so spaces, control chars and
        // non-ASCII fail; for example, "X Y" fails at index 1 with 0x20. The value is not checked
        // here.
        require(name.length > 0) { "name is empty" }
        var idx = 0
        val cnt = name.length
        while (idx < cnt) {
            val ch = name[idx]
            require(ch in '!'..'~') {
                FormatUtil.format(
                    "Unexpected char %#04x at %d in header name: %s",
                    ch.code,
                    idx,
                    name,
                )
            }
            ++idx
        }
        this.addHeader(name, value)
    }

    /**
     * Every entry is cast to String, so the list must have been filled only through the header
     * methods.
     */
    fun toHeaderArray(): HeaderList = HeaderList(this.observers.map { it as String }.toTypedArray())

    fun closePath() {
        observers.add(PathCloseNode.INSTANCE)
    }

    fun addCurve(
        cp1: Float,
        cp2: Float,
        ep1: Float,
        ep2: Float,
        cp3: Float,
        cp4: Float,
    ) {
        observers.add(
            PathCurveSegment(cp1, cp2, ep1, ep2, cp3, cp4),
        )
    }

    /**
     * Returns the identity transform when [i18n] already is a [target],
     * else the transform of the first entry converting between the two classes.
     */
    fun findTranscoder(
        i18n: Class<*>,
        target: Class<*>,
    ): Transform {
        synchronized(this) {
            // This check comes before the scan, so for example i18n = ArrayList and target =
            // Collection give the identity without looking at any entry. An entry matches when it
            // accepts i18n as input and its toClass fits target; the earliest match wins, and no
            // match throws IllegalArgumentException.
            if (target.isAssignableFrom(i18n)) {
                return ReadOnlyBufferTransform.IDENTITY
            } else {
                var i = 0
                val size = this.observers.size
                while (i < size) {
                    val entry =
                        this.observers[i] as TranscoderEntry
                    if (entry.fromClass.isAssignableFrom(
                            i18n,
                        ) && target.isAssignableFrom(entry.toClass)
                    ) {
                        return entry.transform
                    }
                    ++i
                }
                throw IllegalArgumentException(
                    "No transcoder registered to transcode from " + i18n + " to " + target,
                )
            }
        }
    }

    /**
     * Returns the fetcher of the first entry whose class accepts [model], or null.
     */
    fun findDataFetcher(model: Class<*>): DataFetcher<*>? {
        synchronized(this) {
            val entries = this.observers
            val size = observers.size
            var index = 0
            while (index < size) {
                val entry = entries[index] as SyncSetupStep<*>
                // An entry matches when its dataClass is the model class or a supertype of it, so
                // a broad entry listed earlier shadows a narrower one listed later.
                if (entry.dataClass.isAssignableFrom(
                        model,
                    )
                ) {
                    return entry.fetcher
                }
                ++index
            }
            return null
        }
    }

    /**
     * Returns the first entry whose matches(v) is true, or null when none match.
     */
    fun findMatchingHandler(v: Any?): ListItem? =
        this.observers.firstOrNull({ target -> (target as ListItem).matches(v) }) as ListItem?

    /**
     * Lists the target classes reachable from [i18n], without duplicates.
     */
    fun findTranscodeTargets(
        i18n: Class<*>,
        target: Class<*>,
    ): ArrayList<Any?> {
        synchronized(this) {
            val items = ArrayList<Any?>()
            // When i18n already fits, the result is just target and no entry is scanned. Otherwise
            // each matching toClass is kept once, in first-seen order, and the result is empty
            // when nothing matches, where findTranscoder would throw instead.
            if (target.isAssignableFrom(i18n)) {
                items.add(target)
            } else {
                var i = 0
                val size = this.observers.size
                while (i < size) {
                    val entry =
                        this.observers[i] as TranscoderEntry
                    if (entry.fromClass.isAssignableFrom(
                            i18n,
                        ) && target.isAssignableFrom(entry.toClass) && !items.contains(entry.toClass)
                    ) {
                        items.add(entry.toClass)
                    }
                    ++i
                }
            }

            return items
        }
    }

    fun addHorizontal(value: Float) {
        observers.add(PathHorizontalSegment(value))
    }

    fun addVertical(value: Float) {
        observers.add(PathVerticalSegment(value))
    }

    fun addLineTo(
        x: Float,
        y: Float,
    ) {
        observers.add(PathLineSegment(x, y))
    }

    fun addMoveTo(
        x: Float,
        y: Float,
    ) {
        observers.add(PathMoveSegment(x, y))
    }

    fun addRelativeLine(
        x: Float,
        y: Float,
    ) {
        observers.add(PathRelativeLineSegment(x, y))
    }

    fun addArc(
        arc1: Float,
        arc2: Float,
        arc3: Float,
        arc4: Float,
    ) {
        observers.add(PathArcSegment(arc1, arc2, arc3, arc4))
    }

    /**
     * Entries are stored as name/value pairs; removes every pair whose name matches [name].
     */
    fun removeHeader(name: String) {
        // Steps by 2 over the names. On a match, the two removeAt(i) calls delete the name and
        // then the value that shifted into i, and i -= 2 cancels the next += 2 so the pair now at
        // i is checked. For example, removing A from [A,1,B,2,A,3] leaves [B,2,A,3] with i still
        // 0, skips B, then removes A,3 to give [B,2].
        var i = 0

        while (i < this.observers.size) {
            val headerName = this.observers[i] as String
            if (StringUtil.matchesHeaderName(name, headerName)) {
                this.observers.removeAt(i)
                this.observers.removeAt(i)
                i -= 2
            }

            i += 2
        }
    }

    /**
     * closePath appends the shared PathCloseNode.INSTANCE, whereas this appends a new
     * PathCloseSegment that carries segmentId.
     */
    fun addClose(segmentId: Float) {
        observers.add(PathCloseSegment(segmentId))
    }
}
