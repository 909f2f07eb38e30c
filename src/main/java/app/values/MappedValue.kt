package app.values

/** The result of a ValueMapper. */
class MappedValue(val value: Any?)
