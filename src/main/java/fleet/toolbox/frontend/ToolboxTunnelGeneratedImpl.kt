package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * Reads and writes each property through the attribute id that the schema holds for it.
 */
class ToolboxTunnelGeneratedImpl(override val eid: Int, initialized: Boolean, private val schema: ToolboxTunnelGeneratedSchema) : ToolboxTunnel {
    /**
     * The object keeps no values of its own: every access goes through RTget or RTset with this
     * entity and the schema's attribute, and the getters' casts assume String and Int were stored.
     */
    override var tunnelId: String
        get() = RTget(this, schema.tunnelIdAttr) as String
        set(value) = RTset(this, schema.tunnelIdAttr, value)
    override var remotePort: Int
        get() = RTget(this, schema.remotePortAttr) as Int
        set(value) = RTset(this, schema.remotePortAttr, value)
    override var localPort: Int
        get() = RTget(this, schema.localPortAttr) as Int
        set(value) = RTset(this, schema.localPortAttr, value)
}
