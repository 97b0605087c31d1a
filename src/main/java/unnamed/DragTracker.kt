package unnamed

/**
 * The floating chip's drag state: its spot (x, y), where the current touch started, the last touch
 * point, and whether the touch went past the slop.
 */
class DragTracker {
    var x: Float = 0f
    var y: Float = 0f
    var startX: Float = 0f
    var startY: Float = 0f
    var lastX: Float = 0f
    var lastY: Float = 0f
    var moved: Boolean = false
}
