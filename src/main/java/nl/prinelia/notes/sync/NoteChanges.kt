/*
 * Sorts note and notebook sync changes into separate lists by kind and by side. The Local side has
 * create, link, update and delete lists, and the Remote side has create, update and delete lists.
 * Callers append directly to the Builder's mutable lists. build() then hands those same lists to
 * the constructor, and count() totals them.
 */
package nl.prinelia.notes.sync

/**
 * Builder.build passes its fourteen lists by position, so any reordering of these parameters must
 * also be made there.
 */
class NoteChanges(val createNotesLocal: List<CreateNote>,
                  val linkNotesLocal: List<LinkNote>,
                  val updateNotesLocal: List<UpdateNote>,
                  val deleteNotesLocal: List<DeleteNote>,
                  val createNotesRemote: List<CreateNote>,
                  val updateNotesRemote: List<UpdateNote>,
                  val deleteNotesRemote: List<DeleteNote>,
                  val createNotebooksLocal: List<CreateNotebook>,
                  val linkNotebooksLocal: List<LinkNotebook>,
                  val updateNotebooksLocal: List<UpdateNotebook>,
                  val deleteNotebooksLocal: List<DeleteNotebook>,
                  val createNotebooksRemote: List<CreateNotebook>,
                  val updateNotebooksRemote: List<UpdateNotebook>,
                  val deleteNotebooksRemote: List<DeleteNotebook>) {

    class Builder {
        /**
         * These lists are public and mutable, and the Builder has no add methods, so callers
         * append to them directly before calling build().
         */
        val createNotesLocal = mutableListOf<CreateNote>()
        val linkNotesLocal = mutableListOf<LinkNote>()
        val updateNotesLocal = mutableListOf<UpdateNote>()
        val deleteNotesLocal = mutableListOf<DeleteNote>()
        val createNotesRemote = mutableListOf<CreateNote>()
        val updateNotesRemote = mutableListOf<UpdateNote>()
        val deleteNotesRemote = mutableListOf<DeleteNote>()
        val createNotebooksLocal = mutableListOf<CreateNotebook>()
        val linkNotebooksLocal = mutableListOf<LinkNotebook>()
        val updateNotebooksLocal = mutableListOf<UpdateNotebook>()
        val deleteNotebooksLocal = mutableListOf<DeleteNotebook>()
        val createNotebooksRemote = mutableListOf<CreateNotebook>()
        val updateNotebooksRemote = mutableListOf<UpdateNotebook>()
        val deleteNotebooksRemote = mutableListOf<DeleteNotebook>()

        /**
         * Passes the builder's own list objects without copying them, so anything appended to the
         * builder after build() also shows up in the returned NoteChanges.
         */
        fun build() =
            NoteChanges(
                createNotesLocal, linkNotesLocal, updateNotesLocal, deleteNotesLocal,
                createNotesRemote, updateNotesRemote, deleteNotesRemote,
                createNotebooksLocal, linkNotebooksLocal, updateNotebooksLocal, deleteNotebooksLocal,
                createNotebooksRemote, updateNotebooksRemote, deleteNotebooksRemote)
    }

    /**
     * Sums only the twelve create, update and delete lists. For example, two local note creates
     * plus one remote notebook delete give 3.
     */
    fun count(): Int {
        return createNotesLocal.size + updateNotesLocal.size + deleteNotesLocal.size +
                createNotesRemote.size + updateNotesRemote.size + deleteNotesRemote.size +
                createNotebooksLocal.size + updateNotebooksLocal.size + deleteNotebooksLocal.size +
                createNotebooksRemote.size + updateNotebooksRemote.size + deleteNotebooksRemote.size
    }
}
