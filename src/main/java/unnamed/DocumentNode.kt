package unnamed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.TextUtils

/** One file or folder of a storage tree. */
abstract class DocumentNode {
    abstract val name: String?
    abstract val isDirectory: Boolean
    abstract val isFile: Boolean

    /** The direct child with that display name, or null. */
    abstract fun child(name: String): DocumentNode?

    abstract fun children(): List<DocumentNode>

    companion object {
        /** The top folder of a document tree the user granted (a tree URI). */
        fun fromUri(context: Context, treeUri: Uri): TreeDocumentNode {
            val id = DocumentsContract.getTreeDocumentId(treeUri)
            return TreeDocumentNode(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id))
        }
    }
}

/** A document inside a granted tree, read through DocumentsContract and the content resolver. */
class TreeDocumentNode(val context: Context, val uri: Uri) : DocumentNode() {
    private val mimeType: String? get() = ContentQueries.queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE)

    override val name: String? get() = ContentQueries.queryString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME)

    override val isDirectory: Boolean get() = mimeType == DocumentsContract.Document.MIME_TYPE_DIR

    override val isFile: Boolean
        get() = mimeType.let { !TextUtils.isEmpty(it) && it != DocumentsContract.Document.MIME_TYPE_DIR }

    override fun child(name: String): DocumentNode? = children().firstOrNull { it.name == name }

    /** A failing query is logged and ends the list with what was read so far. */
    override fun children(): List<DocumentNode> {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri))
        val ids = ArrayList<String>()
        try {
            context.contentResolver.query(
                childrenUri,
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
                null as Bundle?,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) ids.add(cursor.getString(0))
            }
        } catch (e: Exception) {
            AppLog.w("DocumentNode", "Listing $uri failed", e)
        }
        return ids.map { TreeDocumentNode(context, DocumentsContract.buildDocumentUriUsingTree(uri, it)) }
    }
}
