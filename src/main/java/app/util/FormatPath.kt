package app.util

/**
 * A path or title as it may go into the log: the folder structure and the extensions stay, each
 * name is cut to its first character, e.g. the segment "plan.txt" gives "p***.txt".
 */
fun formatPath(path: String): String =
    path.split("/").joinToString("/") { segment ->
        val name = segment.substringBeforeLast(".")
        if (name.length <= 1) segment else name.first() + "***" + segment.substring(name.length)
    }
