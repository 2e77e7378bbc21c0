package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.LegacyEntity

/**
 * An SSH tunnel that the toolbox keeps; localPort is -1 until the toolbox reports the tunnel's port.
 */
interface ToolboxTunnel : LegacyEntity {
  var tunnelId: String
  var remotePort: Int
  /**
   * Stays -1 until an update for this tunnelId arrives with an Int port; a port given as text
   * leaves it unchanged.
   */
  var localPort: Int
}
