package unnamed

/** What remote activation does when its verify server can't be reached. */
enum class OfflinePolicy {
    ALLOW_CACHED,
}
