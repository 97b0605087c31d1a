package unnamed

import java.io.File

/**
 * Resolve where a project's ASGI application object lives.
 *
 * A valid configured target wins; otherwise the entry file is searched for a framework
 * assignment, then for a function with a common factory name, and finally a bare `app` is assumed.
 */
object AsgiAppLocator {
    private val ASSIGNMENT =
        Regex(
            """^([A-Za-z_]\w*)\s*(?::[^=]+)?=\s*(?:[A-Za-z_]\w*\.)*""" +
                """(?:FastAPI|Starlette|Quart|Litestar)\s*\(""",
        )

    private val FACTORY = Regex("""^def\s+([A-Za-z_]\w*)\s*\([^)]*\)\s*(?:->\s*[^:]+)?:""")

    private val CONFIGURED_TARGET =
        Regex(
            """([A-Za-z_]\w*(?:\.[A-Za-z_]\w*)*):([A-Za-z_]\w*(?:\.[A-Za-z_]\w*)*)(\(\))?""",
        )

    // A line that imports one of the supported ASGI frameworks.
    private val ASGI_IMPORT =
        Regex(
            """^\s*(?:from|import)\s+(?:fastapi|starlette|quart|litestar)\b""",
            RegexOption.MULTILINE,
        )

    // A framework name standing on its own, not as part of a longer name.
    private val ASGI_DEPENDENCY =
        Regex("""(?<![\w-])(?:fastapi|starlette|quart|litestar)(?![\w-])""")

    private val FACTORY_CALL_NAMES = listOf("create_app", "make_app", "app_factory", "create_application")

    /** Module and attribute path of an application, for example `pkg.main:app`. */
    data class AsgiTarget(
        val module: String,
        val objectName: String,
        val factory: Boolean,
    ) {
        val reference: String get() = "$module:$objectName"
        val specifier: String get() = if (factory) "$reference()" else reference
    }

    fun resolveTarget(
        projectDir: File,
        entryFile: String,
        configuredModule: String = "",
    ): AsgiTarget {
        val module = toModulePath(entryFile)
        val configured =
            CONFIGURED_TARGET.find(configuredModule.trim())?.let {
                // Group 3 is the optional trailing `()`, so `pkg.main:create_app()` becomes a
                // factory target. find ignores any text around the match.
                AsgiTarget(it.groupValues[1], it.groupValues[2], it.groupValues[3].isNotEmpty())
            }
        // A configured target equal to the default `module:app` does not win, so a name or factory
        // found in the entry file can still override it.
        if (configured != null && configured != AsgiTarget(module, "app", factory = false)) {
            return configured
        }

        // A missing or unreadable entry file falls back to `module:app`.
        val source = File(projectDir, entryFile).runCatching { readText(Charsets.UTF_8) }
            .getOrNull() ?: return AsgiTarget(module, "app", factory = false)

        val lines = source.lines()

        // Patterns start with `^` and run per line, so indented assignments inside functions or
        // classes are skipped. `app: App = fastapi.FastAPI(` yields `app`. The first matching line
        // wins.
        lines.firstNotNullOfOrNull { ASSIGNMENT.find(it)?.groupValues?.get(1) }?.let {
            return AsgiTarget(module, it, factory = false)
        }

        // The order of FACTORY_CALL_NAMES sets priority, not the order of definitions in the file.
        for (name in FACTORY_CALL_NAMES) {
            if (lines.any { FACTORY.find(it)?.groupValues?.get(1) == name }) {
                return AsgiTarget(module, name, factory = true)
            }
        }
        return AsgiTarget(module, "app", factory = false)
    }

    /** Find a Django settings module, either from `manage.py` or the conventional package name. */
    fun findSettingsModule(projectDir: File): String? = readDjangoSettingsModule(projectDir) ?: run {
        val candidates =
            projectDir.listFiles()
                ?.filter { it.isDirectory && File(it, "settings.py").isFile }
                .orEmpty()
        // A guess is made only when exactly one subdirectory holds `settings.py`. An unlistable
        // directory gives null.
        candidates.singleOrNull()?.let { "${it.name}.settings" }
    }

    fun readDjangoSettingsModule(projectDir: File): String? {
        val manage = File(projectDir, "manage.py").runCatching { readText(Charsets.UTF_8) }
            .getOrNull() ?: return null

        // Accepts both `environ['DJANGO_SETTINGS_MODULE'] = 'x'` and
        // `setdefault("DJANGO_SETTINGS_MODULE", "x")`.
        return Regex("""['"]DJANGO_SETTINGS_MODULE['"]\s*(?:\]\s*=|,)\s*['"]([^'"]+)['"]""")
            .find(manage)
            ?.groupValues
            ?.get(1)
    }

    fun mentionsAsgiFramework(source: String) = ASGI_DEPENDENCY.containsMatchIn(source)

    fun importsAsgiFramework(source: String) = ASGI_IMPORT.containsMatchIn(source)

    /** `pkg/main.py` -> `pkg.main` */
    fun toModulePath(entryFile: String): String =
        entryFile
            .removeSuffix(".py")
            .replace('\\', '/')
            .trim('/')
            .split('/')
            .filterNot { it.isBlank() || it == "." }
            .joinToString(".")
}
