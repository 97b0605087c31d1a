package unnamed

import java.io.IOException

/** Raises storage failures as IOException, so the callers' IO handling reports them. */
object Failures {
    fun fail(message: String): Nothing = throw IOException(message)
}
