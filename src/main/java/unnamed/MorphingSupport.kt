package unnamed

/** Whether shape morphing can run: the graphics-shapes library that does the morph is present. */
object MorphingSupport {
    fun isAvailable(): Boolean = runCatching { Class.forName("androidx.graphics.shapes.Morph") }.isSuccess
}
