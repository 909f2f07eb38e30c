// Stand-in piece, not a library: the https server on this machine (127.0.0.1, a free port) that
// the stand-in cloud servers (WebDavStandInServer, DropboxStandInServer, DriveStandInServer) run
// on (Dropbox's on port 443, see there), built on the JDK's com.sun.net.httpserver with StandInTls' certificate.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors

abstract class StandInServer(
    /** The folder the server keeps its files in. */
    val root: File,
    /** 0 for a free one. */
    port: Int = 0
) {

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        httpsConfigurator = HttpsConfigurator(StandInTls.serverContext)
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                runCatching { send(exchange, 500, e.toString().toByteArray(), "text/plain") }
            } finally {
                exchange.close()
            }
        }
    }

    val port: Int get() = server.address.port

    /** host:port, or the host alone on https' own port 443. */
    val host: String get() = if (port == 443) "127.0.0.1" else "127.0.0.1:$port"

    /** https://127.0.0.1:port */
    val address: String get() = "https://$host"

    fun start(): StandInServer {
        root.mkdirs()
        StandInTls.trustOnThisMachine()
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    protected abstract fun handle(exchange: HttpExchange)

    protected fun send(exchange: HttpExchange, status: Int, body: ByteArray?, type: String? = null) {
        type?.let { exchange.responseHeaders.set("Content-Type", it) }
        if (body == null || exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
        }
    }
}
