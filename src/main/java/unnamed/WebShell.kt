/*
 * Shared helpers for a shell app that shows bundled or remote web pages. They build cache keys and
 * URLs for bundled pages, copy packaged assets into files while keeping chosen paths, and track
 * finished extraction with marker files. Asset extraction walks directories recursively and sends
 * each file through writeAssetFile, which tries decryption for ".enc" names before falling back to
 * a raw copy. Incoming deep links are turned into web URLs and passed through resolveAllowedUrl,
 * which returns the configured target URL whenever a host is not allowed.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale

/**
 * Joins scope, config version, app version code and extra with "|", e.g.
 * "web|cfg=3|apkVer=42|extra=", so the key changes whenever any one of them changes.
 */
fun buildScopeKey(context: Context, scope: String, configVersionCode: Int, extra: String = ""): String {
    val apkVersionCode = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
                .longVersionCode
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
        }
    } catch (_: Exception) { 0L }
    return listOf(scope, "cfg=$configVersionCode", "apkVer=$apkVersionCode", "extra=$extra")
        .joinToString("|")
}

fun buildAssetUrl(entryFile: String): String {
    val cleanFile = entryFile.removePrefix("/").ifBlank { "index.html" }
    return "file:///android_asset/html/${Uri.encode(cleanFile, "/")}"
}

/**
 * Points at the loopback address on the port LocalServer gives for this package.
 */
fun localServerUrl(packageName: String): String = "http://127.0.0.1:${LocalServer.portFor(packageName)}"

/**
 * Cleans and encodes the path as buildAssetUrl does, but places it under the local server address.
 */
fun buildLocalPageUrl(packageName: String, entryFile: String): String {
    val cleanFile = entryFile.removePrefix("/").ifBlank { "index.html" }
    return "${localServerUrl(packageName)}/${Uri.encode(cleanFile, "/")}"
}

fun extractAssets(context: Context, assetPath: String, destDir: File) {
    // One decryptor is created here and reused for every file in the walk.
    extractAssetsRecursive(context, assetPath, destDir, AssetDecryptor(context))
}

private fun extractAssetsRecursive(context: Context, assetPath: String, destDir: File, decryptor: AssetDecryptor) {
    AppLog.d("extractAssets", "提取: assetPath='$assetPath' -> destDir='${destDir.absolutePath}'")
    val entries = context.assets.list(assetPath)
    if (entries == null) {
        AppLog.w("extractAssets", "assets.list('$assetPath') 返回 null")
        return
    }
    AppLog.d("extractAssets", "assets.list('$assetPath') -> ${entries.size} 项: ${entries.take(20).joinToString()}")

    // An empty listing means assetPath is a file, so destDir is taken as the output file path
    // itself: its name, less ".enc", is written inside its parent folder.
    if (entries.isEmpty()) {
        // This path is a file
        val outputName = destDir.name.removeSuffix(".enc")
        val outputFile = File(destDir.parentFile ?: destDir, outputName)
        outputFile.parentFile?.mkdirs()
        writeAssetFile(context, assetPath, outputFile, decryptor)
    } else {
        destDir.mkdirs()
        var fileCount = 0
        var dirCount = 0
        for (entry in entries) {
            val srcPath = "$assetPath/$entry"
            val subEntries = context.assets.list(srcPath)
            // Only a non-empty listing counts as a directory; any other entry goes to
            // writeAssetFile with ".enc" removed from its name.
            if (subEntries != null && subEntries.isNotEmpty()) {
                // This is a directory
                dirCount++
                extractAssetsRecursive(context, srcPath, File(destDir, entry), decryptor)
            } else {
                // This could be a file or empty directory — try to copy as file
                val destFile = File(destDir, entry.removeSuffix(".enc"))
                writeAssetFile(context, srcPath, destFile, decryptor)
                fileCount++
            }
        }
        AppLog.i("extractAssets", "'$assetPath' 提取完成: $fileCount 个文件, $dirCount 个子目录")
    }
}

/**
 * Truncates to whole seconds and shows hours only when there are any: 3,725,000 ms gives
 * "1:02:05", and 65,000 ms gives "01:05".
 */
fun formatDuration(ms: Long): String {
    val totalSeconds = ms / 1000L
    val seconds = totalSeconds % 60L
    val totalMinutes = totalSeconds / 60L
    val minutes = totalMinutes % 60L
    val hours = totalMinutes / 60L
    return if (hours > 0L) {
        String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }
}

fun sanitizeExternalUrl(rawUrl: String): String {
    // An empty result from sanitizeUrl means the URL was rejected, so it is logged and "" is
    // returned; otherwise a missing http scheme is added.
    val sanitized = rawUrl.sanitizeUrl()
    if (sanitized.isEmpty()) {
        AppLog.w("ShellActivity", "Blocked invalid or dangerous external URL: $rawUrl")
        return ""
    }
    return ensureHttpScheme(sanitized)
}

/**
 * Re-extracts destDir from assets while keeping the listed relative paths as they were; extract
 * defaults to extractAssets and can be replaced.
 */
fun extractPreservingFiles(
    context: Context,
    assetPath: String,
    destDir: File,
    preservedRelPaths: Set<String>,
    extract: (Context, String, File) -> Unit = { ctx, path, dir -> extractAssets(ctx, path, dir) },
) {
    // Only paths that currently exist are backed up and later restored.
    val preserved = preservedRelPaths.map { relPath -> relPath to File(destDir, relPath) }.filter { it.second.exists() }
    // The nanoTime suffix keeps each run's backup folder apart from others in the cache directory.
    val backupDir = File(context.cacheDir, "wta_preserve_${System.nanoTime()}")
    try {
        preserved.forEach { (relPath, file) ->
            val backup = File(backupDir, relPath)
            backup.parentFile?.mkdirs()
            if (file.isDirectory) file.copyRecursively(backup) else file.copyTo(backup)
        }
        // The old tree is deleted only after every backup copy has succeeded, because a failed
        // copy throws before this line.
        destDir.deleteRecursively()
        extract(context, assetPath, destDir)
        // Restoring after extraction lets the kept files overwrite any freshly extracted file at
        // the same path.
        preserved.forEach { (relPath, _) ->
            val backup = File(backupDir, relPath)
            if (!backup.exists()) return@forEach
            val dest = File(destDir, relPath)
            if (backup.isDirectory) {
                dest.mkdirs()
                backup.copyRecursively(dest, overwrite = true)
            } else {
                dest.parentFile?.mkdirs()
                backup.copyTo(dest, overwrite = true)
            }
        }
    } finally {
        // The backup folder is removed whether extraction succeeded or threw.
        backupDir.deleteRecursively()
    }
}

fun ensureHttpScheme(rawUrl: String): String {
    val trimmed = rawUrl.trim()
    return if (trimmed.startsWith("http://", ignoreCase = true) ||
        trimmed.startsWith("https://", ignoreCase = true)
    ) {
        trimmed
    } else {
        "http://$trimmed"
    }
}

/**
 * URLs with a configured scheme are translated to web URLs. Others get an http scheme and are
 * host-checked only when deep links are enabled or hosts are listed.
 */
fun resolveDeepLinkUrl(rawUrl: String, config: ShellConfig): String {
    val trimmed = rawUrl.trim()
    val uri = runCatching { Uri.parse(trimmed) }.getOrNull()
    val scheme = uri?.scheme?.lowercase()
    val configuredSchemes = config.deepLinkSchemes.map { it.lowercase() }.toSet()
    // The scheme must match one from the config, compared in lower case.
    if (uri != null && !scheme.isNullOrBlank() && scheme in configuredSchemes) {
        // The first of these query parameters that is present, taken in this order, is used as the
        // web URL to open.
        val nestedTarget = uri.getQueryParameter("url")
            ?: uri.getQueryParameter("target")
            ?: uri.getQueryParameter("redirect")
            ?: uri.getQueryParameter("redirect_url")
            ?: uri.getQueryParameter("returnUrl")
            ?: uri.getQueryParameter("return_url")
        // A blank nested target is ignored, and the link's host and path are then moved under the
        // target URL by rebuildTargetUrl.
        val translatedUrl = nestedTarget?.takeIf { it.isNotBlank() } ?: rebuildTargetUrl(uri, config.targetUrl)
        return resolveAllowedUrl(ensureHttpScheme(translatedUrl), config.deepLinkHosts, config.targetUrl)
    }
    val normalizedUrl = ensureHttpScheme(trimmed)
    if (config.deepLinkEnabled || config.deepLinkHosts.isNotEmpty()) {
        return resolveAllowedUrl(normalizedUrl, config.deepLinkHosts, config.targetUrl)
    }
    return normalizedUrl
}

private fun rebuildTargetUrl(uri: Uri, targetUrl: String): String {
    // The target's path, query and fragment are cleared, and any trailing slash is removed.
    val base = runCatching { Uri.parse(ensureHttpScheme(targetUrl)) }.getOrNull()
        ?.buildUpon()
        ?.encodedPath(null)
        ?.encodedQuery(null)
        ?.fragment(null)
        ?.build()
        ?.toString()
        ?.trimEnd('/')
        ?: ensureHttpScheme(targetUrl).trimEnd('/')
    val host = uri.host?.takeIf { it.isNotBlank() }
    val encodedPath = uri.encodedPath?.takeIf { it.isNotBlank() } ?: ""
    val encodedQuery = uri.encodedQuery?.takeIf { it.isNotBlank() }?.let { "?$it" } ?: ""
    val encodedFragment = uri.encodedFragment?.takeIf { it.isNotBlank() }?.let { "#$it" } ?: ""
    val suffixPath = buildString {
        if (host != null && host != "oauth-return") {
            append("/")
            append(Uri.encode(host))
        }
        append(encodedPath)
    }.ifBlank { "/" }
    return "$base$suffixPath$encodedQuery$encodedFragment"
}

fun resolveAllowedUrl(url: String, allowedHosts: List<String>, targetUrl: String): String {
    // With no configured hosts, only the target URL's own host is allowed, read with the scheme
    // added as elsewhere. If even that can't be parsed, or is blank, the URL is returned unchecked.
    val effectiveHosts = allowedHosts.ifEmpty {
        runCatching { URL(ensureHttpScheme(targetUrl)).host?.lowercase() }.getOrNull()
            ?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: emptyList()
    }
    // Every failure path below returns targetUrl rather than the link.
    if (effectiveHosts.isNotEmpty()) {
        val host = try {
            // A URL that java.net.URL cannot parse also sends the user to targetUrl.
            URL(url).host?.lowercase()
        } catch (_: Exception) {
            AppLog.w("ShellActivity", "Invalid deep link URL: $url")
            return targetUrl
        }
        if (host.isNullOrBlank()) {
            AppLog.w("ShellActivity", "Deep link URL has no host: $url")
            return targetUrl
        }
        val targetHost = try {
            URL(ensureHttpScheme(targetUrl)).host?.lowercase()
        } catch (_: Exception) {
            null
        }
        // The target URL's host is always allowed, even when a host list is configured.
        val allowed = linkedSetOf<String>().apply {
            addAll(effectiveHosts.map { it.lowercase() })
            if (targetHost != null) add(targetHost)
        }
        // A host matches a listed host exactly or as a subdomain: example.com allows m.example.com
        // but not badexample.com, because the dot is required.
        val safe = allowed.any { h -> host == h || host.endsWith(".$h") }
        if (safe) return url
        AppLog.w("ShellActivity", "Deep link URL host '$host' not in allowed list: $allowed, redirecting to target URL")
        return targetUrl
    }
    // Reached only when no host could be found to check against.
    return url
}

/**
 * valueOf is case sensitive, so null, unknown or differently cased names all give AUTO_KILL.
 */
fun parseKillMode(name: String?): KillMode {
    return try { KillMode.valueOf(name ?: "AUTO_KILL") } catch (_: Exception) { KillMode.AUTO_KILL }
}

/**
 * Streams the decrypted asset into destFile and returns false on any failure, including a length
 * mismatch, so that the caller can copy the raw bytes instead.
 */
private fun decryptAssetTo(decryptor: AssetDecryptor, assetPath: String, destFile: File): Boolean {
    return try {
        val opened = decryptor.open(assetPath) ?: throw IOException("无法打开加密资源: $assetPath")
        var bytesWritten = 0L
        opened.openStream().use { input ->
            FileOutputStream(destFile).use { output ->
                val buffer = ByteArray(COPY_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // A zero-byte read is skipped rather than treated as the end of the stream.
                    if (read == 0) continue
                    output.write(buffer, 0, read)
                    bytesWritten += read
                }
            }
        }
        // A negative originalLength skips the size check.
        if (opened.originalLength >= 0 && bytesWritten != opened.originalLength) {
            throw IOException("解密长度不符: 期望 ${opened.originalLength}, 实际 $bytesWritten")
        }
        AppLog.d("extractAssets", "  解密文件: $assetPath -> ${destFile.name} ($bytesWritten bytes)")
        true
    } catch (e: Exception) {
        AppLog.e("extractAssets", "解密 asset 失败，回退到原样拷贝: $assetPath", e)
        false
    }
}

/**
 * For ".enc" assets decryption is tried first, and on success the raw copy is skipped.
 */
private fun writeAssetFile(context: Context, assetPath: String, destFile: File, decryptor: AssetDecryptor) {
    if (assetPath.endsWith(".enc")) {
        if (decryptAssetTo(decryptor, assetPath, destFile)) return
        // Removes whatever the failed decryption wrote before the raw copy replaces it.
        destFile.delete()
    }
    context.assets.open(assetPath).use { inputStream ->
        FileOutputStream(destFile).use { outputStream ->
            val bytesCopied = inputStream.copyTo(outputStream, DEFAULT_BUFFER_SIZE)
            AppLog.d("extractAssets", "  文件: ${destFile.name} ($bytesCopied bytes)")
        }
    }
}

/**
 * True when the marker is missing, unreadable or holds a different token, so any change of token
 * forces extraction again.
 */
fun needsReextract(marker: File, expectedToken: String): Boolean {
    return !marker.exists() || try { marker.readText(Charsets.UTF_8) != expectedToken } catch (_: Exception) { true }
}

/**
 * writeText uses UTF-8 by default, matching the charset that needsReextract reads with; parent
 * folders are created first.
 */
fun writeMarker(marker: File, token: String) {
    marker.parentFile?.mkdirs()
    marker.writeText(token)
}

/**
 * Buffer size for streaming decrypted assets; raw copies use the default buffer size instead.
 */
private const val COPY_BUFFER_SIZE = 64 * 1024 // 64 KB
