/*
 * Talks to a local toolbox over HTTP to start remote docks and open or close tunnels, keeping each
 * tunnel as a database entity. A new tunnel entity has localPort -1. The toolbox later reports the
 * real port through the updateToolboxTunnel ship command, whose handler writes it, and
 * waitEstablished suspends until that value is positive.
 */
@file:JvmName("ToolboxClientKt")

package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.ProtocolPath
import fleet.common.ship.shipCommandHandler
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID
import kotlinx.coroutines.future.await
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

private val logger by lazy { KLoggers.logger(loggerNameFromSource {}) }

private val httpClient = HttpClient.newHttpClient()

/** Sends one request to localhost:[port] and returns the body; any status but 200 throws. */
internal suspend fun sendRequest(port: Int, method: String, path: String, body: String = "", csrfToken: String? = null): String {
  val request = HttpRequest.newBuilder(URI("http://localhost:$port$path")).method(method, HttpRequest.BodyPublishers.ofString(body))
  // The header is added only when a token is given: toolbox calls pass none, and dock calls pass
  // the connection's token.
  csrfToken?.let { request.header("X-CSRF-Token", it) }
  val response = httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).await()
  // Any other status, e.g. 404, throws IllegalStateException naming the method, path and status,
  // so callers never see that body.
  check(response.statusCode() == 200) { "$method $path answered ${response.statusCode()}" }
  return response.body()
}

/**
 * Shape of the toolbox's reply to POST /dock: the remote dock's port and its CSRF token.
 */
@Serializable
private class RemoteDock(val port: Int, val csrfToken: String)

private fun ChangeScope.newToolboxTunnel(tunnelId: String, remotePort: Int): ToolboxTunnel {
  return new(ToolboxTunnel::class) {
    this.tunnelId = tunnelId
    this.remotePort = remotePort
    // -1 marks the local port as unknown until the toolbox reports one.
    localPort = -1
  }
}

internal suspend fun ToolboxTunnel.waitEstablished(): ToolboxTunnel {
  // Suspends until a change, such as the updateToolboxTunnel handler's, sets a port above zero.
  waitFor { localPort > 0 }

  return this
}

internal fun ContributionScope.registerToolboxPerformHandlers(pluginScope: PluginScope) {
  shipCommandHandler("updateToolboxTunnel") { params ->
    val tunnelId = params["tunnelId"] as? String
    // A missing or wrongly typed parameter becomes null, and then no update happens.
    val port = params["port"] as? Int
    val tunnel = tunnelId?.let { lookupOne(ToolboxTunnel::tunnelId, it) }
    if (tunnel != null && port != null) {
      logger.info { "Updating toolbox tunnel $tunnelId, change local port from ${tunnel.localPort} to $port" }
      // The write runs later in its own change; takeIfExists skips it if the tunnel was deleted
      // meanwhile, e.g. by closeSshTunnel.
      pluginScope.changeAsync {
        tunnel.takeIfExists()?.let { tunnel ->
          tunnel.localPort = port
        }
      }
    }
    else logger.warn { "" }
  }
}

internal fun createToolboxClient(): ToolboxClient {
  // Fails with an exception if toolbox.port is unset or not an integer.
  val port = System.getProperty("toolbox.port").toInt()
  return object : ToolboxClient {
    // The entity must exist before the toolbox reports its port.
    private suspend fun openTunnel(tunnelId: String, remotePort: Int, body: String): ToolboxTunnel {
      val tunnel = change { newToolboxTunnel(tunnelId, remotePort) }
      sendRequest(port, "POST", "/tunnel?tunnelId=$tunnelId&remotePort=$remotePort", body)
      return tunnel
    }

    override suspend fun startRemoteDock(hostname: String): RemoteDockConnection {
      // The hostname is the raw request body; the returned dock port becomes the remote port of
      // the new tunnel.
      val dock = Json.decodeFromString<RemoteDock>(sendRequest(port, "POST", "/dock", hostname))
      // Returns before the tunnel is established; callers use waitEstablished to wait for the
      // local port.
      return RemoteDockConnection(openTunnel(UUID.randomUUID().toString(), dock.port, ""), dock.csrfToken)
    }

    override suspend fun createWorkspaceTunnel(workspaceId: String, workspacePath: ProtocolPath?, tunnelId: String, remotePort: Int): ToolboxTunnel {
      return openTunnel(tunnelId, remotePort, Json.encodeToString(ToolboxWorkspaceParams(workspaceId, workspacePath)))
    }

    override suspend fun closeSshTunnel(tunnel: ToolboxTunnel) {
      sendRequest(port, "DELETE", "/tunnel?tunnelId=${tunnel.tunnelId}")
      // The entity is removed only after the toolbox accepts the DELETE; a failed request throws
      // first and leaves the entity in place.
      change { tunnel.delete() }
    }
  }
}
