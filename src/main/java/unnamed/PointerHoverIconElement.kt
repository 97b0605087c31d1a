/*
 * Modifier element that sets a hover icon on a PointerHoverIconNode. update gives an existing node
 * a new icon and refreshes it only when overrideDescendants is set.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

internal class PointerHoverIconElement(
	val icon: PointerIcon,
) : ModifierNodeElement<PointerHoverIconNode>() {
	override fun create() = PointerHoverIconNode(icon, null)

	override fun update(node: PointerHoverIconNode) {
		if (node.icon != icon) {
			node.icon = icon
			if (node.overrideDescendants) {
				node.updateIcon()
			}
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		val otherModifierElement = other as? PointerHoverIconElement ?: return false
		return icon == otherModifierElement.icon
	}

	/**
	 * Equal elements always hash alike, because equals and hashCode both depend only on icon.
	 */
	override fun hashCode(): Int {
		// 1237 is the hash of overrideDescendants = false
		return (icon.type * 31) + 1237
	}

	override fun toString(): String {
		return "PointerHoverIconModifierElement(icon=" +
				"$icon, " +
				"overrideDescendants=false)"
	}
}
