// Stands in for Compose UI's packed graphics and text values as compiled Compose code handles them:
// Color as a Long (sRGB ARGB in the high 32 bits, Unspecified = 0x10), TextUnit as a Long (unit type
// in the high 32 bits, float value bits in the low 32), font families, Shadow, Stroke and TextStyle.
package unnamed

object ColorValues {
    val BLACK = ColorConversions.fromArgb(0xFF000000.toInt())
    val WHITE = ColorConversions.fromArgb(0xFFFFFFFF.toInt())
    const val UNSPECIFIED = 0x10L

    /** [color] with its alpha replaced by [alpha] (0..1). */
    fun withAlpha(alpha: Float, color: Long): Long {
        val argb = (color ushr 32).toInt()
        return ColorConversions.fromArgb(((alpha * 255f + 0.5f).toInt() shl 24) or (argb and 0xFFFFFF))
    }

    fun equal(a: Long, b: Long): Boolean = a == b
}

object ColorConversions {
    fun fromArgb(argb: Int): Long = (argb.toLong() and 0xFFFFFFFFL) shl 32
}

object TextSizes {
    /** Packs [value] with the unit type bits [type] (0x1_0000_0000 = sp). */
    fun pack(value: Float, type: Long): Long = type or (value.toRawBits().toLong() and 0xFFFFFFFFL)

    /** Arithmetic is only defined on a size with a unit. */
    fun checkArithmetic(size: Long) {
        require(size and 0xFF00000000L != 0L) { "Cannot perform operation for Unspecified type." }
    }
}

object TextUnitValues {
    fun value(size: Long): Float = Float.fromBits(size.toInt())
}

enum class FontFamilyValue { Default, SansSerif, Serif, Monospace, Cursive }

/** A text shadow: its colour and blur radius. */
data class BorderStyle(val color: Long, val blurRadius: Int)

/** A stroke draw style: width, miter, cap, join (the last argument says which were defaulted). */
class StrokeStyle(val width: Float, val miter: Float, val cap: Int, val join: Int, defaults: Int)

/** A text style; the last argument says which values were defaulted. */
class TextStyleValue(
    val color: Long, val fontSize: Long, val fontWeight: Any?, val letterSpacing: Long, val shadow: BorderStyle?,
    val drawStyle: StrokeStyle?, val textAlign: Int, val lineHeight: Long, defaults: Int,
)
