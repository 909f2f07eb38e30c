package app.blocks

/** A line showing when the note was created; a note holding one is titled with today's date. */
object CreatedBlock : Block

/** A line showing when the note was changed; a note holding one is titled with today's date. */
object UpdatedBlock : Block
