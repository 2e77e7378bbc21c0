/*
 * Serializable pair of a workspace id and an optional protocol path.
 */
package fleet.toolbox.frontend

import fleet.api.ProtocolPath

import kotlinx.serialization.Serializable

@Serializable
internal data class ToolboxWorkspaceParams(
  val workspaceId: String,
  val workspacePath: ProtocolPath?
)
