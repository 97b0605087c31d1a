/*
 * Tests PacEvaluator.findProxies, which evaluates the FindProxyForURL function of a PAC script for
 * a list of hosts. It returns the proxy entries chosen and the hosts sent DIRECT. The results show
 * that the dotless hosts localhost and intranet are evaluated even when not passed in, and that
 * only the first entry of each returned string is taken.
 */
package unnamed

import org.junit.Test
import kotlin.test.assertEquals

class PacEvaluatorTest {
    @Test
    fun findsProxiesAndDirectHostsAcrossBranches() {
        val script = """
            function FindProxyForURL(url, host) {
                if (isPlainHostName(host) || dnsDomainIs(host, ".corp.local")) { return "DIRECT"; }
                if (shExpMatch(host, "*.example.com") && !localHostOrDomainIs(host, "www.example.com"))
                    return "PROXY edge.example.net:3128; DIRECT";
                if (dnsDomainIs(host, "example.com")) return "SOCKS5 socks.example.net:1080; PROXY edge.example.net:3128";
                return "PROXY fallback.example.net:8080";
            }
        """.trimIndent()

        val result = PacEvaluator.findProxies(script, listOf("api.example.com", "build.corp.local", "www.example.com", "localhost"))

        assertEquals(
            listOf("PROXY fallback.example.net:8080", "SOCKS5 socks.example.net:1080", "PROXY edge.example.net:3128"),
            result.proxies,
        )
        assertEquals(setOf("localhost", "intranet", "build.corp.local"), result.directHosts)
    }

    @Test
    fun firstEntryDecidesAndUnparseableBranchesNeverMatch() {
        val script = """
            function FindProxyForURL(url, host) {
                if (host != "x") return "PROXY never:1";
                if (isPlainHostName(host)) return "DIRECT; PROXY skipped:2";
                return "PROXY a:1; DIRECT;";
            }
        """.trimIndent()

        // The host != "x" branch cannot be parsed and never matches, and a leading DIRECT entry
        // keeps skipped:2 out of the proxies.
        val result = PacEvaluator.findProxies(script, emptyList())

        assertEquals(listOf("PROXY a:1"), result.proxies)
        assertEquals(setOf("localhost", "intranet"), result.directHosts)
        // A script without FindProxyForURL yields no proxies and no direct hosts, not even
        // localhost.
        assertEquals(PacEvaluator.PacResult(emptyList(), emptySet()), PacEvaluator.findProxies("var x = 1;", listOf("a.b")))

        // dnsDomainLevels(host) is true only for a host with a dot; its negation picks dotless hosts.
        val levels = """
            function FindProxyForURL(url, host) {
                if (!dnsDomainLevels(host)) return "DIRECT";
                if (dnsDomainLevels(host)) return "PROXY dotted:1";
            }
        """.trimIndent()
        assertEquals(PacEvaluator.PacResult(listOf("PROXY dotted:1"), setOf("localhost", "intranet")), PacEvaluator.findProxies(levels, emptyList()))
    }
}
