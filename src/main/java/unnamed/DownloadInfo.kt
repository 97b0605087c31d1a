package unnamed

/** What a download needs from a response: its disposition, bare MIME type and length (-1 unknown). */
data class DownloadInfo(
    val contentDisposition: String,
    val mimeType: String,
    val contentLength: Long,
)
