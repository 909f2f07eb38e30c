/*
 * Carries a URL string as an AppAction; ActionDispatcher creates it for code 1.
 */
package app.search

internal class UrlAction(val url: String) : AppAction
