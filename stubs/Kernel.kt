// Stand-in for the host's kernel (fleet.kernel).
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Store
import kotlinx.coroutines.flow.first

fun <T> change(f: ChangeScope.() -> T): T = synchronized(Store) { ChangeScope.f().also { Store.version.value++ } }

suspend fun waitFor(condition: () -> Boolean) { Store.version.first { condition() } }
