/*
 * Pairs a nullable Float, exposed as Any?, with a mutable tag. Equality and hash use both.
 */
package app.animation

class TaggedValue(
    value: Float?,
    var tag: NotesLiveDataMerge
) {

    val value: Any? = value

    override fun equals(other: Any?): Boolean {
        return other is TaggedValue && other.value == value && other.tag == tag
    }

    override fun hashCode(): Int {
        return (value?.hashCode() ?: 0) * 31 + tag.hashCode()
    }
}
