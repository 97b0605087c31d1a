// Stands in for Compose UI's internal pointer hover icon node and the platform pointer icon it
// shows (an icon is known by its type). No cursor is set: the node records the icon it would show.
package unnamed

import androidx.compose.ui.Modifier

data class PointerIcon(val type: Int)

class PointerHoverIconNode(var icon: PointerIcon, touchBoundsExpansion: Any?) : Modifier.Node() {
    var overrideDescendants = false

    /** The icon the host was last told to show. */
    var shownIcon: PointerIcon? = null

    fun updateIcon() {
        shownIcon = icon
    }
}
