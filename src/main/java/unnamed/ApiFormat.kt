/*
 * Lists four API request formats, each with a readable label naming the endpoint path or service
 * it uses.
 */
package unnamed

enum class ApiFormat {
    OPENAI_COMPATIBLE,
    ANTHROPIC,
    OPENAI_RESPONSES,
    GOOGLE_GEMINI;

    val label: String get() = when (this) {
        OPENAI_COMPATIBLE -> "Chat Completions (/chat/completions)"
        ANTHROPIC -> "Anthropic Messages (/v1/messages)"
        OPENAI_RESPONSES -> "Responses (/responses)"
        GOOGLE_GEMINI -> "Google Gemini"
    }
}
