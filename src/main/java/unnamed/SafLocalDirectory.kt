/*
 * Gives a caller access to one document-tree folder through the Storage Access Framework. Every
 * request is answered with a JSON string, either {ok, ...} or {ok:false, error, message}.
 * saveGrant persists the system URI permission and stores the tree URI in private
 * SharedPreferences under a key derived from grantKey. Every later call resolves that stored URI
 * back into a root node and walks slash-separated relative paths down from it. Reads and writes
 * move base64 chunks of at most MAX_CHUNK bytes, so large files take repeated calls with advancing
 * offsets or appends. All public methods synchronize on one lock, so the private helpers always
 * run with it held.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * When rootOverride is set, it supplies the root directly instead of the stored grant. When
 * writableOverride is set, it replaces the persisted-permission write check.
 */
class SafLocalDirectory(
    private val context: Context,
    private val grantKey: String,
    private val rootOverride: (() -> Any?)?,
    private val writableOverride: Boolean?
) {
    /**
     * Passes no overrides, so the root and writability come only from the stored grant and the
     * system's persisted permissions.
     */
    constructor(context: Context, grantKey: String) : this(context, grantKey, null, null)

    companion object {
        private const val TAG = "LocalDirectory"
        private const val PREFS_NAME = "wta_local_directory"

        // Upper bound in bytes (262144) for one readFile result and for one decoded writeFile
        // payload.
        const val MAX_CHUNK = 256 * 1024
        // Cap on the children examined by one listDirectory call; if more remain, the reply sets
        // truncated.
        private const val MAX_LIST = 2000

        // After whitespace is removed, decodeBase64 accepts only these characters, so the URL-safe
        // characters '-' and '_' are rejected before decoding.
        private const val BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="

        // Builds the failure shape shared by every public method: ok false, a fixed error code for
        // callers to branch on, and a readable message.
        private fun errorResponse(code: String, message: String): String =
            JSONObject().apply {
                put("ok", false)
                put("error", code)
                put("message", message)
            }.toString()
    }

    /**
     * Guards the stored grant and every document operation; each public method holds it for its
     * whole body.
     */
    private val lock = Any()
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getGrantUri(): Uri? = synchronized(lock) { loadGrantUri() }

    fun getStatus(): String = synchronized(lock) { grantStatusJson() }

    /**
     * Persists access to uri, checks that the folder is readable, and then makes it the stored
     * grant. On success it returns the same JSON as getStatus.
     */
    fun saveGrant(uri: Uri): String = synchronized(lock) {
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // First asks for read and write. If the provider refuses, the grant is retried read-only,
        // and isWritable later reports which of the two was kept.
        val persisted = runCatching {
            context.contentResolver.takePersistableUriPermission(uri, flags)
            true
        }.getOrDefault(false)
        if (!persisted) {
            // Fall back to a read-only grant.
            val readPersisted = runCatching {
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                true
            }.getOrDefault(false)
            if (!readPersisted) {
                return errorResponse(
                    "PERSIST_FAILED",
                    "The system did not grant access to that folder"
                )
            }
        }

        val newRoot = DocumentNode.fromUri(context, uri)
        // Even with a persisted permission, the node must pass a read-permission check and report
        // a non-empty mime_type. Otherwise the permission just taken is released and nothing is
        // stored.
        if (newRoot.context.checkCallingOrSelfUriPermission(newRoot.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) !=
            PackageManager.PERMISSION_GRANTED ||
            TextUtils.isEmpty(ContentQueries.queryString(newRoot.context, newRoot.uri, "mime_type"))
        ) {
            runCatching { context.contentResolver.releasePersistableUriPermission(uri, flags) }
            return errorResponse(
                "PERSIST_FAILED",
                "The selected folder cannot be read"
            )
        }

        // The previous grant is released only after the new one has passed every check, so a
        // failed attempt leaves the old folder in place. Saving the same URI again keeps its
        // permission.
        val old = loadGrantUri()
        if (old != null && old != uri) {
            runCatching { context.contentResolver.releasePersistableUriPermission(old, flags) }
        }
        prefs.edit().putString(prefsKey(), uri.toString()).apply()
        grantStatusJson()
    }

    /**
     * Releases the persisted permission for the stored URI, ignoring failures, and forgets the
     * URI. With no stored grant, it only reports status.
     */
    fun revokeGrant(): String = synchronized(lock) {
        val uri = loadGrantUri()
        if (uri != null) {
            val writableFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            runCatching { context.contentResolver.releasePersistableUriPermission(uri, writableFlags) }
            prefs.edit().remove(prefsKey()).apply()
        }
        grantStatusJson()
    }

    /**
     * @param relativePath path relative to the granted folder
     * @return JSON: {ok, entries:[{name, directory, size}], truncated}
     */
    fun listDirectory(relativePath: String): String = synchronized(lock) {
        // A null parse result is rejected as BAD_PATH. An empty segment list means the granted
        // folder itself, which is listed without any lookup.
        val segments = RelativePathParser.parse(relativePath)
            ?: return errorResponse("BAD_PATH", "That path is not inside the folder")
        val root = resolveGrantedRoot()
            ?: return errorResponse("NO_GRANT", "No folder has been chosen")
        val target = if (segments.isEmpty()) root else findEntry(root, segments)
            ?: return errorResponse("NOT_FOUND", "No such entry")
        if (!target.isDirectory) {
            return errorResponse("NOT_A_DIRECTORY", "That entry is a file")
        }
        val children = target.children()

        val entries = JSONArray()
        var truncated = false
        // The index counts every child, including nameless ones that are skipped. With 2001
        // children, at most 2000 are turned into entries and truncated is true; with exactly 2000,
        // truncated stays false.
        for ((index, child) in children.withIndex()) {
            if (index >= MAX_LIST) {
                truncated = true
                break
            }
            val name = child.name ?: continue
            entries.put(
                JSONObject().apply {
                    put("name", name)
                    put("directory", child.isDirectory)
                    // Files report the provider's _size, with negative values clamped to 0;
                    // directories always report 0.
                    put(
                        "size",
                        if (child.isFile) {
                            val file = child as TreeDocumentNode
                            ContentQueries.queryLong(file.context, file.uri, "_size", 0L).coerceAtLeast(0L)
                        } else {
                            0L
                        }
                    )
                }
            )
        }
        JSONObject().apply {
            put("ok", true)
            put("entries", entries)
            put("truncated", truncated)
        }.toString()
    }

    /**
     * @return JSON: {ok, data: base64, offset, length, size, eof}
     */
    fun readFile(relativePath: String, offset: Long, length: Int): String = synchronized(lock) {
        val segments = RelativePathParser.parse(relativePath)
            ?: return errorResponse("BAD_PATH", "That path is not inside the folder")
        if (segments.isEmpty()) {
            return errorResponse("BAD_PATH", "Name the file to read")
        }
        val root = resolveGrantedRoot()
            ?: return errorResponse("NO_GRANT", "No folder has been chosen")
        val node = findEntry(root, segments)
            ?: return errorResponse("NOT_FOUND", "No such file")
        if (!node.isFile) {
            return errorResponse("NOT_A_FILE", "That entry is a folder")
        }
        // A negative offset reads from the start. Length is clamped to 0..MAX_CHUNK, so a request
        // for 1,000,000 bytes returns at most 262144.
        val safeOffset = if (offset < 0) 0L else offset
        val safeLength = length.coerceIn(0, MAX_CHUNK)
        val treeNode = node as TreeDocumentNode
        // A size of 0 is treated as unknown: the read is not bounded by it, and end of file is
        // detected from a short read instead.
        val size = ContentQueries.queryLong(treeNode.context, treeNode.uri, "_size", 0L)

        // An offset at or past a known size returns an empty chunk with eof true, without opening
        // the file.
        if (size > 0 && safeOffset >= size) {
            return chunkJson(size, safeOffset, ByteArray(0), eof = true)
        }
        // Example: size 1000, offset 900 and length 500 give toRead 100, and eof becomes true
        // because 900 + 100 reaches 1000.
        val toRead = if (size > 0) minOf(safeLength.toLong(), size - safeOffset).toInt() else safeLength
        val data = try {
            readChunk(node, safeOffset, toRead)
        } catch (e: IOException) {
            AppLog.logError(TAG, "Directory read failed", e)
            return errorResponse("IO", "Could not read that file")
        }
        val eof = if (size > 0) safeOffset + data.size >= size else data.size < toRead
        // When the size is unknown, the reported size is the offset plus the bytes returned, so it
        // can be smaller than the real file length.
        chunkJson(if (size > 0) size else safeOffset + data.size, safeOffset, data, eof = eof)
    }

    /**
     * @return JSON: {ok, size}
     */
    fun writeFile(relativePath: String, base64: String, append: Boolean): String = synchronized(lock) {
        val segments = RelativePathParser.parse(relativePath)
            ?: return errorResponse("BAD_PATH", "That path is not inside the folder")
        if (segments.isEmpty()) {
            return errorResponse("BAD_PATH", "Name the file to write")
        }
        // The write-permission check comes before decoding or any document access, so a read-only
        // grant is refused whatever the data is.
        if (!isWritable()) {
            return errorResponse("READ_ONLY", "This folder was granted for reading only")
        }
        val bytes = decodeBase64(base64)
            ?: return errorResponse("BAD_DATA", "The file data is not valid base64")
        // decodeBase64 allows up to 524288 characters, which can decode to about 393216 bytes, so
        // the decoded size is checked again here.
        if (bytes.size > MAX_CHUNK) {
            return errorResponse("TOO_LARGE", "Write at most $MAX_CHUNK bytes per call")
        }
        val root = resolveGrantedRoot()
            ?: return errorResponse("NO_GRANT", "No folder has been chosen")
        // Missing parent folders are created one level at a time. A file standing where a folder
        // is needed ends the write.
        val parent = ensureDirectoryPath(root, segments.dropLast(1))
            ?: return errorResponse("IO", "Could not create the parent folder")
        val name = segments.last()
        var existing = parent.child(name)
        if (existing?.isDirectory == true) {
            return errorResponse("NOT_A_FILE", "A folder with that name already exists")
        }
        // Appending only applies to a file that already existed.
        val appendToExisting = existing != null && append
        // A plain write deletes the old document and creates a new one, so no old bytes survive
        // and the MIME type is taken from the name again.
        if (existing != null && !append) {
            val old = existing as TreeDocumentNode
            val deleted = try {
                DocumentsContract.deleteDocument(old.context.contentResolver, old.uri)
            } catch (e: Exception) {
                false
            }
            if (!deleted) {
                return errorResponse("IO", "Could not replace that file")
            }
            existing = null
        }
        // New documents get their MIME type from the name's extension. Appending to a missing file
        // creates it and writes without append mode.
        val node = existing ?: run {
            val mimeType = guessMimeType(name)
            val folder = parent as TreeDocumentNode
            val created = try {
                DocumentsContract.createDocument(folder.context.contentResolver, folder.uri, mimeType, name)
            } catch (e: Exception) {
                null
            }
            created?.let { TreeDocumentNode(folder.context, it) }
        } ?: return errorResponse("IO", "Could not create that file")
        try {
            writeBytes(node, bytes, appendToExisting)
        } catch (e: IOException) {
            AppLog.logError(TAG, "Directory write failed", e)
            return errorResponse("IO", "Could not write that file")
        }
        JSONObject().apply {
            put("ok", true)
            val written = node as TreeDocumentNode
            // Size is queried after the write, so for an append it is the total file length.
            put("size", ContentQueries.queryLong(written.context, written.uri, "_size", 0L).coerceAtLeast(0L))
        }.toString()
    }

    /**
     * @return JSON: {ok}
     */
    fun deleteEntry(relativePath: String): String = synchronized(lock) {
        val segments = RelativePathParser.parse(relativePath)
            ?: return errorResponse("BAD_PATH", "That path is not inside the folder")
        // An empty path would name the granted root, which this method never deletes.
        if (segments.isEmpty()) {
            return errorResponse("BAD_PATH", "Refusing to delete the granted folder itself")
        }
        if (!isWritable()) {
            return errorResponse("READ_ONLY", "This folder was granted for reading only")
        }
        val root = resolveGrantedRoot()
            ?: return errorResponse("NO_GRANT", "No folder has been chosen")
        val node = findEntry(root, segments)
            ?: return errorResponse("NOT_FOUND", "No such entry")
        val target = node as TreeDocumentNode
        // Deletion applies to whatever the path names, folders included; any exception counts as
        // failure.
        val deleted = try {
            DocumentsContract.deleteDocument(target.context.contentResolver, target.uri)
        } catch (e: Exception) {
            false
        }
        if (!deleted) {
            return errorResponse("IO", "Could not delete that entry")
        }
        JSONObject().apply { put("ok", true) }.toString()
    }

    /**
     * Reports granted false whenever resolveGrantedRoot fails, and that call may also clear the
     * stored URI.
     */
    private fun grantStatusJson(): String {
        val root = resolveGrantedRoot()
        return if (root == null) {
            JSONObject().apply {
                put("ok", true)
                put("granted", false)
            }.toString()
        } else {
            JSONObject().apply {
                put("ok", true)
                put("granted", true)
                put("name", root.name.orEmpty())
                put("writable", isWritable())
            }.toString()
        }
    }

    /**
     * Writability comes from the persisted permission list, not from saveGrant's result, so a
     * read-only fallback grant reports false.
     */
    private fun isWritable(): Boolean {
        if (writableOverride != null) return writableOverride
        val uri = loadGrantUri() ?: return false
        val granted = context.contentResolver.persistedUriPermissions
        return granted.any { it.uri == uri && it.isWritePermission }
    }

    private fun resolveGrantedRoot(): DocumentNode? {
        if (rootOverride != null) return rootOverride.invoke() as DocumentNode?
        val uri = loadGrantUri() ?: return null
        // If the system no longer lists a persisted read permission for the URI, the stored key is
        // removed, so status and later calls treat the folder as never chosen.
        val permission = context.contentResolver.persistedUriPermissions
            .firstOrNull { it.uri == uri && it.isReadPermission }
        if (permission == null) {
            prefs.edit().remove(prefsKey()).apply()
            return null
        }
        val node = DocumentNode.fromUri(context, uri)
        // This second check returns null without clearing the stored URI, so a later call tries
        // the same folder again.
        if (node.context.checkCallingOrSelfUriPermission(node.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) !=
            PackageManager.PERMISSION_GRANTED ||
            TextUtils.isEmpty(ContentQueries.queryString(node.context, node.uri, "mime_type"))
        ) {
            return null
        }
        return node
    }

    /**
     * A stored value that cannot be parsed yields null rather than an exception.
     */
    private fun loadGrantUri(): Uri? {
        val raw = prefs.getString(prefsKey(), null) ?: return null
        return runCatching { Uri.parse(raw) }.getOrNull()
    }

    /**
     * Turns grantKey into a preferences key: every character other than letters, digits, '.', '_'
     * and '-' becomes '_', and at most 120 characters are kept. For example, 'site a/b' becomes
     * grant_site_a_b.
     */
    private fun prefsKey(): String {
        val safe = grantKey
            .map { ch -> if (ch.isLetterOrDigit() || ch == '.' || ch == '_' || ch == '-') ch else '_' }
            .joinToString("")
            .take(120)
        return "grant_${safe.ifBlank { "default" }}"
    }

    /**
     * Does one child lookup per segment and returns null at the first missing name.
     */
    private fun findEntry(root: DocumentNode, segments: List<String>): DocumentNode? {
        var node: DocumentNode = root
        for (segment in segments) {
            node = node.child(segment) ?: return null
        }
        return node
    }

    /**
     * Works like findEntry but creates each missing folder with the directory MIME type. It
     * returns null if a creation fails or a segment names a file.
     */
    private fun ensureDirectoryPath(root: DocumentNode, segments: List<String>): DocumentNode? {
        var node: DocumentNode = root
        for (segment in segments) {
            val existing = node.child(segment)
            node = when {
                existing == null -> {
                    val folder = node as TreeDocumentNode
                    val created = try {
                        DocumentsContract.createDocument(
                            folder.context.contentResolver,
                            folder.uri,
                            "vnd.android.document/directory",
                            segment
                        )
                    } catch (e: Exception) {
                        null
                    }
                    if (created != null) TreeDocumentNode(folder.context, created) else return null
                }
                existing.isDirectory -> existing
                else -> return null
            }
        }
        return node
    }

    /**
     * file URIs are opened directly on disk. Any other scheme goes through the content resolver,
     * and a null stream becomes a failure.
     */
    private fun openInputStream(node: DocumentNode): InputStream {
        val uri = (node as TreeDocumentNode).uri
        if (uri.scheme == "file") {
            val path = uri.path ?: Failures.fail("missing file path")
            return FileInputStream(File(path))
        }
        return context.contentResolver.openInputStream(uri)
            ?: Failures.fail("openInputStream failed")
    }

    /**
     * read may return fewer bytes than asked, so the loop continues until length bytes arrive or
     * the stream ends. The buffer is then trimmed to the bytes actually read.
     */
    private fun readChunk(node: DocumentNode, offset: Long, length: Int): ByteArray {
        if (length == 0) return ByteArray(0)
        return openInputStream(node).use { stream ->
            skipBytes(stream, offset)
            val buffer = ByteArray(length)
            var read = 0
            while (read < length) {
                val count = stream.read(buffer, read, length - read)
                if (count < 0) break
                read += count
            }
            if (read == length) buffer else buffer.copyOf(read)
        }
    }

    /**
     * Mode wa appends and wt truncates before writing. file URIs use FileOutputStream with the
     * same append choice.
     */
    private fun writeBytes(node: DocumentNode, bytes: ByteArray, append: Boolean) {
        val uri = (node as TreeDocumentNode).uri
        if (uri.scheme == "file") {
            val path = uri.path ?: Failures.fail("missing file path")
            FileOutputStream(File(path), append).use { out -> out.write(bytes) }
            return
        }
        val mode = if (append) "wa" else "wt"
        val stream = context.contentResolver.openOutputStream(uri, mode)
            ?: Failures.fail("openOutputStream failed")
        stream.use { out -> out.write(bytes) }
    }

    /**
     * Discards bytes by reading them in steps of up to 8192. Reaching end of stream simply stops
     * the loop, so an offset past the end leads to an empty chunk.
     */
    private fun skipBytes(input: InputStream, offset: Long) {
        var remaining = offset
        val scratch = ByteArray(8192)
        while (remaining > 0) {
            val read = input.read(scratch, 0, minOf(remaining, scratch.size.toLong()).toInt())
            if (read < 0) return
            remaining -= read
        }
    }

    /**
     * Returns null for input that is too long, contains characters outside BASE64_ALPHABET, or is
     * rejected by the decoder; writeFile reports all three as BAD_DATA.
     */
    private fun decodeBase64(base64: String): ByteArray? {
        if (base64.length > MAX_CHUNK * 2) return null
        // Whitespace, such as line breaks from wrapping encoders, is stripped before the alphabet
        // check.
        val cleaned = base64.filterNot { it.isWhitespace() }
        if (cleaned.length > MAX_CHUNK * 2) return null
        if (cleaned.any { ch -> !BASE64_ALPHABET.contains(ch) }) return null
        return try {
            Base64.decode(cleaned, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * NO_WRAP keeps line breaks out of the base64 data inside the JSON string.
     */
    private fun chunkJson(size: Long, offset: Long, data: ByteArray, eof: Boolean): String =
        JSONObject().apply {
            put("ok", true)
            put("size", size)
            put("offset", offset)
            put("length", data.size)
            put("data", Base64.encodeToString(data, Base64.NO_WRAP))
            put("eof", eof)
        }.toString()

    /**
     * Lowercases the extension, so photo.JPG is looked up as jpg. Names with no dot, names ending
     * in a dot and extensions MimeTypeMap does not know all become application/octet-stream.
     */
    private fun guessMimeType(name: String): String {
        val extension = name.substringAfterLast('.', "").lowercase()
        if (extension.isNotEmpty() && extension != name.lowercase()) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                ?: "application/octet-stream"
        }
        return "application/octet-stream"
    }
}
