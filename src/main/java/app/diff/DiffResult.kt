package app.diff

import app.media.Picture

/**
 * The pictures an edit added and removed.
 */
data class DiffResult(val added: List<Picture>, val removed: List<Picture>)
