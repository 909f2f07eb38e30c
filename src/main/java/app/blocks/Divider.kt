package app.blocks

/** A horizontal line between blocks. */
object Divider : Block
