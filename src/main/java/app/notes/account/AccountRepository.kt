package app.notes.account

/** The user account store the notes screen is given. */
interface AccountRepository
