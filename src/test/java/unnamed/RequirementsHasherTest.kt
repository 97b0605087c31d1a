/*
 * Tests RequirementsHasher in two parts. The first is the fingerprint of a requirements file,
 * which follows -r and --constraint includes and mixes in the Python version and tag. The second
 * is the install step, which replaces a deps folder from a staging folder and records the
 * fingerprint.
 */
package unnamed

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class RequirementsHasherTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fingerprintFollowsIncludesAndEnvironment() {
        val req = File(tmp.root, "requirements.txt").apply { writeText("-r sub/base.txt  # shared\nflask\n") }
        // The base file points back at the root file, so the includes form a cycle, and the
        // fingerprint must still finish.
        val base = File(tmp.root, "sub/base.txt").apply { parentFile.mkdirs(); writeText("--constraint=../requirements.txt\nrequests\n") }

        val first = RequirementsHasher.computeFingerprint(req, "3.11", "cp311")!!
        // 64 characters, the length of a hex-encoded 256-bit digest.
        assertEquals(64, first.length)
        assertEquals(first, RequirementsHasher.computeFingerprint(req, "3.11", "cp311"))
        assertNotEquals(first, RequirementsHasher.computeFingerprint(req, "3.12", "cp311"))

        base.writeText("--constraint=../requirements.txt\nrequests==2.0\n")
        assertNotEquals(first, RequirementsHasher.computeFingerprint(req, "3.11", "cp311"))

        base.delete()
        // A missing included file gives no fingerprint.
        assertNull(RequirementsHasher.computeFingerprint(req, "3.11", "cp311"))
    }

    @Test
    fun installSwapsInPackagesOnlyWhenTheInstallProducesFiles() {
        val deps = File(tmp.root, "deps").apply { mkdirs(); File(this, "old.py").writeText("old") }
        val staging = tmp.newFolder("staging")

        // An install that succeeds without producing files, or that reports failure, leaves the
        // old deps in place and records no fingerprint.
        assertFalse(RequirementsHasher.installPackages(deps, "fp1", staging) { true })
        assertFalse(RequirementsHasher.installPackages(deps, "fp1", staging) { File(it, "x.py").writeText("x"); false })
        assertTrue(File(deps, "old.py").isFile)
        assertFalse(RequirementsHasher.isFingerprintValid(deps, "fp1"))

        assertTrue(RequirementsHasher.installPackages(deps, "fp1", staging) { File(it, "new/mod.py").apply { parentFile.mkdirs(); writeText("new") }; true })
        assertTrue(File(deps, "new/mod.py").isFile)
        assertFalse(File(deps, "old.py").exists())
        assertTrue(RequirementsHasher.isFingerprintValid(deps, "fp1"))
        assertFalse(RequirementsHasher.isFingerprintValid(deps, null))
        // A successful swap leaves the staging folder empty.
        assertTrue(staging.listFiles()!!.isEmpty())
    }
}
