/*
 * Holds the three ToolboxTunnel attribute ids resolved during registration and creates
 * ToolboxTunnelGeneratedImpl entities, passing itself as their schema.
 */
package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ToolboxTunnelGeneratedSchema(val localPortAttr: Long, val remotePortAttr: Long, val tunnelIdAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return fleet.toolbox.frontend.ToolboxTunnelGeneratedImpl(eid, initialized, this)
    }
}
