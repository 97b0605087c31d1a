/*
 * Internal enum naming two picker kinds: color and image.
 */
package unnamed

internal enum class PickerKind {
    COLOR,

    IMAGE
}
