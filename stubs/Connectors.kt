// Stand-in for the dock's wire types (fleet.dock.connectors).
package fleet.dock.connectors

import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import kotlinx.serialization.Serializable

@Serializable data class LaunchShipRequest(val workspacePath: ProtocolPath?)
@Serializable data class ShipStateSerializable(val shipId: ShipId)
@Serializable data class RunningShipInfoSerializable(val descriptor: ShipDescriptor)
