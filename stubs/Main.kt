// The example: plays the host that loads the plugin, with the toolbox and a dock as stand-ins.
import com.jetbrains.rhizomedb.Store
import fleet.api.ProtocolPath
import fleet.dock.connectors.LaunchShipRequest
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.toolbox.frontend.ToolboxFrontendPlugin
import fleet.toolbox.frontend.ToolboxTunnelGeneratedRegistrar
import fleet.toolbox.frontend.createDockClient
import fleet.toolbox.frontend.createToolboxClient
import fleet.toolbox.frontend.waitEstablished
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import standin.ToolboxStandIn

fun startHost(scope: CoroutineScope): ContributionScope {
  Store.register(ToolboxTunnelGeneratedRegistrar)
  val contributions = ContributionScope()
  with(ToolboxFrontendPlugin()) { contributions.load(PluginScope(scope)) }
  System.setProperty("toolbox.port", "${ToolboxStandIn { name, params -> contributions.shipCommandHandlers.getValue(name)(params) }.port}")
  return contributions
}

fun main(args: Array<String>): Unit = runBlocking {
  startHost(this)
  val toolbox = createToolboxClient()
  val connection = toolbox.startRemoteDock(args[0]).waitEstablished()
  val dock = createDockClient(connection)
  for (path in args.drop(1).map(::ProtocolPath)) {
    val shipId = dock.launchShip(LaunchShipRequest(path)).shipId
    val tunnel = toolbox.createWorkspaceTunnel(shipId.id, path, "tunnel-${shipId.id}", connection.tunnel.remotePort).waitEstablished()
    println("${dock.getShipDescriptor(shipId)} on port ${tunnel.localPort}")
    toolbox.closeSshTunnel(tunnel)
  }
  dock.getRunningShips().forEach { dock.shutDownShip(it.descriptor.shipId) }
  println("Running: ${dock.getRunningShips()}")
  toolbox.closeSshTunnel(dock.resetConnection()!!.tunnel)
  println("Reset again: ${dock.resetConnection()}")
  exitProcess(0)
}
