/*
 * Checks AsgiAppLocator on small Python projects in a temporary folder: choosing the ASGI app
 * specifier, finding Django settings, and telling framework imports from mentions.
 */
package unnamed

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AsgiAppLocatorTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Creates missing parent folders first, so nested paths such as pkg/main.py can be written
     * directly.
     */
    private fun write(path: String, text: String) = File(tmp.root, path).apply { parentFile.mkdirs(); writeText(text) }

    @Test
    fun resolvesTargetFromConfigAssignmentOrFactory() {
        // Only the top-level typed api assignment is expected to count; the indented inner one is
        // not.
        write("pkg/main.py", "import fastapi\n    inner = FastAPI()\napi: fastapi.FastAPI = fastapi.FastAPI(title='x')\n")
        write("pkg/factory.py", "def make_app():\n    pass\ndef create_app() -> Quart:\n    pass\n")

        assertEquals("pkg.main:api", AsgiAppLocator.resolveTarget(tmp.root, "pkg/main.py").specifier)
        // A pkg.main:app argument still yields the api found in the file.
        assertEquals("pkg.main:api", AsgiAppLocator.resolveTarget(tmp.root, "pkg/main.py", "pkg.main:app").specifier)
        // A specifier for another module is kept, trimmed of spaces.
        assertEquals("srv.web:build()", AsgiAppLocator.resolveTarget(tmp.root, "pkg/main.py", " srv.web:build() ").specifier)
        // With no app assignment, the annotated create_app factory is chosen as a call; make_app
        // is not.
        assertEquals("pkg.factory:create_app()", AsgiAppLocator.resolveTarget(tmp.root, "pkg/factory.py").specifier)
        assertEquals("missing:app", AsgiAppLocator.resolveTarget(tmp.root, "./missing.py").specifier)
        // Backslashes, the leading slash, ./ and .py all reduce to dots.
        assertEquals("a.b.c", AsgiAppLocator.toModulePath("/a\\b/./c.py"))
    }

    @Test
    fun findsDjangoSettingsFromManagePyOrSinglePackage() {
        write("site/settings.py", "")
        assertEquals("site.settings", AsgiAppLocator.findSettingsModule(tmp.root))

        // A second candidate package makes the answer ambiguous, giving null.
        write("other/settings.py", "")
        assertNull(AsgiAppLocator.findSettingsModule(tmp.root))

        // The DJANGO_SETTINGS_MODULE default in manage.py wins over scanning packages.
        write("manage.py", "os.environ.setdefault(\"DJANGO_SETTINGS_MODULE\", \"conf.prod\")\n")
        assertEquals("conf.prod", AsgiAppLocator.findSettingsModule(tmp.root))
    }

    @Test
    fun detectsFrameworkImportsAndMentions() {
        assertTrue(AsgiAppLocator.importsAsgiFramework("import os\n  from starlette.routing import Route\n"))
        assertFalse(AsgiAppLocator.importsAsgiFramework("import os  # from fastapi import x\n"))
        assertTrue(AsgiAppLocator.mentionsAsgiFramework("uvicorn\nfastapi==0.110\n"))
        // Names merely containing a framework word, like fastapi-users or my_quart, do not count.
        assertFalse(AsgiAppLocator.mentionsAsgiFramework("fastapi-users\nmy_quart\n"))
    }
}
