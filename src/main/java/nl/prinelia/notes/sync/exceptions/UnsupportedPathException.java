/*
 * Sync exception adding no members; only its type distinguishes it when caught.
 */
package nl.prinelia.notes.sync.exceptions;

public final class UnsupportedPathException extends SyncException {
}
