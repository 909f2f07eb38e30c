/*
 * A shared function value that takes a picture and a notebook view model and does nothing.
 */
package app.richcontent

import app.media.Picture

object EmptyLambda : (Picture, NotebookViewModel) -> Unit {
  override fun invoke(p1: Picture, p2: NotebookViewModel) {
  }
}
