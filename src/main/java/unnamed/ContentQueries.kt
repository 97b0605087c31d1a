package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

/**
 * Reads one column of the single row a content URI answers. A missing row, a null value or a
 * failing query gives null (queryString) or the given default (queryLong).
 */
object ContentQueries {
    fun queryString(context: Context, uri: Uri, column: String): String? =
        query(context, uri, column) { it.getString(0) }

    fun queryLong(context: Context, uri: Uri, column: String, default: Long): Long =
        query(context, uri, column) { it.getLong(0) } ?: default

    private fun <T> query(context: Context, uri: Uri, column: String, read: (Cursor) -> T): T? =
        try {
            context.contentResolver.query(uri, arrayOf(column), null as Bundle?, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) read(cursor) else null
            }
        } catch (e: Exception) {
            null
        }
}
