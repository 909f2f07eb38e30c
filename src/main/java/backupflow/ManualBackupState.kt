package backupflow

/**
 * The steps of a manual backup: the file is written (LOADING), uploaded when a cloud account is
 * linked (UPLOADING), and the run ends in DONE (kept on the device), UPLOADED or ERROR.
 */
enum class ManualBackupState {
    LOADING,
    UPLOADING,
    DONE,
    UPLOADED,
    ERROR,
}
