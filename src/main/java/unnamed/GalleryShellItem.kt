/*
 * Holds one gallery media entry. Gson maps each property to a JSON key of the same name. The
 * defaults are empty strings, zeros, a null thumbnailPath and type "IMAGE".
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class GalleryShellItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("assetPath") val assetPath: String = "",
    @SerializedName("type") val type: String = "IMAGE",
    @SerializedName("name") val name: String = "",
    @SerializedName("duration") val duration: Long = 0,
    @SerializedName("thumbnailPath") val thumbnailPath: String? = null,
    @SerializedName("sortIndex") val sortIndex: Int = 0,
    @SerializedName("createdAt") val createdAt: Long = 0,
)
