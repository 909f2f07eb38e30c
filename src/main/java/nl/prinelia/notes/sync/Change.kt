/*
 * Marker interface with no members for implementers to provide.
 */
package nl.prinelia.notes.sync

interface Change
