// Stand-in for the host's logging (fleet.util.logging), over java.util.logging.
package fleet.util.logging

import java.util.logging.Logger

object KLoggers { fun logger(name: String) = KLogger(Logger.getLogger(name)) }

class KLogger(private val logger: Logger) {
  fun info(message: () -> String) = logger.info(message)
  fun warn(message: () -> String) = logger.warning(message)
}

fun loggerNameFromSource(lambda: Any): String = lambda.javaClass.name.substringBefore('$')
