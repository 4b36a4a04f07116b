/*
 * Runs a JDK HttpServer on the loopback port taken from the build's manifest URL. It answers each
 * request from the files map by exact path, or with 404 when the path is absent. publish fills
 * that map with a fixed 300-byte APK and a JSON manifest pointing at it. Tests therefore only
 * construct, publish and close.
 */
package com.syritia.evchan.write.update

import com.sun.net.httpserver.HttpServer
import com.syritia.evchan.write.BuildConfig
import java.net.InetSocketAddress
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/** The update server for tests: serves [files] on the host and port of BuildConfig.UPDATE_MANIFEST_URL. */
class UpdateServer : AutoCloseable {
    private val manifest = URI(BuildConfig.UPDATE_MANIFEST_URL)
    val files = ConcurrentHashMap<String, ByteArray>()
    private val server: HttpServer

    init {
        check(manifest.host == "127.0.0.1") {
            "BuildConfig.UPDATE_MANIFEST_URL is ${BuildConfig.UPDATE_MANIFEST_URL}: build with bash build/test.sh"
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", manifest.port), 0)
        server.createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            // A length of -1 tells HttpServer that no body follows, which is used for the 404
            // case.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    /**
     * Resolves against the manifest URL, so "/pishe.apk" keeps its scheme, host and port.
     */
    fun url(path: String): String = manifest.resolve(path).toString()

    /** Serves [APK] and a manifest announcing it as [versionCode], with [sha256]. */
    fun publish(versionCode: Long, sha256: String = sha256(APK)) {
        files["/pishe.apk"] = APK
        files[manifest.path] = """{"versionCode": $versionCode, "versionName": "0.2", "url": "${url("/pishe.apk")}",
            "sha256": "$sha256", "notes": "$NOTES", "sizeBytes": ${APK.size}}""".toByteArray()
    }

    override fun close() = server.stop(0)

    companion object {
        // Holds bytes 0 to 255 and then 0 to 43, since toByte wraps.
        val APK = ByteArray(300) { it.toByte() }
        const val NOTES = "По-ясни подсказки за цифрите."
        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
