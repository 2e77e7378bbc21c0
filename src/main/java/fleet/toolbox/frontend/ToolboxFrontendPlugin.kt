package fleet.toolbox.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * The plugin the host loads: it registers the handlers the toolbox performs.
 */
class ToolboxFrontendPlugin : Plugin {
  /**
   * This one call is everything the plugin contributes; pluginScope is passed on to the handlers.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerToolboxPerformHandlers(pluginScope)
  }
}
