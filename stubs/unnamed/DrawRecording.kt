// Stands in for Compose's DrawScope and its draw context as the compiled morphing code calls them
// (xz0 = DrawScope: e() size, i0() center, c0() draw context; the context's W() size, I() canvas,
// v transform; the canvas's j() save; om2 = DrawTransform, T(degrees, pivot) rotate; kt.l =
// drawPath, kt.B = restore the canvas and size; uk1 = the onDraw block), and for the path pieces
// that join the recording path (Geometry.kt): kd.a = PathFactory.create, sf3 = RecordingPath (d =
// moveTo, a(...) = cubicTo, a = its platform path), qi4.c = SizeMath.minDimension. It draws nothing:
// it records each path drawn, with its colour and the rotation in force, so a run can read them.
package unnamed

typealias xz0 = RecordedDrawScope
typealias om2 = RecordedTransform
typealias uk1 = (RecordedDrawScope) -> Unit
typealias sf3 = RecordingPath

object kd { fun a(): RecordingPath = PathFactory.create() }

object qi4 { fun c(size: Long): Float = SizeMath.minDimension(size) }

fun RecordingPath.d(x: Float, y: Float) = moveTo(x, y)
fun RecordingPath.a(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = cubicTo(x1, y1, x2, y2, x3, y3)
val RecordingPath.a: PlatformPath get() = platformPath

/** Sizes and offsets pack two floats' bits: x (width) in the upper 32 bits, y (height) in the lower. */
fun packFloats(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

class RecordedDrawScope(private val width: Float, private val height: Float) {
    class DrawnPath(val path: sf3, val color: Long, val rotation: Float, val pivot: Long)

    val drawn = mutableListOf<DrawnPath>()
    private val context = RecordedDrawContext(packFloats(width, height))

    fun e(): Long = context.size
    fun i0(): Long = packFloats(width / 2f, height / 2f)
    fun c0(): RecordedDrawContext = context

    internal fun drawPath(path: sf3, color: Long) {
        drawn.add(DrawnPath(path, color, context.v.rotation, context.v.pivot))
    }
}

class RecordedDrawContext(var size: Long) {
    val v = RecordedTransform()
    private val canvas = RecordedCanvas(this)
    internal val saved = ArrayDeque<Pair<Float, Long>>()

    fun W(): Long = size
    fun I(): RecordedCanvas = canvas
}

class RecordedCanvas(private val context: RecordedDrawContext) {
    /** save() */
    fun j() {
        context.saved.addLast(context.v.rotation to context.v.pivot)
    }
}

class RecordedTransform {
    var rotation = 0f
        internal set
    var pivot = 0L
        internal set

    /** rotate(degrees, pivot) */
    fun T(degrees: Float, pivot: Long) {
        rotation += degrees
        this.pivot = pivot
    }
}

object kt {
    /** drawPath(path, color) with the other arguments defaulted (mask 60). */
    fun l(scope: RecordedDrawScope, path: sf3, color: Long, style: Any?, mask: Int) = scope.drawPath(path, color)

    /** Restores the canvas saved by j() and puts back the size read before. */
    fun B(context: RecordedDrawContext, size: Long) {
        val (rotation, pivot) = context.saved.removeLast()
        context.v.rotation = rotation
        context.v.pivot = pivot
        context.size = size
    }
}
