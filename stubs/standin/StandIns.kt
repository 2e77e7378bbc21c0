// Stand-ins for the toolbox desktop app and a remote dock: small HTTP servers on this machine.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.RunningShipInfoSerializable
import fleet.dock.connectors.ShipStateSerializable
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json

private fun serve(handle: HttpExchange.() -> Pair<Int, String>): Int =
  HttpServer.create(InetSocketAddress("localhost", 0), 0).run {
    createContext("/") { exchange ->
      val (status, body) = handle(exchange)
      exchange.sendResponseHeaders(status, 0)
      exchange.responseBody.use { it.write(body.toByteArray()) }
    }
    start()
    address.port
  }

class DockStandIn {
  val csrfToken = UUID.randomUUID().toString()
  private val ships = LinkedHashMap<String, ShipDescriptor>()
  val port = serve {
    val id = requestURI.path.removePrefix("/ships").removePrefix("/")
    when {
      requestHeaders.getFirst("X-CSRF-Token") != csrfToken -> 403 to ""
      requestMethod == "POST" -> ShipId(UUID.randomUUID().toString()).let { shipId ->
        ships[shipId.id] = ShipDescriptor(shipId, Json.decodeFromString<LaunchShipRequest>(requestBody.reader().readText()).workspacePath)
        200 to Json.encodeToString(ShipStateSerializable(shipId))
      }
      id.isEmpty() -> 200 to Json.encodeToString(ships.values.map { RunningShipInfoSerializable(it) })
      id !in ships -> 404 to ""
      requestMethod == "DELETE" -> 200 to "".also { ships.remove(id) }
      else -> 200 to Json.encodeToString(ships.getValue(id))
    }
  }
}

// Every remote host is this machine, so a tunnel's local port is its remote port.
class ToolboxStandIn(perform: (String, Map<String, Any?>) -> Unit) {
  val port = serve {
    val query = requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
    when {
      requestURI.path == "/dock" -> DockStandIn().run { 200 to """{"port":$port,"csrfToken":"$csrfToken"}""" }
      requestMethod == "POST" -> 200 to "".also {
        perform("updateToolboxTunnel", mapOf("tunnelId" to query["tunnelId"], "port" to query.getValue("remotePort").toInt()))
      }
      else -> 200 to ""
    }
  }
}
