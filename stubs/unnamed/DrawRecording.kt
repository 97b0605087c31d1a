// Stands in for Compose's DrawScope and its draw context as the compiled morphing code calls them
// (size, center, drawContext; the context's size, canvas and transform; the canvas's save; the
// transform's rotate(degrees, pivot); DrawScopes.drawPath and DrawScopes.restore). It draws
// nothing: it records each path drawn (RecordingPath, Geometry.kt), with its colour and the
// rotation in force, so a run can read them.
package unnamed

/** Sizes and offsets pack two floats' bits: x (width) in the upper 32 bits, y (height) in the lower. */
fun packFloats(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

class RecordedDrawScope(private val width: Float, private val height: Float) {
    class DrawnPath(val path: RecordingPath, val color: Long, val rotation: Float, val pivot: Long)

    val drawn = mutableListOf<DrawnPath>()
    private val context = RecordedDrawContext(packFloats(width, height))

    fun size(): Long = context.size
    fun center(): Long = packFloats(width / 2f, height / 2f)
    fun drawContext(): RecordedDrawContext = context

    internal fun drawPath(path: RecordingPath, color: Long) {
        drawn.add(DrawnPath(path, color, context.transform.rotation, context.transform.pivot))
    }
}

class RecordedDrawContext(var size: Long) {
    val transform = RecordedTransform()
    private val canvas = RecordedCanvas(this)
    internal val saved = ArrayDeque<Pair<Float, Long>>()

    fun canvas(): RecordedCanvas = canvas
}

class RecordedCanvas(private val context: RecordedDrawContext) {
    fun save() {
        context.saved.addLast(context.transform.rotation to context.transform.pivot)
    }
}

class RecordedTransform {
    var rotation = 0f
        internal set
    var pivot = 0L
        internal set

    fun rotate(degrees: Float, pivot: Long) {
        rotation += degrees
        this.pivot = pivot
    }
}

object DrawScopes {
    /** drawPath(path, color) with the other arguments defaulted (mask 60). */
    fun drawPath(scope: RecordedDrawScope, path: RecordingPath, color: Long, style: Any?, mask: Int) = scope.drawPath(path, color)

    /** Restores the canvas saved by save() and puts back the size read before. */
    fun restore(context: RecordedDrawContext, size: Long) {
        val (rotation, pivot) = context.saved.removeLast()
        context.transform.rotation = rotation
        context.transform.pivot = pivot
        context.size = size
    }
}
