/*
 * Holds a site card's icon, padding and corner sizes in dp, and emoji size in sp.
 */
package unnamed

data class SiteCardMetrics(
    val iconDp: Int,
    val paddingDp: Int,
    val cornerDp: Int,
    val emojiSp: Int
)
