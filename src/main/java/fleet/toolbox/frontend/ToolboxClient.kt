/*
 * Declares the calls to the local toolbox that start a remote dock and open or close tunnels to
 * remote ports.
 */
package fleet.toolbox.frontend

import fleet.api.ProtocolPath

internal interface ToolboxClient {
  suspend fun startRemoteDock(hostname: String) : RemoteDockConnection
  suspend fun createWorkspaceTunnel(workspaceId: String, workspacePath: ProtocolPath?, tunnelId: String, remotePort: Int) : ToolboxTunnel
  suspend fun closeSshTunnel(tunnel: ToolboxTunnel)
}
