package unnamed

/** How the shell ends its background work when the app is closed. */
enum class KillMode {
    AUTO_KILL,
}
