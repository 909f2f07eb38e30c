/*
 * Content item that wraps a list of rich-content format nodes.
 */
package app.content

import app.richcontent.FormatNode as RichContent2

class BlocksContentItem(val data: List<RichContent2>) : ContentItem
