/*
 * Tests SafLocalDirectory against a FolderDocumentsProvider registered for the tree's authority.
 * Each instance is keyed by a name and stores a tree grant. Its file operations take paths
 * relative to the tree and exchange file data as Base64. They answer with JSON strings that carry
 * either the result or an error code.
 */
package unnamed

import android.Manifest
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import android.util.Base64
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class SafLocalDirectoryRobolectricTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tree = DocumentsContract.buildTreeDocumentUri("unnamed.documents", "root")

    /**
     * Registers FolderDocumentsProvider under the authority the tree Uri names, so document calls
     * reach it.
     */
    @Before
    fun storage() {
        val info = ProviderInfo().apply {
            authority = "unnamed.documents"
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(info)
    }

    private fun json(s: String) = JSONObject(s)
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
    private fun text(reply: JSONObject) = String(Base64.decode(reply.getString("data"), Base64.DEFAULT))
    private fun error(s: String) = json(s).getString("error")

    @Test
    fun grantWriteListReadDeleteRevoke() {
        val dir = SafLocalDirectory(app, "site a/b")
        assertEquals(false, json(dir.getStatus()).getBoolean("granted"))
        val status = json(dir.saveGrant(tree))
        assertEquals(listOf(true, "documents", true), listOf(status.getBoolean("granted"), status.getString("name"), status.getBoolean("writable")))
        assertEquals(tree, dir.getGrantUri())

        // Writing creates the missing notes and day folders; appending " world" to the 5-byte file
        // gives 11, and appending to a missing file creates it.
        assertEquals(5, json(dir.writeFile("notes/day/a.txt", b64("hello"), false)).getInt("size"))
        assertEquals(11, json(dir.writeFile("notes/day/a.txt", b64(" world"), true)).getInt("size"))
        assertEquals(3, json(dir.writeFile("notes/b.bin", b64("xyz"), true)).getInt("size"))
        val entries = json(dir.listDirectory("notes")).getJSONArray("entries")
        // The folder entry reports size 0.
        assertEquals(
            listOf("b.bin false 3", "day true 0"),
            (0 until entries.length()).map { entries.getJSONObject(it).let { e -> "${e["name"]} ${e["directory"]} ${e["size"]}" } }
        )

        val chunk = json(dir.readFile("notes/day/a.txt", 6, 3))
        // Reading 3 bytes from offset 6 of 11 gives "wor", with eof false since 6 + 3 < 11.
        assertEquals(listOf<Any>("wor", 11, false), listOf(text(chunk), chunk.getInt("size"), chunk.getBoolean("eof")))
        val tail = json(dir.readFile("/notes/./day/a.txt", 6, 100))
        // A leading slash and a "." segment are normalised, and a length past the end is cut to
        // the 5 remaining bytes, with eof true.
        assertEquals(listOf<Any>("world", true), listOf(text(tail), tail.getBoolean("eof")))

        // Writing without append truncates the file, so the size falls from 11 to 3.
        assertEquals(3, json(dir.writeFile("notes/day/a.txt", b64("new"), false)).getInt("size"))
        assertEquals("new", text(json(dir.readFile("notes/day/a.txt", 0, 10))))
        assertTrue(json(dir.deleteEntry("notes/b.bin")).getBoolean("ok"))
        assertEquals(1, json(dir.listDirectory("notes")).getJSONArray("entries").length())

        assertEquals(false, json(dir.revokeGrant()).getBoolean("granted"))
        assertNull(dir.getGrantUri())
        assertEquals("NO_GRANT", error(dir.listDirectory("")))
    }

    @Test
    fun answersItsErrorCodes() {
        val dir = SafLocalDirectory(app, "k")
        dir.saveGrant(tree)
        dir.writeFile("d/f.txt", b64("1"), false)
        // Escaping the root with .., an empty path and the root itself are bad paths; a-b_ is not
        // standard Base64; reading or writing a folder as a file, and listing a file, are refused.
        assertEquals(
            listOf("BAD_PATH", "BAD_PATH", "BAD_PATH", "BAD_DATA", "NOT_FOUND", "NOT_A_FILE", "NOT_A_FILE", "NOT_A_DIRECTORY"),
            listOf(
                error(dir.listDirectory("d/../../x")),
                error(dir.readFile("", 0, 1)),
                error(dir.deleteEntry("/")),
                error(dir.writeFile("x", "a-b_", false)),
                error(dir.readFile("d/nope", 0, 1)),
                error(dir.readFile("d", 0, 1)),
                error(dir.writeFile("d", b64("x"), false)),
                error(dir.listDirectory("d/f.txt"))
            )
        )
        // With false as the fourth argument, writes and deletes answer READ_ONLY.
        val readOnly = SafLocalDirectory(app, "k", null, false)
        assertEquals(listOf("READ_ONLY", "READ_ONLY"), listOf(error(readOnly.writeFile("x", b64("x"), false)), error(readOnly.deleteEntry("d"))))
        // A different key has no grant of its own.
        assertEquals("NO_GRANT", error(SafLocalDirectory(app, "other").readFile("d/f.txt", 0, 1)))
    }
}
