/*
 * Lists three vertical placements, and getLabel maps each one to its own string from Strings.
 */
package unnamed

enum class VerticalPlacement {
    TOP,
    CENTER,
    BOTTOM;

    fun getLabel(): String = when (this) {
        TOP -> Strings.verticalPlacementTop()
        CENTER -> Strings.verticalPlacementCenter()
        BOTTOM -> Strings.verticalPlacementBottom()
    }
}
