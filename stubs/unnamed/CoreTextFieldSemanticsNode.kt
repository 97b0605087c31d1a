// Stands in for Compose foundation's internal text field semantics pieces: the modifier element
// base, the semantics node, the text field selection manager's callback slot, the legacy text field
// state, the compiled callback lambda and semantics invalidation.
// Nothing is laid out: invalidations are counted on the node.
package unnamed

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText

abstract class ModifierElement<N> {
    abstract fun createNode(): N
    abstract fun updateNode(node: N)
}

class TextFieldState

class SelectionManager {
    var nodeCallback: SemanticsNodeAction? = null
}

class CoreTextFieldSemanticsNode {
    lateinit var transformedText: TransformedText
    lateinit var value: TextFieldValue
    lateinit var state: TextFieldState
    var readOnly = false
    var enabled = false
    lateinit var offsetMapping: OffsetMapping
    lateinit var manager: SelectionManager
    lateinit var imeOptions: ImeOptions
    lateinit var focusRequester: FocusRequester

    /** How many times the host was asked to rebuild this node's semantics. */
    var semanticsInvalidations = 0
}

/** The callback the node hands its selection manager (the node and the lambda's switch index). */
class SemanticsNodeAction(val node: CoreTextFieldSemanticsNode, val index: Int)

object SemanticsUtils {
    fun invalidateSemantics(node: CoreTextFieldSemanticsNode) {
        node.semanticsInvalidations++
    }
}
