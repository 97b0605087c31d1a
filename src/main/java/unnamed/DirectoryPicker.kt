/*
 * Wraps a folder-tree picker with a single pending callback. launch stores the callback and opens
 * the picker; the result, cancel, or a later launch each take the callback out of pending before
 * calling it, so each one runs at most once.
 */
package unnamed

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

class DirectoryPicker(activity: ComponentActivity) {
    private var pending: ((Uri?) -> Unit)? = null

    /**
     * Registration happens in the constructor, since the Activity Result API requires it before
     * the activity is started.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri: Uri? ->
        deliver(uri)
    }

    fun launch(onResult: (Uri?) -> Unit) {
        // A new launch first completes the earlier callback with null, as cancel does, so every
        // callback is called exactly once.
        cancel()
        pending = onResult
        try {
            // A null input opens the picker without a starting folder.
            launcher.launch(null)
        } catch (e: Exception) {
            AppLog.log(TAG, "Folder picker failed to open", e)
            pending = null
            onResult(null)
        }
    }

    fun cancel() {
        val callback = pending
        pending = null
        callback?.invoke(null)
    }

    /**
     * Results that arrive after cancel or a newer launch find no callback and are dropped.
     */
    private fun deliver(uri: Uri?) {
        val callback = pending ?: return
        pending = null
        callback(uri)
    }

    private companion object {
        private const val TAG = "DirectoryPicker"
    }
}
