/*
 * Supplies a fresh UTF-8 byte stream of fixed text on each invoke, matching the streamGetter shape
 * that createFileCoroutine takes.
 */
package app.drive

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset

internal class FileContentStreamFactory(private val fileContent: String): () -> InputStream {
    override fun invoke() = ByteArrayInputStream(
        fileContent.toByteArray(
            charset =
            Charset.forName("UTF-8")
        )
    )
}
