package unnamed

import java.net.URI
import java.net.URISyntaxException

private val DANGEROUS_SCHEMES = setOf("javascript", "vbscript", "data", "file")

/**
 * The trimmed URL, or "" when it is rejected: blank, unparseable, or with a scheme that runs code or
 * reads local data (javascript:, vbscript:, data:, file:).
 */
fun String.sanitizeUrl(): String {
    val trimmed = trim()
    if (trimmed.isEmpty()) return ""
    val uri = try {
        URI(trimmed)
    } catch (_: URISyntaxException) {
        return ""
    }
    return if (uri.scheme?.lowercase() in DANGEROUS_SCHEMES) "" else trimmed
}
