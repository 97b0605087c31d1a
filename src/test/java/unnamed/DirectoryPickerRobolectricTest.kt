/*
 * Checks a DirectoryPicker registered on a Robolectric ComponentActivity, and the
 * CreateDocumentContract. The first test launches the picker and answers the open-document-tree
 * request it starts. It then checks how pending callbacks end: a new launch or cancel() completes
 * the earlier one with null, exactly once each. The second test builds the create-document intent
 * from a MIME type and title pair, and parses OK and cancelled results.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.test.assertEquals
import kotlin.test.assertNull

@RunWith(RobolectricTestRunner::class)
class DirectoryPickerRobolectricTest {
    private val chosen = Uri.parse("content://unnamed.documents/tree/root")

    @Test
    fun picksAFolderOnceAndNullOnCancelOrRelaunch() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val picker = DirectoryPicker(activity)
        controller.start().resume()

        val got = ArrayList<Uri?>()
        picker.launch { got.add(it) }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // The chosen tree arrives twice, once through the shadow and once through the registry,
        // yet the assertion below expects one entry, so an answered request must not call its
        // callback again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(chosen))
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(chosen))
        assertEquals(listOf<Uri?>(chosen), got)

        val first = ArrayList<Uri?>()
        val second = ArrayList<Uri?>()
        picker.launch { first.add(it) }
        // This launch supersedes the pending one, whose callback gets null at once, before any
        // result arrives.
        picker.launch { second.add(it) }
        assertEquals(listOf<Uri?>(null), first)
        // This stale cancellation reuses the earlier request code; whether it or cancel() ends the
        // pending launch, second must get exactly one null.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_CANCELED, null)
        picker.cancel()
        assertEquals(listOf<Uri?>(null), second)

        // A callback that answers its null by launching again is completed once, not recursively.
        val retried = ArrayList<Uri?>()
        lateinit var retry: (Uri?) -> Unit
        retry = { retried.add(it); if (it == null) picker.launch(retry) }
        picker.launch(retry)
        // Superseding retry hands it null, and retry launches itself again from inside that
        // callback.
        picker.launch { }
        assertEquals(listOf<Uri?>(null), retried)
    }

    @Test
    fun createDocumentContractBuildsItsIntentAndParsesResults() {
        val contract = CreateDocumentContract()
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), "text/plain" to "notes.txt")
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.action)
        assertEquals(setOf(Intent.CATEGORY_OPENABLE), intent.categories)
        assertEquals("text/plain" to "notes.txt", intent.type to intent.getStringExtra(Intent.EXTRA_TITLE))
        val grants = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        assertEquals(grants, intent.flags)
        // A blank MIME type falls back to application/octet-stream.
        assertEquals("application/octet-stream", contract.createIntent(RuntimeEnvironment.getApplication(), " " to "x").type)
        assertEquals(chosen, contract.parseResult(Activity.RESULT_OK, Intent().setData(chosen)))
        // A cancelled result gives null even when it carries a Uri.
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, Intent().setData(chosen)))
    }
}
