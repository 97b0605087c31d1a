// Stands in for androidx.activity's picker contracts as the minified app names them,
// PickerContract(kind): kind 0, the only one the app asks for, is the folder-tree picker, the real
// ActivityResultContracts.OpenDocumentTree (ACTION_OPEN_DOCUMENT_TREE; the chosen tree Uri, or null).
package unnamed

import androidx.activity.result.contract.ActivityResultContracts

class PickerContract(val kind: Int) : ActivityResultContracts.OpenDocumentTree()
