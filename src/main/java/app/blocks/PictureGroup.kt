package app.blocks

import app.media.Picture

/** Pictures shown side by side. */
data class PictureGroup(val items: List<Picture>) : Block
