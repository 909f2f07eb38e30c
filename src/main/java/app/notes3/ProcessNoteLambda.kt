/*
 * Decrypts the note currently held in a shared reference through the search engine's query parser,
 * passing false as its flag.
 */
package app.notes3

import app.notes2.Note
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class ProcessNoteLambda(
    private val searchEngine: SearchEngine,
    private val noteRef: Ref.ObjectRef<Note>
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? =
        searchEngine.queryParser.decryptNote(
            noteRef.element,
            false
        )
}
