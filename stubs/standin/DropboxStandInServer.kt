// Stand-in for Dropbox's API and content servers (which can't be had here): https on this
// machine, serving the v2 calls the app makes through the Dropbox SDK over the files of a folder,
// kept for real, one folder per account: users/get_current_account (the account name),
// files/list_folder (+ /continue, /get_latest_cursor: changes since the cursor, deletions
// included), get_metadata, upload (add, overwrite, update with the rev), download, delete_v2,
// create_folder_v2 and move_v2. A request needs a token this server issued (issueToken, what the
// sign-in hands back); errors come as Dropbox's JSON error bodies (401, 409).
// Start: DropboxStandInServer(folder).start(); the app reaches it when the "dropboxServer" setting
// holds `host` (BackupSettings.dropboxHost). It listens on 127.0.0.1 at https' own port 443: the
// SDK builds its addresses as https://<DbxHost name>/..., a name with no room for a port.
package standin

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers the app's Dropbox API v2 calls from folders on disk. handle checks the bearer token
 * against those issueToken recorded, reads the argument from the Dropbox-API-Arg header or the
 * JSON body, and dispatches by route to file operations under the account's folder. Deletions and
 * moves are logged per account with a time. list_folder cursors encode the path, the recursion
 * flag and a timestamp, so that continue can report deleted paths and files modified since then.
 */
class DropboxStandInServer(root: File) : StandInServer(root, 443) {

    /** Token -> account e-mail. */
    private val tokens = ConcurrentHashMap<String, String>()

    /** Per account, the deleted paths (display path -> when), for the cursors' changes. */
    private val deletions = ConcurrentHashMap<String, MutableMap<String, Long>>()

    /** A new token for the account [email] (its folder is made on first use). */
    fun issueToken(email: String): String {
        val token = "sl." + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = email
        return token
    }

    /** The folder an account's files are kept in. */
    fun accountFolder(email: String) = File(root, email).apply { mkdirs() }

    override fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.use { it.readBytes() }
        val email = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        if (email == null) {
            return error(exchange, 401, JSONObject().put(".tag", "invalid_access_token"), "invalid_access_token/")
        }
        val route = exchange.requestURI.path.removePrefix("/2/")
        val home = accountFolder(email)
        val arg = exchange.requestHeaders.getFirst("Dropbox-API-Arg")?.let { JSONObject(it) }
            ?: body.toString(Charsets.UTF_8).trim().let { if (it.isEmpty() || it == "null") JSONObject() else JSONObject(it) }
        when (route) {
            "users/get_current_account" -> json(exchange, account(email))
            "files/list_folder" -> {
                val folder = fileAt(home, arg.optString("path"))
                if (!folder.isDirectory) return notFound(exchange, "path")
                val recursive = arg.optBoolean("recursive")
                val now = System.currentTimeMillis()
                val entries = JSONArray()
                listed(folder, recursive).forEach { entries.put(metadata(home, it)) }
                // Every listing comes in one page with has_more false, whereas Dropbox splits
                // large folders across pages that list_folder/continue then returns.
                json(exchange, JSONObject().put("entries", entries).put("cursor", cursor(arg.optString("path"), recursive, now)).put("has_more", false))
            }
            "files/list_folder/get_latest_cursor" ->
                json(exchange, JSONObject().put("cursor", cursor(arg.optString("path"), arg.optBoolean("recursive"), System.currentTimeMillis())))
            "files/list_folder/continue" -> {
                val cursor = JSONObject(String(Base64.getUrlDecoder().decode(arg.getString("cursor")), Charsets.UTF_8))
                val path = cursor.getString("path")
                val since = cursor.getLong("since")
                val now = System.currentTimeMillis()
                val folder = fileAt(home, path)
                val entries = JSONArray()
                deletions[email].orEmpty().filter { (deleted, at) -> at >= since && deleted.lowercase().startsWith(path.lowercase()) }
                    .forEach { (deleted, _) ->
                        entries.put(JSONObject().put(".tag", "deleted").put("name", deleted.substringAfterLast('/'))
                            .put("path_lower", deleted.lowercase()).put("path_display", deleted))
                    }
                if (folder.isDirectory) {
                    // Only files count as changes, so a folder created after the cursor is not
                    // reported here, whereas Dropbox's continue also lists new folders.
                    listed(folder, cursor.getBoolean("recursive")).filter { it.isFile && it.lastModified() >= since }
                        .forEach { entries.put(metadata(home, it)) }
                }
                json(exchange, JSONObject().put("entries", entries).put("cursor", cursor(path, cursor.getBoolean("recursive"), now)).put("has_more", false))
            }
            "files/get_metadata" -> {
                val file = fileAt(home, arg.getString("path"))
                if (!file.exists()) return notFound(exchange, "path")
                json(exchange, metadata(home, file))
            }
            "files/create_folder_v2" -> {
                val folder = fileAt(home, arg.getString("path"))
                if (folder.exists()) {
                    return error(exchange, 409, JSONObject().put(".tag", "path").put("path", JSONObject().put(".tag", "conflict")
                        .put("conflict", JSONObject().put(".tag", "folder"))), "path/conflict/folder/")
                }
                folder.mkdirs()
                json(exchange, JSONObject().put("metadata", metadata(home, folder).apply { remove(".tag") }))
            }
            "files/delete_v2" -> {
                val file = fileAt(home, arg.getString("path"))
                if (!file.exists()) return notFound(exchange, "path_lookup")
                val metadata = metadata(home, file)
                val deleted = deletions.getOrPut(email) { ConcurrentHashMap() }
                file.walkBottomUp().forEach { deleted[display(home, it)] = System.currentTimeMillis() }
                file.deleteRecursively()
                json(exchange, JSONObject().put("metadata", metadata))
            }
            "files/move_v2" -> {
                val from = fileAt(home, arg.getString("from_path"))
                var to = fileAt(home, arg.getString("to_path"))
                if (!from.exists()) return notFound(exchange, "from_lookup")
                if (to.exists() && to.canonicalPath != from.canonicalPath) {
                    if (!arg.optBoolean("autorename")) {
                        return error(exchange, 409, JSONObject().put(".tag", "to").put("to", JSONObject().put(".tag", "conflict")
                            .put("conflict", JSONObject().put(".tag", "file"))), "to/conflict/file/")
                    }
                    to = renamed(to)
                }
                to.parentFile.mkdirs()
                deletions.getOrPut(email) { ConcurrentHashMap() }[display(home, from)] = System.currentTimeMillis()
                check(from.renameTo(to)) { "Could not move $from to $to" }
                to.setLastModified(System.currentTimeMillis())
                json(exchange, JSONObject().put("metadata", metadata(home, to)))
            }
            "files/upload" -> {
                var file = fileAt(home, arg.getString("path"))
                val mode = arg.opt("mode")
                val tag = when (mode) {
                    is JSONObject -> mode.optString(".tag")
                    is String -> mode
                    else -> "add"
                }
                if (file.exists()) {
                    val conflict = when (tag) {
                        "overwrite" -> false
                        "update" -> rev(file) != (mode as JSONObject).optString("update")
                        else -> file.readBytes().contentEquals(body).not()
                    }
                    if (conflict) {
                        if (!arg.optBoolean("autorename")) {
                            return error(exchange, 409, JSONObject().put(".tag", "path").put("path", JSONObject()
                                .put("reason", JSONObject().put(".tag", "conflict").put("conflict", JSONObject().put(".tag", "file")))
                                .put("upload_session_id", UUID.randomUUID().toString())), "path/conflict/file/")
                        }
                        file = renamed(file)
                    }
                }
                file.parentFile.mkdirs()
                file.writeBytes(body)
                deletions[email]?.remove(display(home, file))
                json(exchange, metadata(home, file))
            }
            "files/download" -> {
                val file = fileAt(home, arg.getString("path"))
                if (!file.isFile) return notFound(exchange, "path")
                exchange.responseHeaders.set("Dropbox-API-Result", ascii(metadata(home, file).toString()))
                send(exchange, 200, file.readBytes(), "application/octet-stream")
            }
            else -> error(exchange, 400, JSONObject().put(".tag", "other"), "Unknown route $route")
        }
    }

    private fun account(email: String): JSONObject {
        val name = email.substringBefore('@')
        val id = "dbid:" + email.hashCode().toUInt().toString(16).padStart(35, 'A')
        return JSONObject()
            .put("account_id", id.take(40))
            .put("name", JSONObject().put("given_name", name).put("surname", "").put("familiar_name", name)
                .put("display_name", name).put("abbreviated_name", name.take(1).uppercase()))
            .put("email", email).put("email_verified", true).put("disabled", false).put("locale", "en")
            .put("referral_link", "https://127.0.0.1/referrals").put("is_paired", false)
            .put("account_type", JSONObject().put(".tag", "basic"))
            .put("root_info", JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"))
    }

    /** The file at a path, or at an "id:" one as metadata gives it. */
    private fun fileAt(home: File, path: String): File =
        if (path.startsWith("id:")) home.walkTopDown().firstOrNull { id(home, it) == path } ?: File(home, path)
        else File(home, path.trim('/'))

    /**
     * The id hashes the lowercased path, so a moved or renamed entry gets a new id here, while
     * Dropbox keeps an entry's id across moves and renames.
     */
    private fun id(home: File, file: File) = "id:" + display(home, file).lowercase().hashCode().toUInt().toString(16)

    /**
     * Paths keep their case on disk here, so on a case-sensitive file system two paths that differ
     * only in case name different files, unlike Dropbox, which treats paths without regard to
     * case.
     */
    private fun display(home: File, file: File) = "/" + file.relativeTo(home).invariantSeparatorsPath

    private fun listed(folder: File, recursive: Boolean): List<File> =
        if (recursive) folder.walkTopDown().drop(1).toList() else folder.listFiles().orEmpty().sortedBy { it.name }

    /** name (1).ext beside [file], as Dropbox's autorename names it. */
    private fun renamed(file: File): File = generateSequence(1) { it + 1 }
        .map { File(file.parentFile, file.nameWithoutExtension + " ($it)" + (if (file.extension.isEmpty()) "" else "." + file.extension)) }
        .first { !it.exists() }

    private fun rev(file: File) = String.format("%016x", file.lastModified() * 1024 + file.length() % 1024)

    private fun metadata(home: File, file: File): JSONObject {
        val path = display(home, file)
        val json = JSONObject()
            .put(".tag", if (file.isDirectory) "folder" else "file")
            .put("name", file.name)
            .put("id", id(home, file))
            .put("path_lower", path.lowercase())
            .put("path_display", path)
        if (file.isFile) {
            val time = timestamp(file.lastModified())
            // Both times are the file's modification time on this machine; a client_modified value
            // sent with the upload is ignored, whereas Dropbox stores and returns it.
            json.put("client_modified", time).put("server_modified", time).put("rev", rev(file)).put("size", file.length())
        }
        return json
    }

    private fun cursor(path: String, recursive: Boolean, since: Long): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(
            JSONObject().put("path", path).put("recursive", recursive).put("since", since).toString().toByteArray()
        )

    private fun notFound(exchange: HttpExchange, tag: String) =
        error(exchange, 409, JSONObject().put(".tag", tag).put(tag, JSONObject().put(".tag", "not_found")), "$tag/not_found/")

    private fun error(exchange: HttpExchange, status: Int, error: JSONObject, summary: String) =
        json(exchange, JSONObject().put("error_summary", summary).put("error", error), status)

    private fun json(exchange: HttpExchange, json: JSONObject, status: Int = 200) =
        send(exchange, status, json.toString().toByteArray(), "application/json")

    private fun ascii(text: String) = buildString {
        text.forEach { c -> if (c.code < 0x7f) append(c) else append("\\u%04x".format(c.code)) }
    }

    private fun timestamp(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
