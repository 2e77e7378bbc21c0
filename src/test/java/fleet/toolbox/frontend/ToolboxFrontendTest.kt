package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.ProtocolPath
import fleet.dock.connectors.LaunchShipRequest
import fleet.kernel.change
import startHost
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Timeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

@Timeout(30)
class ToolboxFrontendTest {
  @Test
  fun `reaches a dock, its ships and a workspace`() = runBlocking<Unit> {
    startHost(this)
    val toolbox = createToolboxClient()
    val connection = toolbox.startRemoteDock("devbox").waitEstablished()
    val dock = createDockClient(connection)
    val app = dock.launchShip(LaunchShipRequest(ProtocolPath("/app"))).shipId
    val lib = dock.launchShip(LaunchShipRequest(ProtocolPath("/lib"))).shipId
    assertEquals(ProtocolPath("/app"), dock.getShipDescriptor(app).workspacePath)
    dock.shutDownShip(app)
    assertEquals(listOf(lib), dock.getRunningShips().map { it.descriptor.shipId })
    // DockStandIn answers 403 to any token but its own, which the client is expected to raise as
    // IllegalStateException.
    assertFailsWith<IllegalStateException> { createDockClient(connection.copy(csrfToken = "wrong")).getRunningShips() }
    assertFailsWith<IllegalStateException> { dock.getShipDescriptor(app) }
    assertEquals(connection, dock.resetConnection())
    assertNull(dock.resetConnection())
    assertFailsWith<IllegalStateException> { dock.getRunningShips() }
    val tunnel = toolbox.createWorkspaceTunnel("ws", ProtocolPath("/lib"), "ws-tunnel", 4242).waitEstablished()
    // ToolboxStandIn reports each tunnel's remote port back as its port, hence 4242.
    assertEquals(4242, tunnel.localPort)
    toolbox.closeSshTunnel(tunnel)
    assertNull(lookupOne(ToolboxTunnel::tunnelId, "ws-tunnel"))
  }

  @Test
  fun `updateToolboxTunnel sets a known tunnel's port`() = runBlocking<Unit> {
    val update = startHost(this).shipCommandHandlers.getValue("updateToolboxTunnel")
    val tunnel = change { new(ToolboxTunnel::class) { tunnelId = "t"; localPort = -1 } }
    // A port given as a String is expected to be ignored, like the unknown id on the next line.
    update(mapOf("tunnelId" to "t", "port" to "2022"))
    update(mapOf("tunnelId" to "unknown", "port" to 2022))
    // Lets a change launched by changeAsync run first, so -1 shows that both updates were dropped.
    yield()
    assertEquals(-1, tunnel.localPort)
    update(mapOf("tunnelId" to "t", "port" to 2022))
    assertEquals(2022, tunnel.waitEstablished().localPort)
  }
}
