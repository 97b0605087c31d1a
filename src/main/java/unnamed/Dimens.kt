package unnamed

/** The app's sizes, in dp. */
object Dimens {
    fun cornerRadius(): Float = ShapeTokens.Card

    fun defaultSpacing(): Float = 8f
}

/** The content the labeled surfaces show after their label when none is given: nothing. */
object ContentDefaults {
    fun iconRowContent(): BoxScope.(Composer, Int) -> Unit = { _, _ -> }

    fun scopedRowContent(): BoxScope.(Composer, Int) -> Unit = { _, _ -> }
}
