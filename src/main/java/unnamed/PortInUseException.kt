package unnamed

/**
 * Thrown when a port is already in use.
 */
class PortInUseException(
    val port: Int,
    message: String = "Port $port is already in use",
) : Exception(message)
