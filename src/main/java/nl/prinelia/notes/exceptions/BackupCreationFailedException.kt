/*
 * Thrown when a backup could not be created; it carries no message.
 */
package nl.prinelia.notes.exceptions

class BackupCreationFailedException : Exception()
