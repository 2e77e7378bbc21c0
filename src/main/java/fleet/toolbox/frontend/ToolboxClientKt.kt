@file:JvmName("ToolboxClientKt")

package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.ProtocolPath
import fleet.common.ship.shipCommandHandler
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitFor
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

private val logger by lazy { KLoggers.logger(loggerNameFromSource {}) }

private fun ChangeScope.newToolboxTunnel(tunnelId: String, remotePort: Int): ToolboxTunnel {
  return new(ToolboxTunnel::class) {
    this.tunnelId = tunnelId
    this.remotePort = remotePort
    // A port of -1 marks the tunnel as not yet established; waitEstablished waits for a positive
    // port.
    localPort = -1
  }
}

internal suspend fun ToolboxTunnel.waitEstablished(): ToolboxTunnel {
  // Suspends until a local port above zero is set, which happens in the updateToolboxTunnel
  // handler.
  waitFor { localPort > 0 }

  return this
}

internal fun ContributionScope.registerToolboxPerformHandlers(pluginScope: PluginScope) {
  // Ignores the call unless tunnelId is a String, port is an Int and a tunnel with that id exists.
  shipCommandHandler("updateToolboxTunnel") { params ->
    val tunnelId = params["tunnelId"] as? String
    val port = params["port"] as? Int
    val tunnel = tunnelId?.let { lookupOne(ToolboxTunnel::tunnelId, it) }
    if (tunnel != null && port != null) {
      logger.info { "Updating toolbox tunnel $tunnelId, change local port from ${tunnel.localPort} to $port" }
      pluginScope.changeAsync {
        // The tunnel may have been removed before this change runs, so it is rechecked inside the
        // change.
        tunnel.takeIfExists()?.let { tunnel ->
          tunnel.localPort = port
        }
      }
    }
    else logger.warn { "" }
  }
}

internal fun createToolboxClient(): ToolboxClient {
  return object : ToolboxClient {
    override suspend fun startRemoteDock(hostname: String): RemoteDockConnection {
      TODO("Not yet implemented")
    }

    override suspend fun createWorkspaceTunnel(workspaceId: String, workspacePath: ProtocolPath?, tunnelId: String, remotePort: Int): ToolboxTunnel {
      TODO("Not yet implemented")
    }

    override suspend fun closeSshTunnel(tunnel: ToolboxTunnel) {
      TODO("Not yet implemented")
    }
  }
}
