/*
 * Exercises the web shell helpers under Robolectric: asset and local-server URL building, cleaning
 * of external URLs, deep-link resolution against the allowed hosts, duration and kill-mode
 * parsing, and copying the "html" assets to disk. The copy tests read the assets through a context
 * whose folder listing matches a device's, then check preserved files and the marker that decides
 * whether a copy must be redone.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.spy
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class WebShellRobolectricTest {
    /**
     * Gives each test a fresh folder that is deleted after it runs.
     */
    @get:Rule val tmp = TemporaryFolder()

    /**
     * The app, with its assets listed as Android lists them: Robolectric's listing of an APK folder
     * also names the files of its subfolders ("css/style.css"), where Android gives "css".
     */
    private val context: Context by lazy {
        val app = RuntimeEnvironment.getApplication()
        val assets = spy(app.assets)
        // Keeps only the first path segment of each name and drops repeats, so "css/style.css"
        // lists as "css"; a null listing stays null.
        doAnswer { call -> (call.callRealMethod() as Array<*>?)?.map { (it as String).substringBefore('/') }?.distinct()?.toTypedArray() }
            .`when`(assets).list(anyString())
        object : ContextWrapper(app) {
            override fun getAssets(): AssetManager = assets
        }
    }

    @Test
    fun buildsShellUrls() {
        // The leading slash is dropped, spaces become %20, and the path is placed under the html
        // folder.
        assertEquals("file:///android_asset/html/sub%20dir/a%20b.html", buildAssetUrl("/sub dir/a b.html"))
        // A blank path falls back to index.html.
        assertEquals("file:///android_asset/html/index.html", buildAssetUrl(" "))
        val port = LocalServer.portFor("com.example.site")
        // The port is derived from the package name alone, so asking twice gives the same one.
        assertEquals(port, LocalServer.portFor("com.example.site"))
        assertEquals("http://127.0.0.1:$port/index.html", buildLocalPageUrl("com.example.site", "/"))
        assertEquals("https://a.example", ensureHttpScheme(" https://a.example "))
        assertEquals("http://b.example/x", sanitizeExternalUrl(" b.example/x"))
        // A javascript scheme, in any letter case, yields an empty string.
        assertEquals("", sanitizeExternalUrl("JavaScript:alert(1)"))
        assertEquals("", sanitizeExternalUrl("http://bad host/"))
        // 3_725_999 ms is 3725 whole seconds (the 999 ms are dropped), or 1 h 2 min 5 s; the hour
        // is not padded.
        assertEquals("1:02:05", formatDuration(3_725_999))
        // Under an hour the form is mm:ss with both fields padded: 65 s gives 01:05.
        assertEquals("01:05", formatDuration(65_000))
        assertEquals(KillMode.AUTO_KILL, parseKillMode("auto_kill"))
        // Names match in any case, and null falls back to AUTO_KILL.
        assertEquals(KillMode.AUTO_KILL, parseKillMode(null))
    }

    @Test
    fun resolvesDeepLinksAgainstTheAllowedHosts() {
        val custom = ShellConfig(targetUrl = "https://example.com/home", deepLinkSchemes = listOf("MyApp"))
        assertEquals("https://shop.example.com/p", resolveDeepLinkUrl("myapp://open?target=https%3A%2F%2Fshop.example.com%2Fp", custom))
        // A deep link without a target parameter has its path, query and fragment placed on the
        // target URL's origin.
        assertEquals("https://example.com/products/42?ref=mail#top", resolveDeepLinkUrl("myapp://products/42?ref=mail#top", custom))
        // A url parameter pointing to a host that is not allowed falls back to the target URL.
        assertEquals("https://example.com/home", resolveDeepLinkUrl("myapp://x?url=https%3A%2F%2Fevil.test%2F", custom))
        assertEquals("evil.test/path".let { "http://$it" }, resolveDeepLinkUrl("evil.test/path", custom))

        val hosts = ShellConfig(targetUrl = "https://example.com", deepLinkHosts = listOf("Partner.org"))
        assertEquals("http://www.partner.org/a", resolveDeepLinkUrl("www.partner.org/a", hosts))
        // badpartner.org only ends with the allowed name and is not a subdomain of it, so the
        // target is returned.
        assertEquals("https://example.com", resolveDeepLinkUrl("https://badpartner.org/", hosts))
        assertEquals("https://example.com/x", resolveAllowedUrl("https://example.com/x", emptyList(), "https://example.com"))
        // A URL with no host gets the fallback.
        assertEquals("https://example.com", resolveAllowedUrl("https:///nohost", emptyList(), "https://example.com"))
        // A target URL without a scheme still limits deep links to its own host.
        val bare = ShellConfig(targetUrl = "example.com", deepLinkEnabled = true)
        // The rejected link falls back to the target exactly as written, still without a scheme.
        assertEquals("example.com", resolveDeepLinkUrl("https://evil.test/", bare))
        assertEquals("https://www.example.com/a", resolveDeepLinkUrl("https://www.example.com/a", bare))
    }

    @Test
    fun extractsAssetsAndKeepsPreservedFiles() {
        val site = File(tmp.root, "site")
        extractAssets(context, "html", site)
        assertTrue(File(site, "index.html").readText().contains("<h1>unnamed</h1>"))
        assertTrue(File(site, "css/style.css").isFile)
        // The asset site.json.enc is written as site.json with this content, and no ".enc" file is
        // left.
        assertEquals("{\"site\":\"unnamed\"}\n", File(site, "data/site.json").readText())
        assertFalse(File(site, "data/site.json.enc").exists())

        // One file: written at destDir's path, minus any ".enc", with no folder of that name.
        val one = tmp.newFolder("one")
        // A single-file source is written at the destination path itself, not into a folder of
        // that name.
        extractAssets(context, "html/css/style.css", File(one, "style.css"))
        extractAssets(context, "html/index.html", File(one, "page.html"))
        extractAssets(context, "html/data/site.json.enc", File(one, "site.json.enc"))
        assertEquals(File(site, "css/style.css").readText(), File(one, "style.css").readText())
        assertTrue(File(one, "page.html").readText().contains("<h1>unnamed</h1>"))
        // The ".enc" destination lands as site.json, so the suffix is dropped from the written
        // name.
        assertEquals(setOf("style.css", "page.html", "site.json"), one.list()!!.toSet())

        File(site, "css/style.css").writeText("user")
        File(site, "index.html").writeText("stale")
        // Listed paths that exist are left as they are and a listed path that is absent is
        // ignored; every other file, such as the stale index.html, is copied again.
        extractPreservingFiles(context, "html", site, setOf("css/style.css", "missing.txt"))
        assertEquals("user", File(site, "css/style.css").readText())
        assertTrue(File(site, "index.html").readText().contains("<h1>unnamed</h1>"))

        val key = buildScopeKey(context, "site", 3, "x")
        // The parts are joined with "|": the scope, then cfg, apkVer and extra.
        assertEquals("site|cfg=3|apkVer=1|extra=x", key)
        val marker = File(tmp.root, "m/.extracted")
        // No marker file yet, so extraction is needed; writeMarker also creates the missing "m"
        // folder.
        assertTrue(needsReextract(marker, key))
        writeMarker(marker, key)
        assertFalse(needsReextract(marker, key))
        // A different config number makes a different key, so extraction is needed again.
        assertTrue(needsReextract(marker, buildScopeKey(context, "site", 4)))
    }
}
