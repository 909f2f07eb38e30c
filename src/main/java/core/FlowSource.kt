package core

/**
 * The source that app.di2.ComponentResolver resolves for indices 10 and 14. No caller reads a
 * member of it.
 */
interface FlowSource
