/*
 * Turns one incoming value into an app action picked by an integer type code, casting the value to
 * the type that code expects before forwarding the result to the stored action.
 */
package app.search

import ads.view.AdBannerView
import app.notes2.InsertResult
import app.notes2.NoteId
import app.richcontent.toRichTextBlocks
import nav.NavEvent

class ActionDispatcher(private val type: Int, private val action: (Any?) -> Unit) :
    (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (type) {
            0 -> action(
                MetadataKeys(toRichTextBlocks(p as List<*>))
            )
            1 -> action(UrlAction(p as String))
            2 -> action(p as String)
            3 -> action(ListViewAction(p as AdBannerView))
            4 -> action(SearchQueryAction(p as String))
            5 -> {
                // Only the keys "templates" and "photo" produce an action; any other key returns
                // without calling action.
                when ((p as NavEvent).key) {
                    "templates" -> action(SyncSetupStep)
                    "photo" -> action(OpenPhotos)
                }
            }
            6 -> {
                action(EditNote((p as NoteId).id))
            }
            7 -> {
                action(TrashNote((p as NoteId).id))

            }
            8 -> {
                action(NoteInserted((p as InsertResult).id))

            }
            // Codes 9 and 10 and the else branch repeat codes 6, 7 and 8, so any code above 10 is
            // handled like 8 and expects an InsertResult.
            9 -> {
                action(EditNote((p as NoteId).id))
            }
            10 -> {
                action(TrashNote((p as NoteId).id))

            }
            else -> {
                action(NoteInserted((p as InsertResult).id))

            }
        }
    }
}
