package registry

/**
 * The items registered when this object is first used; reading items makes sure that has run.
 */
object Registry {
    val items: MutableList<Any> = mutableListOf()
}
