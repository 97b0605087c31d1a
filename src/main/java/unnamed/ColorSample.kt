package unnamed

/** The page's colours at the top and bottom edge of the view (ARGB); empty when both are null. */
data class ColorSample(val top: Int?, val bottom: Int?)
