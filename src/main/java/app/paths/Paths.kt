package app.paths

import app.notes2.Notebook2
import util.NotesUtils

/** The cloud folder path of the notebook, under its parent's folder when it has one. */
fun buildNotebookPath(notebook: Notebook2, parent: Notebook2?): String =
    NotesUtils.getNotebookPath(notebook, parent)

/** The title made safe as a cloud file name (see NotesUtils.checkSanitizedTitle). */
fun stripEmptyLastSegment(title: String): String = NotesUtils.checkSanitizedTitle(title)
