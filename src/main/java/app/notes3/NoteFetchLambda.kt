/*
 * Parses the text of the note held in a shared reference into rich content, after converting the
 * note with asEncrypted. The reference is read only when invoked.
 */
package app.notes3

import app.notes2.Note
import app.richcontent.MiscUtils
import app.richcontent.RichContentParser
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class NoteFetchLambda(
    private val noteRef: Ref.ObjectRef<Note>
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val note = with(MiscUtils) { noteRef.element.asEncrypted() }
        return RichContentParser(1).parse(note.text)
    }
}
