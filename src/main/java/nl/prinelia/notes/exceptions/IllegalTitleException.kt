/*
 * Thrown for a title that is not allowed; it carries no message.
 */
package nl.prinelia.notes.exceptions

class IllegalTitleException : Exception()
