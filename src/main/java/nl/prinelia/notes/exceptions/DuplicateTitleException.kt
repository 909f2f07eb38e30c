/*
 * Thrown for a title that is already in use; it carries no message.
 */
package nl.prinelia.notes.exceptions

class DuplicateTitleException : Exception()
