// Stand-in for the SDK's API server (SDK config and user ids), listening on this machine only.
package ir.tapsell.mediation.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

/**
 * Serves the SDK config document it holds at GET sdk/config and, at POST sdk/user-id, gives each
 * device a user id from the posted device info: the same device (its android id, else advertising
 * id, else app set id, else the whole device info) gets the same id again. Every request is kept in
 * [requests]; while [failWith] is set, every request is answered with that status instead.
 */
class ApiServer(
    private val config: String = ApiServer::class.java.getResource("sdk-config.json")!!.readText(),
) : AutoCloseable {
    class SeenRequest(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    val requests = CopyOnWriteArrayList<SeenRequest>()
    /** The user id given to each device, by its identity. */
    val userIds = ConcurrentHashMap<String, String>()
    @Volatile var failWith: Int? = null

    private val moshi = Moshi.Builder().build()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        start()
    }

    /** The address to store as the SDK's apiBaseUrl setting. */
    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    private fun handle(exchange: HttpExchange) {
        val gzip = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzip) GZIPInputStream(exchange.requestBody) else exchange.requestBody).reader().readText()
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        requests += SeenRequest(method, path, exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString() }, body)
        val (code, answer) = when {
            failWith != null -> failWith!! to """{"error":"failing"}"""
            method == "GET" && path == "/sdk/config" -> 200 to config
            method == "POST" && path == "/sdk/user-id" -> runCatching { userIdFor(body) }
                .fold({ 200 to """{"userId":"$it"}""" }, { 400 to """{"error":"no device info"}""" })
            else -> 404 to """{"error":"not found"}"""
        }
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun userIdFor(body: String): String {
        val info = moshi.adapter(Map::class.java).fromJson(body)!!["deviceInfo"] as Map<*, *>
        val device = listOf("androidId", "advertisingId", "appSetId").firstNotNullOfOrNull { info[it] } ?: info
        return userIds.computeIfAbsent(device.toString()) { UUID.randomUUID().toString() }
    }

    override fun close() = server.stop(0)
}
