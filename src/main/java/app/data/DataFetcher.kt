package app.data

import com.github.difflib.DiffUtils
import com.github.difflib.patch.Patch

/**
 * The line differences between two note texts, unchanged lines included.
 */
class DataFetcher {
    fun fetch(first: String, second: String): Patch<String> = DiffUtils.diff(first.lines(), second.lines(), true)
}
