package app.sync

/** The conflict screen's choice under the name its Kotlin parts use. */
typealias ConflictResolution = conflict.ResolutionChoice
