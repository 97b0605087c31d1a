/*
 * Approximates a PAC script's FindProxyForURL without running JavaScript. It cuts out the function
 * body, turns each if/return pair into a Branch with a parsed boolean condition, and then tests
 * those branches against sample hostnames. For each host, findProxies takes the first branch whose
 * condition holds, splits its result on semicolons into proxy entries, and reports hosts whose
 * first entry is DIRECT separately. Conditions are checked by evalFunction, which interprets the
 * standard PAC predicates. isResolvable, dnsResolve and isInNet on a hostname make real DNS
 * lookups, while every collection is built fresh inside each call.
 */
package unnamed

import java.net.InetAddress

object PacEvaluator {
    /**
     * proxies keeps distinct non-DIRECT entries in the order first seen, because it comes from an
     * insertion-ordered set; directHosts holds the sample hosts whose matched result began with
     * DIRECT.
     */
    data class PacResult(val proxies: List<String>, val directHosts: Set<String>)

    /**
     * Executes [script] against a set of sample hostnames, merging the non-DIRECT entries seen
     * across every match. Stops evaluating a host at the first branch that returns something.
     * [sampleHosts] are tried after the built-in samples.
     */
    fun findProxies(script: String, sampleHosts: List<String>): PacResult {
        /**
         * A script without a readable FindProxyForURL body yields an empty result without
         * evaluating any host.
         */
        val branches = parseBranches(script)
        if (branches.isEmpty()) return PacResult(emptyList(), emptySet())

        // Hosts for which the PAC deliberately returns "DIRECT" — no proxy is configured for them.
        val directHosts = mutableSetOf<String>()

        /**
         * Defaults come first and distinct keeps the first copy, so sampleHosts ["intranet",
         * "corp.lan", " "] adds only corp.lan after the four defaults; the blank entry is dropped.
         */
        val hosts = (DEFAULT_SAMPLES + sampleHosts)
            .distinct()
            .filter { it.isNotBlank() }

        val proxies = mutableSetOf<String>()
        for (host in hosts) {
            // A host that matches no branch contributes nothing, not even to directHosts.
            val match = matchBranch(branches, host) ?: continue
            // "PROXY a:8080; DIRECT" becomes ["PROXY a:8080", "DIRECT"]; empty segments from
            // doubled or trailing semicolons are dropped.
            val parts = match.split(';').map { it.trim() }.filter { it.isNotEmpty() }
            if (parts.isEmpty()) continue

            // Only the first entry decides this, so "DIRECT; PROXY b:3128" marks the host direct
            // and b is never collected, while "PROXY a:8080; DIRECT" still yields a.
            if (parts.first().equals("DIRECT", ignoreCase = true)) {
                directHosts += host
                continue // DIRECT branch: no proxy
            }

            for (part in parts) {
                // Entries are kept verbatim, including their PROXY or SOCKS keyword, and the set
                // collapses the same entry reached through several hosts.
                if (!part.equals("DIRECT", ignoreCase = true)) proxies += part
            }
        }
        return PacResult(proxies.toList(), directHosts.toSet())
    }

    private val DEFAULT_SAMPLES = listOf(
        "localhost", "127.0.0.1", "intranet", "example.com",
    )

    /**
     * A null expr means the branch is unconditional, either a bare return or an if with empty
     * parentheses; result is the text between the return's quotes.
     */
    data class Branch(val expr: Expr?, val result: String)

    /**
     * Never stands for a condition the parser could not read, so such a branch never matches
     * instead of matching every host.
     */
    sealed class Expr {
        data class Atom(val fn: String, val args: List<String>) : Expr()
        data class Not(val inner: Expr) : Expr()
        data class And(val left: Expr, val right: Expr) : Expr()
        data class Or(val left: Expr, val right: Expr) : Expr()
        object Never : Expr()
    }

    /**
     * Branches are tried in script order, so anything after an unconditional branch is
     * unreachable; null means no branch applied.
     */
    private fun matchBranch(branches: List<Branch>, host: String): String? {
        for (branch in branches) {
            val cond = branch.expr
            if (cond == null || evaluate(cond, host)) return branch.result
        }
        return null
    }

    /**
     * Kotlin's && and || short-circuit, so a right-hand predicate, possibly a DNS lookup, runs
     * only when the left side does not decide.
     */
    private fun evaluate(expr: Expr, host: String): Boolean {
        return when (expr) {
            is Expr.Atom -> evalFunction(expr.fn, expr.args, host)
            is Expr.Not -> !evaluate(expr.inner, host)
            is Expr.And -> evaluate(expr.left, host) && evaluate(expr.right, host)
            is Expr.Or -> evaluate(expr.left, host) || evaluate(expr.right, host)
            Expr.Never -> false
        }
    }

    /**
     * Evaluates the standard PAC boolean functions, treating [host] as both the host and URL
     * host. For the functions that depend on the machine's environment (myIpAddress, timeRange…)
     * we return false — the requirement is just to detect PROXY hosts.
     */
    private fun evalFunction(fn: String, args: List<String>, host: String): Boolean {
        // Missing arguments read as the empty string, so dnsDomainIs with a single argument gets
        // an empty domain and returns false.
        fun arg(i: Int) = args.getOrElse(i) { "" }

        // Every function here except dnsDomainLevels ignores arg(0) and uses [host] instead.
        // dnsDomainLevels reads arg(0) as a number; a non-number, such as the host variable, reads
        // as 1, so the call is true when [host] has a dot, as the level count is in a script.
        // isResolvable and dnsResolve make a real DNS lookup and are true on any successful result.
        return when (fn) {
            // --- Host and domain ---
            "isPlainHostName" -> !host.contains('.')

            "dnsDomainIs" -> {
                val lowerHost = host.lowercase()
                val domain = arg(1).lowercase().removePrefix(".")
                domain.isNotEmpty() && (lowerHost == domain || lowerHost.endsWith(".$domain"))
            }

            "localHostOrDomainIs" -> {
                val lowerHost = host.lowercase()
                val part = arg(1).lowercase()
                lowerHost == part || part.startsWith("$lowerHost.")
            }

            "dnsDomainLevels" -> host.count { it == '.' } >= (arg(0).toIntOrNull() ?: 1)

            "isResolvable" -> runCatching { InetAddress.getByName(host) }.isSuccess

            "dnsResolve" -> runCatching { InetAddress.getByName(host).hostAddress }.getOrNull() != null

            "isInNet" -> isInNet(host, arg(1), arg(2))

            "shExpMatch" -> matchesShellPattern(host, arg(1))

            // --- Environment- and time-dependent functions: always false ---
            "myIpAddress" -> false
            "dateRange", "timeRange", "weekdayRange" -> false

            else -> false
        }
    }

    /**
     * isInNet(host, pattern, mask): if [host] is a hostname, we resolve it to an IP and check it
     * is in the subnet.
     */
    private fun isInNet(host: String, pattern: String, mask: String): Boolean {
        // A literal host is used as is; anything else is resolved, and an unresolvable host makes
        // the call false.
        val hostAddr = toIpBytes(host) ?: resolveIpBytes(host) ?: return false
        // Pattern and mask must be address literals and are never resolved.
        val patternAddr = toIpBytes(pattern) ?: return false
        val maskAddr = toIpBytes(mask) ?: return false
        // Mixed IPv4 and IPv6 operands never match.
        if (hostAddr.size != patternAddr.size || hostAddr.size != maskAddr.size) return false
        for (i in hostAddr.indices) {
            if ((hostAddr[i].toInt() and maskAddr[i].toInt()) !=
                (patternAddr[i].toInt() and maskAddr[i].toInt())
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Any lookup failure becomes null so isInNet can return false.
     */
    private fun resolveIpBytes(host: String): ByteArray? =
        runCatching { InetAddress.getByName(host).address }.getOrNull()

    private fun toIpBytes(value: String): ByteArray? {
        // Brackets are removed so "[::1]" is accepted as IPv6.
        val literal = value.trim().removeSurrounding("[", "]")
        if (literal.isEmpty()) return null
        // Outside IPv6, only dotted-quad literals are accepted, so no DNS query is made.
        if (!literal.contains(':')) {
            if (!literal.all { it.isDigit() || it == '.' }) return null
            if (literal.count { it == '.' } != 3) return null
        }
        // Parsing failures become null rather than exceptions.
        return runCatching { InetAddress.getByName(literal).address }.getOrNull()
    }

    /**
     * "*.corp.com" becomes "^.*\.corp\.com$", matching "a.corp.com" but not "corp.com"; the match
     * is case-insensitive and must cover the whole string.
     */
    private fun matchesShellPattern(str: String, pattern: String): Boolean {
        val sb = StringBuilder("^")
        for (c in pattern) {
            when (c) {
                '*' -> sb.append(".*")
                '?' -> sb.append('.')
                '.', '+', '(', ')', '[', ']', '{', '}', '^', '$', '|', '\\', '%', '@' -> {
                    sb.append('\\'); sb.append(c)
                }
                else -> sb.append(c)
            }
        }
        sb.append('$')
        // A pattern that still compiles to an invalid regex yields false.
        return runCatching {
            Regex(sb.toString(), RegexOption.IGNORE_CASE).matches(str)
        }.getOrDefault(false)
    }

    // ---------------------------------------------------------------------------------------
    // Parsing self-contained e ligero del PAC. Solo se ocupa del cuerpo de FindProxyForURL.
    // ---------------------------------------------------------------------------------------

    private fun parseBranches(script: String): List<Branch> {
        val body = findProxyBody(script) ?: return emptyList()
        val branches = mutableListOf<Branch>()
        // The "if (" match ends at the parenthesis, so its range.last is the index of the opening
        // paren.
        val ifPattern = Regex("\\bif\\s*\\(")
        // Only quoted literals with no quote inside are captured; a return of a variable or
        // expression is never recognised.
        val returnPattern = Regex("\\breturn\\s+[\"']([^\"']+)[\"']")

        var pos = 0
        // Each pass looks for the next if and the next return from pos; scanning stops once no
        // return remains.
        while (pos < body.length) {
            val ifFound = ifPattern.find(body, pos)
            val returnFound = returnPattern.find(body, pos)
            if (returnFound == null) break

            // An if that comes before the next return owns that return as a conditional branch;
            // otherwise the return stands alone.
            if (ifFound != null && ifFound.range.first < returnFound.range.first) {
                val parenOpen = ifFound.range.last
                val parenClose = findParenEnd(body, parenOpen)
                // With unbalanced parentheses the condition is skipped along with the next return.
                if (parenClose < 0) { pos = returnFound.range.last + 1; continue }
                val rawExpr = body.substring(parenOpen + 1, parenClose)
                // An empty condition gives null, which always matches; an unparsable one gives
                // Never.
                val condition =
                    if (rawExpr.isBlank()) null else ExprParser(rawExpr).parse() ?: Expr.Never

                val afterParen = skipWhitespace(body, parenClose + 1)
                var stmt = body.substring(afterParen)
                // In a braced block only its contents are searched, so a return after the block is
                // not tied to this if; without braces the first return anywhere later is used.
                val braced = stmt.startsWith("{")
                if (braced) {
                    val closeIdx = findBlockEnd(stmt, 0)
                    if (closeIdx >= 0) stmt = stmt.substring(1, closeIdx)
                }
                val retResult = returnPattern.find(stmt, 0)
                if (retResult != null) {
                    branches += Branch(condition, retResult.groupValues[1])
                    // stmt began one character past afterParen when braced, hence the extra 1:
                    // afterParen 40 and a match ending at 25 in stmt give pos 67.
                    pos = afterParen + (if (braced) 1 else 0) + retResult.range.last + 1
                } else {
                    // Without a return in the statement, scanning resumes right after the
                    // condition.
                    pos = parenClose + 1
                }
            } else {
                // A bare "return" before any following "if" is an unconditional branch.
                branches += Branch(null, returnFound.groupValues[1])
                pos = returnFound.range.last + 1
            }
        }
        return branches
    }

    private fun findProxyBody(script: String): String? {
        val fnPattern = Regex(
            "function\\s+FindProxyForURL\\s*\\([^)]*\\)\\s*\\{",
            RegexOption.IGNORE_CASE,
        )
        // The header match is case-insensitive and only the first FindProxyForURL is used.
        val match = fnPattern.find(script, 0) ?: return null
        val braceOpen = match.range.last
        val braceClose = findBlockEnd(script, braceOpen)
        if (braceClose < 0) return null
        // The returned body excludes both enclosing braces.
        return script.substring(braceOpen + 1, braceClose)
    }

    private fun findBlockEnd(text: String, openIdx: Int): Int = findMatchingDelimiter(text, openIdx, '{', '}')
    private fun findParenEnd(text: String, openIdx: Int): Int = findMatchingDelimiter(text, openIdx, '(', ')')

    /**
     * The caller passes the opener's index, so depth becomes 1 there; the closer that brings depth
     * back to zero is returned, and -1 if none does. Delimiters inside single- or double-quoted
     * text are not counted.
     */
    private fun findMatchingDelimiter(text: String, openIdx: Int, open: Char, close: Char): Int {
        var depth = 0
        var inString: Char? = null
        var i = openIdx
        while (i < text.length) {
            val c = text[i]
            when {
                inString != null -> if (c == inString) inString = null
                c == '"' || c == '\'' -> inString = c
                c == open -> depth++
                c == close -> {
                    depth--
                    if (depth == 0) return i
                }
            }
            i++
        }
        return -1
    }

    /**
     * Returns the first non-whitespace index, or text.length when only whitespace remains.
     */
    private fun skipWhitespace(text: String, pos: Int): Int {
        var i = pos
        while (i < text.length && text[i].isWhitespace()) i++
        return i
    }

    /** Parser descendente recursivo: || / && / ! / paréntesis / llamadas. */
    class ExprParser(private val text: String) {
        private var pos = 0

        /**
         * The result is null if any part fails or text remains, as in "isPlainHostName(host) x".
         */
        fun parse(): Expr? {
            val result = parseOr() ?: return null
            skipSpaces()
            return if (pos < text.length) null else result
        }

        /**
         * || binds loosest and && tighter, both left-associative, so "a()||b()&&c()" becomes Or(a,
         * And(b, c)).
         */
        private fun parseOr(): Expr? {
            var left = parseAnd() ?: return null
            while (consumeToken("||")) {
                val right = parseAnd() ?: return null
                left = Expr.Or(left, right)
            }
            return left
        }

        private fun parseAnd(): Expr? {
            var left = parseNot() ?: return null
            while (consumeToken("&&")) {
                val right = parseNot() ?: return null
                left = Expr.And(left, right)
            }
            return left
        }

        private fun parseNot(): Expr? {
            skipSpaces()
            // A '!' followed by '=' is not negation; "!=" then fails in parseCall, so comparisons
            // make the whole condition unparsable.
            if (pos < text.length && text[pos] == '!' && !(pos + 1 < text.length && text[pos + 1] == '=')) {
                pos++
                val inner = parseNot() ?: return null
                return Expr.Not(inner)
            }
            return parsePrimary()
        }

        private fun parsePrimary(): Expr? {
            skipSpaces()
            if (consumeToken("(")) {
                val inner = parseOr() ?: return null
                if (!consumeToken(")")) return null
                return inner
            }
            return parseCall()
        }

        /**
         * Only identifiers followed by "(" parse, so a bare name such as host or a comparison
         * returns null.
         */
        private fun parseCall(): Expr? {
            skipSpaces()
            val start = pos
            while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_')) pos++
            if (pos == start) return null
            val name = text.substring(start, pos)
            if (!consumeToken("(")) return null
            val args = parseArgList() ?: return null
            return Expr.Atom(name, args)
        }

        private fun parseArgList(): List<String>? {
            val args = mutableListOf<String>()
            // "f()" yields an empty argument list.
            if (consumeToken(")")) return args
            while (true) {
                args += parseArgument() ?: return null
                if (consumeToken(")")) return args
                if (!consumeToken(",")) return null
            }
        }

        /**
         * Quoted arguments lose their quotes without escape handling; unquoted ones, such as host
         * or a nested call, are kept as trimmed raw text.
         */
        private fun parseArgument(): String? {
            skipSpaces()
            if (pos >= text.length) return null
            val quote = text[pos]
            if (quote == '"' || quote == '\'') {
                pos++
                val sb = StringBuilder()
                while (pos < text.length && text[pos] != quote) {
                    sb.append(text[pos]); pos++
                }
                // An unterminated quote fails the parse.
                if (pos >= text.length) return null
                pos++ // cierre
                return sb.toString()
            }
            // Argumento no literal: se engulle tal cual hasta "," o ")" al mismo nivel.
            val start = pos
            var depth = 0
            while (pos < text.length) {
                val c = text[pos]
                when {
                    c == '(' -> depth++
                    c == ')' -> { if (depth == 0) break; depth-- }
                    c == ',' && depth == 0 -> break
                }
                pos++
            }
            // An empty argument, as in "f(,x)", fails the parse.
            if (pos == start) return null
            return text.substring(start, pos).trim()
        }

        /**
         * Whitespace is skipped even on a miss, so pos may advance without a token being consumed.
         */
        private fun consumeToken(token: String): Boolean {
            skipSpaces()
            if (text.startsWith(token, pos)) {
                pos += token.length
                return true
            }
            return false
        }

        private fun skipSpaces() {
            while (pos < text.length && text[pos].isWhitespace()) pos++
        }
    }
}
