/*
 * Wraps a list so the wrapper compares and hashes by its contents.
 */
package app.ui.state

data class ImmutableComposeList(val data: List<Any>)
