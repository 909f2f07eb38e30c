package app.richcontent

/**
 * A shared no-op: invoking it changes neither argument.
 */
object EmptyLambda : (T5.e_2, NotebookViewModel) -> Unit {
  override fun invoke(p1: T5.e_2, p2: NotebookViewModel) {
  }
}
