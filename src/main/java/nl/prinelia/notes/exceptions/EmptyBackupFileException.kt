/*
 * Thrown when a backup file holds no content; it carries no message.
 */
package nl.prinelia.notes.exceptions

class EmptyBackupFileException : Exception()
