package unnamed

/**
 * Splits a slash-separated path inside a granted folder into its names. Empty names and "." are
 * skipped and ".." steps back one name, so "" and "/" give the folder itself (an empty list); a
 * path that climbs out of the folder ("..", "a/../..") gives null.
 */
object RelativePathParser {
    fun parse(path: String): List<String>? {
        val segments = ArrayList<String>()
        for (part in path.split('/')) {
            when (part) {
                "", "." -> Unit
                ".." -> if (segments.isEmpty()) return null else segments.removeAt(segments.lastIndex)
                else -> segments.add(part)
            }
        }
        return segments
    }
}
