/*
 * Turns a response header map into a DownloadInfo, preferring the standard headers and falling
 * back to webresponseinfo- headers, and recognizes URIs that carry their data inline.
 */
package unnamed

object ResponseHeaders {
    fun parseResponseInfo(headers: Map<String, String>): DownloadInfo {
        val fileName = findHeaderValue(headers, "webresponseinfo-filename")

        val contentDisposition = findHeaderValue(headers, "content-disposition")
            ?: fileName?.let { """attachment; filename="${fileName.replace("\"", "")}"""" }
            ?: ""

        val mimeType = findHeaderValue(headers, "content-type")
            ?: findHeaderValue(headers, "webresponseinfo-contenttype")
            ?: DEFAULT_MIME
        // Parameters after ';' are dropped, so "text/html; charset=utf-8" gives text/html, and an
        // empty type falls back to DEFAULT_MIME.
        val normalizedMimeType = mimeType.substringBefore(';').trim()
            .ifEmpty { DEFAULT_MIME }

        // A missing or non-numeric content-length falls through to the other header, and then to
        // -1.
        val contentLength = findHeaderValue(headers, "content-length")?.toLongOrNull()
            ?: findHeaderValue(headers, "webresponseinfo-contentlength")?.toLongOrNull()
            ?: -1L

        return DownloadInfo(contentDisposition, normalizedMimeType, contentLength)
    }

    fun isInlineUri(uri: String): Boolean {
        return uri.startsWith("blob:", ignoreCase = true) ||
            uri.startsWith("data:", ignoreCase = true)
    }

    private fun findHeaderValue(headers: Map<String, String>, name: String): String? {
        // Names match ignoring case, and the first match in map order wins. A blank value returns
        // null so callers move on to their fallback.
        return headers.entries.firstOrNull { (key, _) ->
            key.equals(name, ignoreCase = true)
        }?.value?.let { it.trim().takeIf { value -> value.isNotEmpty() } }
    }

    private const val DEFAULT_MIME = "application/octet-stream"
}
