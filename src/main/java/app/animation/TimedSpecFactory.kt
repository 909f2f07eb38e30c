/*
 * Wraps the spec that the given factory creates in a TimedSpec with an iteration count and a
 * delay. Two factories are equal when spec, iterations and delay all match.
 */
package app.animation

class TimedSpecFactory(
    private val spec: NotebookViewModel,
    private val iterations: Int,
    private val delay: Long
) : SpecFactory {
    override fun create(converter: SpecParams): VectorizedSpec {
        return TimedSpec(spec.create(converter), iterations, delay)
    }

    override fun equals(other: Any?): Boolean {
        return other is TimedSpecFactory
                && other.spec == spec
                && other.iterations == iterations
                && other.delay == delay
    }

    override fun hashCode(): Int {
        return (spec.hashCode() * 31 + Helpers.hash(iterations)) * 31 + delay.hashCode()
    }
}
