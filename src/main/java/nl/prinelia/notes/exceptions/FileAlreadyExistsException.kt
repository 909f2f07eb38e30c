/*
 * Thrown when the target file already exists; it carries no message.
 */
package nl.prinelia.notes.exceptions

class FileAlreadyExistsException : Exception()
