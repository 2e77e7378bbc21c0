// The example: plays the host that loads the plugin.
import com.jetbrains.rhizomedb.Store
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.toolbox.frontend.ToolboxFrontendPlugin
import fleet.toolbox.frontend.ToolboxTunnelGeneratedRegistrar
import kotlinx.coroutines.CoroutineScope

fun startHost(scope: CoroutineScope): ContributionScope {
  Store.register(ToolboxTunnelGeneratedRegistrar)
  val contributions = ContributionScope()
  with(ToolboxFrontendPlugin()) { contributions.load(PluginScope(scope)) }
  return contributions
}
