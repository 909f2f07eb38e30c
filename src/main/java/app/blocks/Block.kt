package app.blocks

/** One block of the block editor: a text, a list, a table, a picture group or a divider. */
interface Block
