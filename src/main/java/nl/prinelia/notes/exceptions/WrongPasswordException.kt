/*
 * Thrown when the password given is wrong; it carries no message.
 */
package nl.prinelia.notes.exceptions

class WrongPasswordException : Exception()
