package app.animation

import app.spring.SpringSpecImpl

/**
 * Spring animation spec described by a damping ratio and a stiffness.
 *
 * @param dampingRatio The damping ratio for the spring animation.
 * @param stiffness The stiffness for the spring animation.
 * @param visibilityThreshold Optional threshold; it is converted with the given converter and
 *                            passed on to the created spec.
 */
class SpringSpec<T>(
    val dampingRatio: Float = 1f,
    val stiffness: Float = 1500f,
    val visibilityThreshold: T? = null
) : AnimationSpec<T> {
    /**
     * The threshold is converted again on every create; a null threshold passes null on.
     */
    override fun create(converter: SpecParams): VectorizedSpec =
        SpringSpecImpl(
            dampingRatio,
            stiffness,
            visibilityThreshold?.let { converter.convert(it) as AnimationVector }
        )

    override fun equals(other: Any?): Boolean {
        return other is SpringSpec<*>
                && other.dampingRatio == dampingRatio
                && other.stiffness == stiffness
                && other.visibilityThreshold == visibilityThreshold
    }

    override fun hashCode(): Int {
        return ((visibilityThreshold?.hashCode() ?: 0) * 31 + dampingRatio.hashCode()) * 31 +
                stiffness.hashCode()
    }
}
