package app.text

/**
 * A path or title for the log: each '/'-separated part keeps its first character and the rest is
 * masked, so the log shows the structure but not the user's names: "Work" is logged as "W***".
 */
fun formatPath(path: String): String =
    path.split('/').joinToString("/") { part ->
        if (part.isEmpty()) part else part.take(1) + "*".repeat(part.length - 1)
    }
