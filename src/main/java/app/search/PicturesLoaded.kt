/*
 * Reports a note id, all its pictures and one Picture; ActionLambda builds it for code 1.
 */
package app.search

import app.media.Picture

internal class PicturesLoaded(val noteId: Long, val allPictures: List<Picture>, val picture: Picture) :
    AppAction
