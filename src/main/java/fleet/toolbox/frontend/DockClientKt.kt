@file:JvmName("DockClientKt")

package fleet.toolbox.frontend

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.RunningShipInfoSerializable
import fleet.dock.connectors.ShipStateSerializable

/**
 * The client starts holding the given connection; only resetConnection ever clears it.
 */
internal fun createDockClient(connection: RemoteDockConnection): DockClient {
  return object : DockClient {
    private var connection: RemoteDockConnection? = connection

    override suspend fun getRunningShips(): List<RunningShipInfoSerializable> {
      TODO("Not yet implemented")
    }

    override suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor {
      TODO("Not yet implemented")
    }

    override suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable {
      TODO("Not yet implemented")
    }

    override suspend fun shutDownShip(shipId: ShipId) {
      TODO("Not yet implemented")
    }

    override fun resetConnection(): RemoteDockConnection? {
      // Hands back the old value and clears the field in one step, so the same connection is never
      // returned twice.
      return this.connection.also {
        this.connection = null
      }
    }
  }
}
