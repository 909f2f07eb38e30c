/*
 * Content item that carries a list of pictures for display.
 */
package app.content

import app.media.Picture

class PicturesContentItem(val pictures: List<Picture>) : ContentItem
