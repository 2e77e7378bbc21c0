/*
 * Builds a DockClient that speaks JSON over HTTP to a dock through the local end of a tunnel.
 * Every operation goes through send, which reads the current connection, targets its tunnel's
 * local port and attaches its CSRF token, and replies are decoded with kotlinx Json into the
 * declared types. After resetConnection the field is null, so later calls fail in checkNotNull.
 */
@file:JvmName("DockClientKt")

package fleet.toolbox.frontend

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.RunningShipInfoSerializable
import fleet.dock.connectors.ShipStateSerializable
import kotlinx.serialization.json.Json

internal fun createDockClient(connection: RemoteDockConnection): DockClient {
  return object : DockClient {
    private var connection: RemoteDockConnection? = connection

    private suspend fun send(method: String, path: String, body: String = ""): String {
      val connection = checkNotNull(this.connection) { "The dock connection was reset" }
      return sendRequest(connection.tunnel.localPort, method, path, body, connection.csrfToken)
    }

    override suspend fun getRunningShips(): List<RunningShipInfoSerializable> {
      return Json.decodeFromString(send("GET", "/ships"))
    }

    override suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor {
      return Json.decodeFromString(send("GET", "/ships/${shipId.id}"))
    }

    override suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable {
      return Json.decodeFromString(send("POST", "/ships", Json.encodeToString(request)))
    }

    override suspend fun shutDownShip(shipId: ShipId) {
      send("DELETE", "/ships/${shipId.id}")
    }

    override fun resetConnection(): RemoteDockConnection? {
      // Returns the connection held until now, or null if it was already reset, so a second reset
      // yields null.
      return this.connection.also {
        this.connection = null
      }
    }
  }
}
