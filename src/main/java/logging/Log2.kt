package logging

/**
 * The app's logger: the level-0 [Logger2], which hands each call on to the Logger2 trees planted
 * in Timber. [logger], [tree] and [log] are this same logger.
 */
object Log2 : Logger2(0) {
    @JvmField
    val logger = this

    @JvmField
    val tree = this

    @JvmField
    val log = this

    fun log(message: String?) = info(message)

    fun debug(throwable: Throwable?) = d(throwable)

    fun warning(message: String?) = warn(message)

    fun error(throwable: Throwable?) = errorCause(throwable)

    fun error(throwable: Throwable?, message: String?) = errorWithCause(throwable, message)

    fun errorCause(throwable: Throwable?, message: String?) = errorWithCause(throwable, message)

    fun nonFatal(throwable: Throwable?) = errorCause(throwable)
}
