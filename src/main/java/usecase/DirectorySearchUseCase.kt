package usecase

/**
 * Named by NotesBackupAgent, which never resolves it.
 */
class DirectorySearchUseCase
