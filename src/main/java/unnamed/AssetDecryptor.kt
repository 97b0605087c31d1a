package unnamed

import android.content.Context
import java.io.InputStream

/**
 * Opens the app's encrypted (`.enc`) assets. The app encrypts those to hide its own files, and this
 * build holds no decoder for them: [open] always declines (null), so writeAssetFile copies such an
 * asset raw, as it does whenever decryption fails.
 */
class AssetDecryptor(context: Context) {
    /** A decrypted asset: its stream and its length before encryption (negative when unknown). */
    class OpenedAsset(val originalLength: Long, private val stream: () -> InputStream) {
        fun openStream(): InputStream = stream()
    }

    fun open(assetPath: String): OpenedAsset? = null
}
