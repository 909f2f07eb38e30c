package app.storage

/** Source that hands out its data when read. */
fun interface DataReader {
    suspend fun read(): Any?
}
