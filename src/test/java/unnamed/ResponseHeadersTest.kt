/*
 * Tests ResponseHeaders: building DownloadInfo from a response header map, and recognising blob:
 * and data: URIs.
 */
package unnamed

import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ResponseHeadersTest {
    @Test
    fun parsesDownloadInfoWithFallbackHeaders() {
        // Names match in any case: a blank Content-Type and a non-numeric Content-Length give way
        // to the WebResponseInfo values, the quote is stripped from the file name, and the type
        // loses its parameters and the length its spaces.
        val info = ResponseHeaders.parseResponseInfo(
            mapOf(
                "WebResponseInfo-FileName" to "re\"port.pdf",
                "Content-Type" to "  ",
                "webresponseinfo-contenttype" to "application/pdf; charset=binary",
                "Content-Length" to "n/a",
                "WEBRESPONSEINFO-CONTENTLENGTH" to " 2048 ",
            ),
        )
        assertEquals(DownloadInfo("attachment; filename=\"report.pdf\"", "application/pdf", 2048L), info)

        // With no length the result is -1, and a type that is empty before its parameters becomes
        // application/octet-stream.
        assertEquals(
            DownloadInfo("inline", "application/octet-stream", -1L),
            ResponseHeaders.parseResponseInfo(mapOf("content-disposition" to "inline", "content-type" to ";q=1")),
        )
    }

    @Test
    fun inlineUrisAreBlobOrData() {
        // The scheme matches in any case, but only at the start.
        assertTrue(ResponseHeaders.isInlineUri("BLOB:https://x/1"))
        assertTrue(ResponseHeaders.isInlineUri("data:text/plain,hi"))
        assertFalse(ResponseHeaders.isInlineUri("https://x/data:1"))
    }
}
