/*
 * Checked exception type that declares no fields, message or methods of its own.
 */
package nl.prinelia.notes.backup;

public final class FileBlockingNotesFolderException extends Exception {
}
