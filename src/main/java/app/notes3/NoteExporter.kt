package app.notes3

/** Given to the notes screen's view model, which keeps it without calling it. */
class NoteExporter
