/*
 * Thrown when the requested note does not exist; it carries no message.
 */
package nl.prinelia.notes.exceptions

class NoteNotFoundException : Exception()
