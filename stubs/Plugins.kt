// Stand-in for the host's plugin API (fleet.kernel.plugins).
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContributionScope { val shipCommandHandlers = HashMap<String, (Map<String, Any?>) -> Unit>() }

class PluginScope(val coroutineScope: CoroutineScope) {
  fun changeAsync(f: ChangeScope.() -> Unit) { coroutineScope.launch { change(f) } }
}

interface Plugin { fun ContributionScope.load(pluginScope: PluginScope) }
