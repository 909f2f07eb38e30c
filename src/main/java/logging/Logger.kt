package logging

/** The app-wide logger: level 0 hands every call on to all registered loggers. */
val Logger = Log2
