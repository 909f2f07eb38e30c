package logging

/** The app-wide logger: level 0 hands every call on to all registered loggers. */
val Logger = Log2

/** The editor's handlers log through this name; it is the same logger. */
val LogService = Log2
