/*
 * Declares two media kinds, IMAGE and VIDEO, as enum constants.
 */
package unnamed

enum class MediaType {
    IMAGE,
    VIDEO
}
