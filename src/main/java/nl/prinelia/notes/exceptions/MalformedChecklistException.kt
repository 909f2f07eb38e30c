/*
 * Thrown for badly formed checklist data, with a message describing the problem.
 */
package nl.prinelia.notes.exceptions

class MalformedChecklistException(message: String) : Exception(message)
