/*
 * Pairs a dock tunnel with its CSRF token; waitEstablished returns it once the tunnel's local port
 * is positive.
 */
package fleet.toolbox.frontend

internal data class RemoteDockConnection(
  val tunnel: ToolboxTunnel,
  val csrfToken: String,
) {
  suspend fun waitEstablished(): RemoteDockConnection {
    tunnel.waitEstablished()

    return this
  }
}
