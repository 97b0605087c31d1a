// Stands in for the minified graphics-shapes names that the compiled morphing code calls:
// r04 = RoundedPolygon, qn0 = Cubic, gv2 = Morph (the real androidx.graphics.shapes classes).
package unnamed

import androidx.graphics.shapes.Cubic
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon

typealias r04 = RoundedPolygon
typealias qn0 = Cubic
typealias gv2 = Morph

/** normalized() */
fun RoundedPolygon.b(): RoundedPolygon = normalized()

/** cubics */
val RoundedPolygon.d: List<Cubic> get() = cubics

/** The cubic's eight coordinates: anchor 0, control 0, control 1, anchor 1. */
val Cubic.a: FloatArray get() = floatArrayOf(anchor0X, anchor0Y, control0X, control0Y, control1X, control1Y, anchor1X, anchor1Y)

/** anchor1X */
fun Cubic.a(): Float = anchor1X

/** anchor1Y */
fun Cubic.b(): Float = anchor1Y

/** asCubics(progress) */
fun Morph.a(progress: Float): List<Cubic> = asCubics(progress)
