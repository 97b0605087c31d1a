/*
 * Launches the system create-document picker with a MIME type and suggested title, and returns the
 * chosen document Uri or null.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * The input pair's first value is the MIME type and its second the suggested title.
 */
class CreateDocumentContract : ActivityResultContract<Pair<String, String>, Uri?>() {
    override fun createIntent(context: Context, input: Pair<String, String>): Intent {
        val intent = Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE")
        val type = input.first
        // A blank type, such as an empty or all-space string, falls back to
        // application/octet-stream.
        intent.type = if (type.isBlank()) {
            "application/octet-stream"
        } else {
            type
        }
        intent.putExtra("android.intent.extra.TITLE", input.second)
        return intent.addFlags(1).addFlags(2).addFlags(64)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // Any result code other than -1 gives null, and so does a missing result intent or missing
        // data.
        if (resultCode != -1) {
            return null
        }
        return intent?.data
    }
}
