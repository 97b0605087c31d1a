package unnamed

/** Where the floating player chip sits: at its anchored edge, and kept inside its parent. */
object ChipPlacement {
    /** The chip's x one margin in from its anchored edge: the right edge when [anchorRight], else the left. */
    fun anchoredX(anchorRight: Boolean, chipWidth: Int, parentWidth: Int, margin: Float): Float =
        if (anchorRight) parentWidth - chipWidth - margin else margin

    /** [y] kept one margin inside the parent's height; a parent too short for that gives the top margin. */
    fun clampedY(y: Float, chipHeight: Int, parentHeight: Int, margin: Float): Float =
        y.coerceIn(margin, maxOf(margin, parentHeight - chipHeight - margin))
}
