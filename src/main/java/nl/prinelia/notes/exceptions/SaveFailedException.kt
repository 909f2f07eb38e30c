/*
 * Thrown when a save fails, with or without a detail message.
 */
package nl.prinelia.notes.exceptions

class SaveFailedException : Exception {
    constructor()
    constructor(detailMessage : String) : super(detailMessage)
}
