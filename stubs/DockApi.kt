// Stand-in for the dock's API types (fleet.dock.api).
package fleet.dock.api

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable data class ShipId(val id: String)
@Serializable data class ShipDescriptor(val shipId: ShipId, val workspacePath: ProtocolPath?)
