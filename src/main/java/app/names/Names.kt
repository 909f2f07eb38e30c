package app.names

import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.UserNotebook
import util.NotesUtils

/** Whether the title can be a cloud file or folder name as it is, without sanitizing. */
fun isValidName(title: String): Boolean =
    runCatching { NotesUtils.checkSanitizedTitle(title) == title }.getOrDefault(false)

/** The stored notebook behind a user notebook; null for the root (default) notebook. */
fun toNotebook(notebook: Notebook): Notebook2? = (notebook as? UserNotebook)?.notebook

/** Whether the text is a remote id: 32 lowercase hex characters, a UUID without its dashes. */
fun String.isRemoteId(): Boolean = length == 32 && all { it in '0'..'9' || it in 'a'..'f' }

/** Whether the title is only a date, or a date and time, in ISO form (e.g. "2026-12-15 10:30"). */
fun String.isDateTitle(): Boolean {
    val text = trim().replace(' ', 'T')
    return runCatching { java.time.LocalDate.parse(text) }.isSuccess ||
        runCatching { java.time.LocalDateTime.parse(text) }.isSuccess
}
