/*
 * Final class that declares no fields or methods of its own.
 */
package nl.prinelia.notes.backup.model;

public final class Notebook {
}
