/*
 * Holds the app's fixed English display text: placement names and the app name as functions,
 * media-control labels as properties.
 */
package unnamed

/** The app's display strings. */
object Strings {
    fun verticalPlacementTop(): String = "Top"
    fun verticalPlacementCenter(): String = "Center"
    fun verticalPlacementBottom(): String = "Bottom"
    /**
     * CompiledLambdasTest expects the title lambda to show exactly this text.
     */
    fun appName(): String = "unnamed"
    val musicIconLabel: String = "Music"
    val untitledTrack: String = "Untitled"
    val playLabel: String = "Play"
    val pauseLabel: String = "Pause"
    val previousLabel: String = "Previous"
    val nextLabel: String = "Next"
    val closeLabel: String = "Close"
    val okLabel: String = "OK"
}

/** The compiled UI's name for [Strings]. */
typealias AppStrings = Strings
