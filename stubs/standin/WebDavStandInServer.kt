// Stand-in for a WebDAV server (the user's own server, which can't be had here): https on this
// machine, one user with HTTP Basic authentication, serving the files of a folder for real with
// PROPFIND (Depth 0, 1 or infinity; a multistatus with displayname, resourcetype, getcontentlength,
// getcontenttype, getetag and getlastmodified), GET, HEAD, PUT, DELETE, MKCOL and MOVE.
// Start: WebDavStandInServer(folder, user, password).start(); the app's WebDAV address is then
// `address` (plus any path below it).
package standin

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URI
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Serves WebDAV requests for one Basic-auth user over the files under root. Each request is
 * checked against the configured name and password, its URL path is mapped to a file below root,
 * and the method picks the file operation and the status code returned.
 */
class WebDavStandInServer(root: File, val username: String, val password: String) : StandInServer(root) {

    override fun handle(exchange: HttpExchange) {
        if (!authorized(exchange)) {
            exchange.responseHeaders.set("WWW-Authenticate", "Basic realm=\"WebDAV\"")
            send(exchange, 401, null)
            return
        }
        exchange.requestBody.use { input ->
            val path = exchange.requestURI.path
            val file = fileAt(path)
            when (exchange.requestMethod) {
                "PROPFIND" -> {
                    // The request body is read and dropped, so every response lists the same fixed
                    // properties whatever the client asked for, whereas a WebDAV server answers a
                    // prop request with just the properties named.
                    input.readBytes()
                    if (!file.exists()) return send(exchange, 404, null)
                    val depth = exchange.requestHeaders.getFirst("Depth") ?: "infinity"
                    val files = mutableListOf(file)
                    if (file.isDirectory && depth != "0") {
                        files += if (depth == "1") file.listFiles().orEmpty().sortedBy { it.name }
                        else file.walkTopDown().drop(1).toList()
                    }
                    val xml = buildString {
                        append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:multistatus xmlns:d=\"DAV:\">\n")
                        files.forEach { append(propResponse(it)) }
                        append("</d:multistatus>\n")
                    }
                    send(exchange, 207, xml.toByteArray(), "application/xml; charset=utf-8")
                }
                "GET", "HEAD" -> {
                    if (!file.exists()) return send(exchange, 404, null)
                    if (file.isDirectory) return send(exchange, 200, ByteArray(0), "httpd/unix-directory")
                    exchange.responseHeaders.set("ETag", etag(file))
                    exchange.responseHeaders.set("Last-Modified", httpDate(file.lastModified()))
                    if (exchange.requestMethod == "HEAD") {
                        exchange.responseHeaders.set("Content-Type", contentType(file))
                        exchange.responseHeaders.set("Content-Length", file.length().toString())
                        exchange.sendResponseHeaders(200, -1)
                    } else {
                        send(exchange, 200, file.readBytes(), contentType(file))
                    }
                }
                "PUT" -> {
                    // If-Match and If-None-Match are not looked at, so a PUT always writes, where
                    // WebDAV servers that support them answer 412 on a mismatch.
                    if (file.parentFile?.isDirectory != true) return send(exchange, 409, null)
                    if (file.isDirectory) return send(exchange, 405, null)
                    val existed = file.exists()
                    file.writeBytes(input.readBytes())
                    exchange.responseHeaders.set("ETag", etag(file))
                    send(exchange, if (existed) 204 else 201, null)
                }
                "DELETE" -> {
                    if (!file.exists()) return send(exchange, 404, null)
                    file.deleteRecursively()
                    send(exchange, 204, null)
                }
                "MKCOL" -> {
                    when {
                        file.exists() -> send(exchange, 405, null)
                        file.parentFile?.isDirectory != true -> send(exchange, 409, null)
                        else -> { file.mkdir(); send(exchange, 201, null) }
                    }
                }
                "MOVE" -> {
                    val destination = exchange.requestHeaders.getFirst("Destination")
                        ?: return send(exchange, 400, null)
                    val target = fileAt(URI(destination).path)
                    if (!file.exists()) return send(exchange, 404, null)
                    if (target.parentFile?.isDirectory != true) return send(exchange, 409, null)
                    val overwrite = exchange.requestHeaders.getFirst("Overwrite") != "F"
                    val existed = target.exists()
                    if (existed && !overwrite) return send(exchange, 412, null)
                    if (existed) target.deleteRecursively()
                    check(file.renameTo(target)) { "Could not move $file to $target" }
                    send(exchange, if (existed) 204 else 201, null)
                }
                "OPTIONS" -> {
                    exchange.responseHeaders.set("DAV", "1")
                    exchange.responseHeaders.set("Allow", "OPTIONS, PROPFIND, GET, HEAD, PUT, DELETE, MKCOL, MOVE")
                    send(exchange, 200, null)
                }
                else -> send(exchange, 405, null)
            }
        }
    }

    private fun authorized(exchange: HttpExchange): Boolean {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Basic ")) return false
        val pair = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        return pair == "$username:$password"
    }

    private fun fileAt(path: String): File = File(root, path.trim('/'))

    private fun href(file: File): String {
        val relative = file.relativeTo(root).invariantSeparatorsPath
        val path = "/" + relative + if (file.isDirectory && relative.isNotEmpty()) "/" else ""
        return URI(null, null, path, null).rawPath
    }

    private fun propResponse(file: File): String = buildString {
        append("<d:response><d:href>").append(href(file)).append("</d:href><d:propstat><d:prop>")
        append("<d:displayname>").append(escape(if (file == root) "" else file.name)).append("</d:displayname>")
        if (file.isDirectory) {
            append("<d:resourcetype><d:collection/></d:resourcetype>")
        } else {
            append("<d:resourcetype/>")
            append("<d:getcontentlength>").append(file.length()).append("</d:getcontentlength>")
            append("<d:getcontenttype>").append(contentType(file)).append("</d:getcontenttype>")
            append("<d:getetag>").append(escape(etag(file))).append("</d:getetag>")
        }
        append("<d:getlastmodified>").append(httpDate(file.lastModified())).append("</d:getlastmodified>")
        append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>\n")
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    companion object {
        fun etag(file: File) = "\"" + java.lang.Long.toHexString(file.lastModified()) + "-" + java.lang.Long.toHexString(file.length()) + "\""

        fun contentType(file: File): String = when (file.extension.lowercase()) {
            "txt" -> "text/plain"
            "json" -> "application/json"
            "zip" -> "application/zip"
            "jpg", "jpeg" -> "image/jpeg"
            else -> URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        }

        fun httpDate(millis: Long): String = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(millis))
    }
}
