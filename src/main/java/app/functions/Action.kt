package app.functions

/** A callback that takes one value and gives one back. */
interface Action : (Any?) -> Any?
