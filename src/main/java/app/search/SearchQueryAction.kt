/*
 * Carries the search text as a SearchAction; ActionDispatcher creates it for code 4.
 */
package app.search

internal class SearchQueryAction(val query: String) : SearchAction
