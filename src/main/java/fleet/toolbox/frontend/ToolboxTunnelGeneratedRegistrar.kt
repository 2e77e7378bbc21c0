/*
 * Registers ToolboxTunnel's schema with a SchemaBuilder and returns the factory for it. It records
 * LegacyEntity and ToolboxTunnel as superclasses, links tunnelId, localPort and remotePort to any
 * attributes the builder can already find, and then declares those three attributes by qualified
 * name. Last, it looks each attribute up again and hands the ids to ToolboxTunnelGeneratedSchema
 * as Long values.
 */
package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ToolboxTunnelGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, fleet.toolbox.frontend.ToolboxTunnel::class)
        // Attach the properties to attributes that are already known to the schema
        run {
            val attribute = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::tunnelId)
            // When the lookup returns null, nothing is attached and this step is silently skipped.
            attribute?.let {
                RTaddPropertyToAttribute(this, it, fleet.toolbox.frontend.ToolboxTunnel::tunnelId)
            }
        }
        run {
            val attribute = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::localPort)
            attribute?.let {
                RTaddPropertyToAttribute(this, it, fleet.toolbox.frontend.ToolboxTunnel::localPort)
            }
        }
        run {
            val attribute = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::remotePort)
            attribute?.let {
                RTaddPropertyToAttribute(this, it, fleet.toolbox.frontend.ToolboxTunnel::remotePort)
            }
        }
        // Each attribute name has the form class/property. The three flag lists are the same
        // except for the fourth flag, which is true only for tunnelId.
        RTdeclareAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::localPort, "fleet.toolbox.frontend.ToolboxTunnel/localPort", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::remotePort, "fleet.toolbox.frontend.ToolboxTunnel/remotePort", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::tunnelId, "fleet.toolbox.frontend.ToolboxTunnel/tunnelId", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        // Each id is looked up again after the declarations. The !! throws a NullPointerException
        // if a lookup still finds nothing, so registration fails instead of building a schema with
        // a missing id.
        return fleet.toolbox.frontend.ToolboxTunnelGeneratedSchema(localPortAttr = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::localPort)!!.toLong(), remotePortAttr = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::remotePort)!!.toLong(), tunnelIdAttr = RTfindAttribute(this, fleet.toolbox.frontend.ToolboxTunnel::tunnelId)!!.toLong())
    }
}
