/*
 * Stand-in for the report mail server (a server that can't be had here): a small HTTP server on
 * 127.0.0.1 that takes HTTPProvider's form POSTs on the same paths, records each request, and
 * answers with the report it would send and to whom, without sending anything.
 */
package mailserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class ReportMailServer {
    /** One recorded request: its path and its decoded form fields. */
    class Request(val path: String, val form: Map<String, String>)

    val requests = mutableListOf<Request>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The address to give HTTPProvider.reportServer. */
    val address: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): ReportMailServer {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val form = String(exchange.requestBody.readBytes()).split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val known = exchange.requestMethod == "POST" &&
                (path.startsWith("/emailFullReport/") || path.startsWith("/emailFullReport_2021/"))
            val answer = if (known) {
                "Would send the full report of ${form["product_type"]} ${form["product_grade"]} ${form["product_id"]} " +
                    "(project ${form["project_name"]}) to ${form["email"]} for user ${form["uuid"]}"
            } else "Unknown request: ${exchange.requestMethod} $path"
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(if (known) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            // Recorded once answered, so a caller that saw it can stop the server.
            if (known) synchronized(requests) { requests.add(Request(path, form)) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}
