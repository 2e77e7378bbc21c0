// Stand-in for the host's protocol types (fleet.api).
package fleet.api

import kotlinx.serialization.Serializable

@Serializable data class ProtocolPath(val path: String)
