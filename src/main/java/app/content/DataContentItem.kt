/*
 * Content item that nests a list of other content items.
 */
package app.content

class DataContentItem(val data: List<ContentItem>) : ContentItem
