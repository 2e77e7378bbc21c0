// Stand-in for the host's ship commands (fleet.common.ship).
package fleet.common.ship

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.shipCommandHandler(name: String, handler: (Map<String, Any?>) -> Unit) { shipCommandHandlers[name] = handler }
