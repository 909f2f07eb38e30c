package app.model

/** An entry sorted by its [date] in epoch seconds. */
interface DateEntry {
    val date: Long
}
