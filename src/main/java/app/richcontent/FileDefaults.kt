package app.richcontent

/** The read-only picture list's actions: a preview changes nothing. */
object FileClickDefaults {
    val fileClick: (Any?) -> Unit = {}
    val fileEdit: (Any?) -> Unit = {}
}

object FileActionDefaults {
    val add: () -> Unit = {}
    val primary: (Any?) -> Unit = {}
    val secondary: (Any?) -> Unit = {}
}

object FileMenuDefaults {
    val menuAction: (Any?, Any?) -> Unit = { _, _ -> }
}
