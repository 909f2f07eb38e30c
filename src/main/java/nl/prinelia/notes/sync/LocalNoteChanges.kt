/*
 * Sorts unsynced notes and notebooks into create, update and delete changes for sync.
 * calculateLocalNoteChanges reads both unsynced sets from the database, classifies each entity by
 * its deleted state and external id, and feeds the result to a Builder that routes each change
 * into one of six lists. build passes the same list objects on, so the note lists can later be
 * pruned with removeNoteChangesForId.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.data.NotesDb

class LocalNoteChanges(
        val createNotes: MutableList<CreateNote>,
        val updateNotes: MutableList<UpdateNote>,
        val deleteNotes: MutableList<DeleteNote>,
        val createNotebooks: List<CreateNotebook>,
        val updateNotebooks: List<UpdateNotebook>,
        val deleteNotebooks: List<DeleteNotebook>
) {

    /**
     * Drops every create, update and delete change for that note id; notebook lists are left
     * alone, and an id with no match changes nothing.
     */
    fun removeNoteChangesForId(id: Long) {
        createNotes.removeAll { it.note.id == id }
        updateNotes.removeAll { it.note.id == id }
        deleteNotes.removeAll { it.note.id == id }
    }

    class Builder {
        private val createNotes = mutableListOf<CreateNote>()
        private val updateNotes = mutableListOf<UpdateNote>()
        private val deleteNotes = mutableListOf<DeleteNote>()
        private val createNotebooks = mutableListOf<CreateNotebook>()
        private val updateNotebooks = mutableListOf<UpdateNotebook>()
        private val deleteNotebooks = mutableListOf<DeleteNotebook>()

        /**
         * Any other NoteChange, such as a LinkNote, matches no branch and is silently dropped.
         */
        fun add(change: NoteChange) {
            when(change) {
                is CreateNote -> createNotes.add(change)
                is UpdateNote -> updateNotes.add(change)
                is DeleteNote -> deleteNotes.add(change)
            }
        }

        /**
         * Any other NotebookChange, such as a LinkNotebook, is silently dropped.
         */
        fun add(change: NotebookChange) {
            when(change) {
                is CreateNotebook -> createNotebooks.add(change)
                is UpdateNotebook -> updateNotebooks.add(change)
                is DeleteNotebook -> deleteNotebooks.add(change)
            }
        }

        /**
         * The builder's own lists are handed over, so adding after build also alters the built
         * result.
         */
        fun build() =
                LocalNoteChanges(createNotes, updateNotes, deleteNotes,
                        createNotebooks, updateNotebooks, deleteNotebooks)
    }
}

fun calculateLocalNoteChanges(db: NotesDb): LocalNoteChanges {
    val builder = LocalNoteChanges.Builder()

    // Process note changes
    val allUnsyncedNotes = db.notes.allUnsynced
    for (note in allUnsyncedNotes) {
        // Trashed notes count as deleted; a deleted note with no external id was never uploaded,
        // so it produces no change.
        if (note.isInTrash || note.isDeleted) {
            // Note was deleted
            if (note.externalId != null) {
                // It was already in the cloud, so delete it
                builder.add(DeleteNote(note))
            }
        } else if (note.externalId == null) {
            // Created new local note
            builder.add(CreateNote(note))
        } else {
            // Updated existing note
            // TODO Do we need the original note?
            builder.add(UpdateNote(note, note))
        }
    }

    // Process notebook changes
    val allUnsyncedNotebooks = db.notebooks.allUnsynced
    for (notebook in allUnsyncedNotebooks) {
        // Unlike notes, notebooks have no trash state here; only isDeleted decides.
        if (notebook.isDeleted) {
            if (notebook.externalId != null) {
                // It was already in the cloud, so delete it
                builder.add(DeleteNotebook(notebook))
            }
        } else if (notebook.externalId == null) {
            // Created new local notebook
            builder.add(CreateNotebook(notebook))
        } else {
            // Updated existing notebook
            // TODO Do we need the original notebook?
            builder.add(UpdateNotebook(notebook, notebook))
        }
    }

    return builder.build()
}
