// Stand-in for Google Drive's API server (which can't be had here): https on this machine,
// serving the Drive v3 calls the app makes through the Drive API client over files kept for real,
// one folder per account: files list (spaces, q with name/mimeType/trashed/'id' in parents
// clauses joined by "and", pages), get (metadata or alt=media), create and update (metadata,
// multipart and resumable uploads), delete, generateIds, changes/startPageToken and changes list.
// A request needs a token this server issued (issueToken, what the sign-in hands back).
// Start: DriveStandInServer(folder).start(); the app reaches it when the "driveServer" setting
// holds `rootUrl` (BackupSettings.driveRootUrl).
package standin

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

class DriveStandInServer(root: File) : StandInServer(root) {

    /** Token -> account e-mail. */
    private val tokens = ConcurrentHashMap<String, String>()

    /** Change counter: each write or delete gets the next number, the page tokens count them. */
    private val changeCounter = AtomicLong(1)

    /** Per account, file id -> the number of its last change, and whether that change removed it. */
    private val changes = ConcurrentHashMap<String, MutableMap<String, Pair<Long, Boolean>>>()

    /** Resumable uploads: upload id -> (account, file id, metadata). */
    private val uploads = ConcurrentHashMap<String, Triple<String, String, JSONObject>>()

    /** The root URL the Drive client takes (setRootUrl). */
    val rootUrl: String get() = "$address/"

    /** A new token for the account [email]. */
    fun issueToken(email: String): String {
        val token = "ya29." + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = email
        return token
    }

    /** The folder an account's files are kept in: each file as <id> with its metadata as <id>.json. */
    fun accountFolder(email: String) = File(root, email).apply { mkdirs() }

    override fun handle(exchange: HttpExchange) {
        // The Drive client sends its request bodies gzipped (Content-Encoding: gzip), as Drive accepts them.
        val body = exchange.requestBody.use { input ->
            if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") java.util.zip.GZIPInputStream(input).readBytes() else input.readBytes()
        }
        val email = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?: return error(exchange, 401, "Invalid Credentials")
        val path = exchange.requestURI.rawPath
        val query = query(exchange.requestURI.rawQuery)
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        val home = accountFolder(email)
        when {
            path == "/drive/v3/files" && method == "GET" -> list(exchange, home, query)
            path == "/drive/v3/files/generateIds" -> {
                val ids = JSONArray()
                // Any count is served, while the real API accepts only 1 to 1000 ids per call.
                repeat(query["count"]?.toInt() ?: 10) { ids.put(newId()) }
                json(exchange, JSONObject().put("kind", "drive#generatedIds").put("space", query["space"] ?: "drive").put("ids", ids))
            }
            path == "/drive/v3/changes/startPageToken" ->
                json(exchange, JSONObject().put("kind", "drive#startPageToken").put("startPageToken", changeCounter.get().toString()))
            path == "/drive/v3/changes" -> {
                // All changes since the token come in one page ended by newStartPageToken, while
                // the real API may split them across pages with nextPageToken.
                val since = query["pageToken"]!!.toLong()
                val list = JSONArray()
                changes[email].orEmpty().filter { it.value.first >= since }.entries.sortedBy { it.value.first }.forEach { (id, change) ->
                    val item = JSONObject().put("kind", "drive#change").put("changeType", "file").put("fileId", id).put("removed", change.second)
                    if (!change.second) metadata(home, id)?.let { item.put("file", it) }
                    list.put(item)
                }
                json(exchange, JSONObject().put("kind", "drive#changeList").put("changes", list).put("newStartPageToken", changeCounter.get().toString()))
            }
            path == "/drive/v3/files" && method == "POST" -> {
                val meta = if (body.isEmpty()) JSONObject() else JSONObject(String(body, Charsets.UTF_8))
                json(exchange, write(email, home, meta.optString("id").ifEmpty { newId() }, meta, null, create = true))
            }
            path == "/upload/drive/v3/files" || path.startsWith("/upload/drive/v3/files/") -> {
                val id = path.removePrefix("/upload/drive/v3/files").trim('/').ifEmpty { null }
                upload(exchange, email, home, id, query, body)
            }
            path.startsWith("/drive/v3/files/") -> {
                val id = URLDecoder.decode(path.removePrefix("/drive/v3/files/"), "UTF-8")
                val meta = metadata(home, id) ?: return error(exchange, 404, "File not found: $id.")
                when (method) {
                    "GET" -> if (query["alt"] == "media") send(exchange, 200, File(home, id).readBytes(), meta.optString("mimeType"))
                        else json(exchange, meta)
                    "PATCH", "PUT" -> {
                        val change = if (body.isEmpty()) JSONObject() else JSONObject(String(body, Charsets.UTF_8))
                        // addParents replaces the parent list with the one value given and
                        // removeParents is ignored, whereas the real API adds to and removes from
                        // the existing parents.
                        query["addParents"]?.let { change.put("parents", JSONArray().put(it)) }
                        json(exchange, write(email, home, id, change, null, create = false))
                    }
                    "DELETE" -> {
                        File(home, id).delete()
                        File(home, "$id.json").delete()
                        changed(email, id, removed = true)
                        send(exchange, 204, null)
                    }
                    else -> error(exchange, 405, "Method not allowed")
                }
            }
            else -> error(exchange, 404, "Not found: $path")
        }
    }

    private fun list(exchange: HttpExchange, home: File, query: Map<String, String>) {
        val conditions = query["q"]?.split(Regex("\\s+and\\s+"))?.map { condition(it.trim()) } ?: emptyList()
        val all = home.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
            .map { JSONObject(it.readText()) }
            .filter { file -> conditions.all { it(file) } }
            .sortedBy { it.getString("id") }
        val size = query["pageSize"]?.toInt() ?: 100
        val from = query["pageToken"]?.toInt() ?: 0
        val page = all.drop(from).take(size)
        // The fields parameter is ignored, so each file carries its full stored metadata; the real
        // API returns only the fields asked for, or a few by default.
        val result = JSONObject().put("kind", "drive#fileList").put("files", JSONArray(page))
        if (from + size < all.size) result.put("nextPageToken", (from + size).toString())
        json(exchange, result)
    }

    /** One clause of a files list query, as the app writes them. */
    private fun condition(clause: String): (JSONObject) -> Boolean {
        Regex("'(.*)' in parents").matchEntire(clause)?.let { m ->
            return { file -> file.optJSONArray("parents")?.let { p -> (0 until p.length()).any { p.getString(it) == m.groupValues[1] } } == true }
        }
        Regex("(name|mimeType|trashed)\\s*(!=|=)\\s*(?:'((?:\\\\.|[^'])*)'|(true|false))").matchEntire(clause)?.let { m ->
            val field = m.groupValues[1]
            val value = m.groupValues[4].ifEmpty { m.groupValues[3].replace("\\'", "'").replace("\\\\", "\\") }
            val equal = m.groupValues[2] == "="
            return { file -> (file.opt(field)?.toString() ?: if (field == "trashed") "false" else "") == value == equal }
        }
        throw IllegalArgumentException("Query not understood: $clause")
    }

    private fun upload(exchange: HttpExchange, email: String, home: File, id: String?, query: Map<String, String>, body: ByteArray) {
        when (query["uploadType"]) {
            "multipart" -> {
                val boundary = exchange.requestHeaders.getFirst("Content-Type")!!.substringAfter("boundary=").trim('"')
                val parts = multipart(body, boundary)
                val meta = JSONObject(String(parts[0], Charsets.UTF_8))
                json(exchange, write(email, home, id ?: meta.optString("id").ifEmpty { newId() }, meta, parts.getOrNull(1), create = id == null))
            }
            "resumable" -> {
                val uploadId = query["upload_id"]
                if (uploadId == null) {
                    val meta = if (body.isEmpty()) JSONObject() else JSONObject(String(body, Charsets.UTF_8))
                    val newUpload = UUID.randomUUID().toString()
                    uploads[newUpload] = Triple(email, id ?: meta.optString("id").ifEmpty { newId() }, meta.put("\$create", id == null))
                    exchange.responseHeaders.set("Location", "$address${exchange.requestURI.rawPath}?uploadType=resumable&upload_id=$newUpload")
                    send(exchange, 200, null)
                } else {
                    // The follow-up request's body is taken as the whole content and ends the
                    // session; chunked uploads with Content-Range and 308 replies, as the real API
                    // allows, are not handled here.
                    val (owner, fileId, meta) = uploads.remove(uploadId) ?: return error(exchange, 404, "Upload not found")
                    val create = meta.remove("\$create") as Boolean
                    json(exchange, write(owner, home, fileId, meta, body, create))
                }
            }
            else -> json(exchange, write(email, home, id ?: newId(), JSONObject(), body, create = id == null))
        }
    }

    /** Creates or updates the file [id]: metadata fields given in [change] and, when given, its content. */
    private fun write(email: String, home: File, id: String, change: JSONObject, content: ByteArray?, create: Boolean): JSONObject {
        // A new file given no parents lands in appDataFolder here, while the real API places it in
        // the root of My Drive.
        val meta = if (create) JSONObject().put("kind", "drive#file").put("id", id)
            .put("mimeType", "application/octet-stream").put("parents", JSONArray().put("appDataFolder"))
            .put("createdTime", timestamp(System.currentTimeMillis())).put("trashed", false).put("version", "0")
        else metadata(home, id) ?: throw IllegalArgumentException("File not found: $id")
        change.keys().forEach { key -> meta.put(key, change.get(key)) }
        val file = File(home, id)
        if (content != null || create) file.writeBytes(content ?: ByteArray(0))
        val bytes = file.readBytes()
        meta.put("size", bytes.size.toString())
            .put("md5Checksum", MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) })
            .put("modifiedTime", timestamp(System.currentTimeMillis()))
            .put("version", (meta.optString("version", "0").toLong() + 1).toString())
        File(home, "$id.json").writeText(meta.toString())
        changed(email, id, removed = false)
        return meta
    }

    private fun changed(email: String, id: String, removed: Boolean) {
        changes.getOrPut(email) { ConcurrentHashMap() }[id] = changeCounter.getAndIncrement() to removed
    }

    private fun metadata(home: File, id: String): JSONObject? =
        File(home, "$id.json").takeIf { it.exists() }?.let { JSONObject(it.readText()) }

    private fun newId() = UUID.randomUUID().toString().replace("-", "").take(28)

    private fun multipart(body: ByteArray, boundary: String): List<ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).dropLast(1).map { part ->
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun error(exchange: HttpExchange, status: Int, message: String) = json(exchange, JSONObject().put("error",
        JSONObject().put("code", status).put("message", message)
            .put("errors", JSONArray().put(JSONObject().put("domain", "global").put("reason", if (status == 404) "notFound" else "error").put("message", message)))), status)

    private fun json(exchange: HttpExchange, json: JSONObject, status: Int = 200) =
        send(exchange, status, json.toString().toByteArray(), "application/json; charset=UTF-8")

    private fun timestamp(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
