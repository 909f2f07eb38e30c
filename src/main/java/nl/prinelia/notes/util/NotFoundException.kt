package nl.prinelia.notes.util

/**
 * The requested note or notebook is not stored.
 */
class NotFoundException : Exception()
