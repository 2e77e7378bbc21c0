package fleet.toolbox.frontend

import fleet.kernel.change
import startHost
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Timeout
import kotlin.test.Test
import kotlin.test.assertEquals

@Timeout(30)
class ToolboxFrontendTest {
  @Test
  fun `updateToolboxTunnel sets a known tunnel's local port to an Int port`() = runBlocking<Unit> {
    val update = startHost(this).shipCommandHandlers.getValue("updateToolboxTunnel")
    val tunnel = change { new(ToolboxTunnel::class) { tunnelId = "t"; remotePort = 22; localPort = -1 } }
    update(mapOf("tunnelId" to "t", "port" to "2022"))
    update(mapOf("tunnelId" to "unknown", "port" to 2022))
    yield()
    assertEquals(-1, tunnel.localPort)
    update(mapOf("tunnelId" to "t", "port" to 2022))
    assertEquals(2022, tunnel.waitEstablished().localPort)
  }
}
