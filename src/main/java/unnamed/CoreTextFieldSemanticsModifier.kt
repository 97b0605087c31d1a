/*
 * Carries a text field's transformed text, value, state, editability, selection manager, IME
 * options and focus requester into a CoreTextFieldSemanticsNode. createNode copies every property
 * into a fresh node and binds the manager's callback to it. updateNode first reads the node's old
 * enabled, read-only, IME and manager values, then overwrites all properties, then uses the old
 * values to decide whether to invalidate semantics and whether to rebind the manager. equals and
 * hashCode let the framework compare successive elements; state and manager are compared by
 * identity.
 */
package unnamed

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText

internal class CoreTextFieldSemanticsModifier(
    val transformedText: TransformedText,
    val value: TextFieldValue,
    val state: TextFieldState,
    val readOnly: Boolean,
    val enabled: Boolean,
    val offsetMapping: OffsetMapping,
    val manager: SelectionManager,
    val imeOptions: ImeOptions,
    val focusRequester: FocusRequester
) : ModifierElement<CoreTextFieldSemanticsNode>() {
    override fun createNode(): CoreTextFieldSemanticsNode = CoreTextFieldSemanticsNode().also {
        it.transformedText = transformedText
        it.value = value
        it.state = state
        it.readOnly = readOnly
        it.enabled = enabled
        it.offsetMapping = offsetMapping
        it.manager = manager
        it.imeOptions = imeOptions
        it.focusRequester = focusRequester
        // The callback is bound to the new node with the code 4, while updateNode rebinds with 0;
        // SemanticsNodeAction decides what the codes mean.
        manager.nodeCallback = SemanticsNodeAction(it, 4)
    }

    override fun updateNode(node: CoreTextFieldSemanticsNode) {
        // These reads must come before the copy below overwrites the node, or the change check
        // would compare the new values with themselves.
        val wasEnabled = node.enabled
        val wasEditable = wasEnabled && !node.readOnly
        val oldImeOptions = node.imeOptions
        val oldManager = node.manager
        
        // Editable means enabled and not read-only: enabled=true with readOnly=true gives false,
        // so toggling readOnly alone still counts as a change.
        val isEditable = enabled && !readOnly
        
        node.transformedText = transformedText
        node.value = value
        node.state = state
        node.readOnly = readOnly
        node.enabled = enabled
        node.offsetMapping = offsetMapping
        node.manager = manager
        node.imeOptions = imeOptions
        node.focusRequester = focusRequester
        
        // A non-collapsed selection forces invalidation even when nothing else changed; a text
        // edit with a collapsed caret and unchanged flags does not invalidate here.
        if (enabled != wasEnabled || isEditable != wasEditable || imeOptions != oldImeOptions || !value.selection.collapsed) {
            SemanticsUtils.invalidateSemantics(node)
        }
        
        // Compared by reference, so passing the same manager keeps its existing callback and only
        // a different instance is rebound to this node.
        if (manager !== oldManager) {
            manager.nodeCallback = SemanticsNodeAction(node, 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoreTextFieldSemanticsModifier) return false
        // state and manager use reference equality; the other seven properties use equals.
        return transformedText == other.transformedText &&
            value == other.value &&
            state === other.state &&
            readOnly == other.readOnly &&
            enabled == other.enabled &&
            offsetMapping == other.offsetMapping &&
            manager === other.manager &&
            imeOptions == other.imeOptions &&
            focusRequester == other.focusRequester
    }

    override fun hashCode(): Int {
        var result = transformedText.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + readOnly.hashCode()
        result = 31 * result + enabled.hashCode()
        // A constant false fills the slot that toString reports as isPassword, so it never
        // distinguishes two instances.
        result = 31 * result + false.hashCode()
        result = 31 * result + offsetMapping.hashCode()
        result = 31 * result + manager.hashCode()
        result = 31 * result + imeOptions.hashCode()
        return 31 * result + focusRequester.hashCode()
    }

    override fun toString(): String = "CoreTextFieldSemanticsModifier(transformedText=$transformedText, value=$value, state=$state, readOnly=$readOnly, enabled=$enabled, isPassword=false, offsetMapping=$offsetMapping, manager=$manager, imeOptions=$imeOptions, focusRequester=$focusRequester)"
}
