/*
 * Abstracts the ship operations a frontend runs against a dock; every call suspends except
 * resetConnection, which hands back and detaches the current connection.
 */
package fleet.toolbox.frontend

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.RunningShipInfoSerializable
import fleet.dock.connectors.ShipStateSerializable

internal interface DockClient {
  suspend fun getRunningShips(): List<RunningShipInfoSerializable>
  suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor
  suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable
  suspend fun shutDownShip(shipId: ShipId)
  fun resetConnection(): RemoteDockConnection?
}
