/*
 * Fingerprints a requirements file with SHA-256, following nested requirement and constraint
 * includes, and stores the hex digest in a marker file inside the install directory. Callers
 * compute a fingerprint, check it with isFingerprintValid, and otherwise call installPackages.
 * That installs into a fresh staging directory, writes the marker there, then swaps it in by
 * renaming while keeping the old directory as a backup.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID

internal object RequirementsHasher {
    private const val MARKER = ".w2a_deps.sha256"
    /**
     * Matches include lines such as "-r base.txt", "-cextra.txt" or "--requirement=base.txt", with
     * an optional trailing comment after whitespace; group 1 is the path, e.g. "deps/base.txt"
     * from "  -r deps/base.txt  # shared".
     */
    private val include = Regex("^\\s*(?:--(?:requirement|constraint)(?:\\s+|=)|-[rc]\\s*)(\\S.*?)\\s*(?:\\s+#.*)?$")

    private fun Byte.toHex(): CharSequence = "%02x".format(this)

    private fun MessageDigest.updateFile(seen: MutableSet<File>, file: File) {
        val canonical = file.canonicalFile
        // Dedupe by canonical path, so include cycles terminate and a file reached twice is hashed
        // once.
        if (!seen.add(canonical)) return
        val bytes = file.readBytes()
        // Each file is prefixed with its byte length and a zero byte, so moving content across
        // file boundaries changes the digest.
        update(bytes.size.toString().toByteArray(Charsets.UTF_8))
        update(0.toByte())
        update(bytes)
        for (line in String(bytes, Charsets.UTF_8).lineSequence()) {
            val specifier = include.matchEntire(line)?.groupValues?.get(1)?.trim()?.trim('"', '\'') ?: continue
            if ("://" in specifier) continue
            // URLs are skipped; relative paths resolve against the including file's folder.
            updateFile(seen, File(specifier).takeIf(File::isAbsolute) ?: File(file.parentFile, specifier))
        }
    }

    fun computeFingerprint(requirements: File, pythonVersion: String, abi: String): String? {
        val digest = MessageDigest.getInstance("SHA-256")
        val seen = mutableSetOf<File>()
        return try {
            // Python version and ABI are hashed first, so changing either gives a new fingerprint
            // for the same files.
            digest.update("2\n$pythonVersion\n$abi\n".toByteArray(Charsets.UTF_8))
            digest.updateFile(seen, requirements)
            digest.digest().joinToString(separator = "") { it.toHex() }
        } catch (e: IOException) {
            null
        }
    }

    fun hasInstalledFiles(directory: File): Boolean =
        directory.isDirectory && directory.walk(FileWalkDirection.TOP_DOWN).any { it.isFile && it != File(directory, MARKER) }

    fun writeFingerprint(directory: File, fingerprint: String): Unit = File(directory, MARKER).writeText(fingerprint)

    fun isFingerprintValid(directory: File, fingerprint: String?): Boolean =
        fingerprint != null && runCatching { File(directory, MARKER).readText(Charsets.UTF_8).trim() == fingerprint }.getOrDefault(false)

    fun installPackages(directory: File, fingerprint: String, stagingParent: File, install: (File) -> Boolean): Boolean {
        val transaction = File(stagingParent, "python-deps-${UUID.randomUUID()}")
        val staging = File(transaction, "packages")
        val previous = File(transaction, "previous")

        if (!staging.mkdirs()) return false
        try {
            // Fails when install reports failure or leaves no files besides the marker.
            if (!install(staging) || !hasInstalledFiles(staging)) return false
            writeFingerprint(staging, fingerprint)

            if (directory.exists() && !directory.renameTo(previous)) return false
            if (staging.renameTo(directory)) return true
            // If the swap fails, the old directory is renamed back; failing that throws.
            if (previous.exists() && !previous.renameTo(directory)) {
                throw IOException("Could not restore Python dependencies from $previous")
            }
            return false
        } finally {
            // Keep the backup when the original directory is missing and could not be restored.
            if (!previous.exists() || directory.exists()) transaction.deleteRecursively()
        }
    }
}
