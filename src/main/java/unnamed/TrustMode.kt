package unnamed

/** Which certificates remote activation trusts. */
enum class TrustMode {
    SYSTEM,
}
