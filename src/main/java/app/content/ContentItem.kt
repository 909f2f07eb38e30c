package app.content

/** One stored item of an undo snapshot: a title, text, pictures, blocks or nested items. */
interface ContentItem
