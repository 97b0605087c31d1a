package unnamed

/** The local web server that serves a wrapped project's pages on this device. */
object LocalServer {
    private const val BASE_PORT = 18000
    private const val PORT_SPAN = 2000

    /** A package always gets the same port, in [BASE_PORT, BASE_PORT + PORT_SPAN). */
    fun portFor(packageName: String): Int = BASE_PORT + Math.floorMod(packageName.hashCode(), PORT_SPAN)
}
