// Stand-in piece, not a library: the TLS certificate of the stand-in cloud servers (WebDAV,
// Dropbox, Google Drive) that run on this machine. The app talks https only, so the servers
// serve https with one self-signed certificate for localhost and 127.0.0.1, made with the JDK's
// keytool at first use; trustOnThisMachine() makes this JVM trust it besides the JDK's own CAs.
package standin

import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object StandInTls {

    private const val PASSWORD = "standin"

    private val dir: File by lazy { File(System.getProperty("java.io.tmpdir"), "standin-tls-${ProcessHandle.current().pid()}").apply { mkdirs() } }

    /** The servers' key and certificate (PKCS12), made once per process. */
    private val keyStoreFile: File by lazy {
        val file = File(dir, "server.p12")
        if (!file.exists()) {
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(
                keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.path, "-storepass", PASSWORD, "-keypass", PASSWORD
            ).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            check(process.waitFor() == 0) { "keytool failed: $output" }
        }
        file
    }

    private fun serverKeys(): KeyStore = KeyStore.getInstance("PKCS12").apply {
        keyStoreFile.inputStream().use { load(it, PASSWORD.toCharArray()) }
    }

    /** What the servers present. */
    val serverContext: SSLContext by lazy {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(serverKeys(), PASSWORD.toCharArray())
        SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    @Volatile private var trusted = false

    /**
     * The JDK's CAs plus the stand-in certificate become this JVM's trust store (the
     * javax.net.ssl.trustStore property, which OkHttp reads) and default SSL context
     * (HttpsURLConnection, which the Dropbox and Drive clients use).
     */
    @Synchronized
    fun trustOnThisMachine() {
        if (trusted) return
        val trust = KeyStore.getInstance("PKCS12")
        trust.load(null, null)
        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        if (cacerts.exists()) {
            val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
            cacerts.inputStream().use { jdk.load(it, "changeit".toCharArray()) }
            for (alias in jdk.aliases()) jdk.getCertificate(alias)?.let { trust.setCertificateEntry(alias, it) }
        }
        trust.setCertificateEntry("standin", serverKeys().getCertificate("standin") as X509Certificate)
        val file = File(dir, "trust.p12")
        file.outputStream().use { trust.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(trust)
        val context = SSLContext.getInstance("TLS").apply { init(null, factory.trustManagers, null) }
        SSLContext.setDefault(context)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        trusted = true
    }
}
