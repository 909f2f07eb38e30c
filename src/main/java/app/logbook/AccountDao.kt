package app.logbook

import app.notes.account.AccountRepository
import preferences.BackupSettings

/**
 * The account the notes are synced with, as [settings] store it.
 */
class AccountDao(val settings: BackupSettings) : AccountRepository {
    val session: Session
        get() = Session(settings.accountName())

    /** [loggedInUser] is the linked sync account's name, null while none is linked. */
    data class Session(val loggedInUser: String?)
}
