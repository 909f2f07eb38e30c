package app.coroutine.state

import java.util.concurrent.CancellationException
import photo.AttachmentRepository
import app.media.Picture

/**
 * Loads picture rows for a template. Filenames unknown to the database
 * can be filled in with placeholder [Picture] rows.
 */
internal class TemplateLoader(
    private val repository: AttachmentRepository,
) {
    /**
     * Resolves [filenames] to either the matching persisted [Picture]s
     * or a placeholder for each file name that has no row.
     *
     * @param filenames the names to look up, in display order.
     * @param includeUnknown when `true` the returned list contains one
     *        entry per requested filename in display order, with
     *        placeholders filling in unknown slots; when `false` only
     *        the persisted hits are returned.
     */
    suspend fun loadEntries(
        filenames: List<String>,
        includeUnknown: Boolean,
    ): Result<List<Picture>> = try {
        // Each requested name is looked up once. Names with no row simply have nothing in the
        // returned list.
        val known = repository.findByFilenames(filenames)
        Result.success(
            if (!includeUnknown) {
                // Persisted rows come back as the repository returns them, with no placeholders
                // and no reordering.
                known
            } else {
                // The result has one slot per requested name, in display order. A repeated name
                // fills each of its slots. A name with several rows takes the first one.
                filenames.map { filename ->
                    known.firstOrNull { it.fileName == filename }
                        ?: newPlaceholder(filename)
                }
            },
        )
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not turned into a failed Result.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Builds a placeholder [Picture] for a file name that has no row;
     * every other field keeps its default.
     */
    private fun newPlaceholder(filename: String): Picture =
        Picture(
            fileName = filename,
        )
}
