package notes.model

class NotesSnapshot(
    state: BackupStatus = BackupStatus.OK,
    val notebooks: List<Any> = emptyList(),
    val notes: List<Any> = emptyList(),
) {
    /**
     * Revision always starts at 0 and is not set through the constructor
     */
    var revision: Int = 0
}
