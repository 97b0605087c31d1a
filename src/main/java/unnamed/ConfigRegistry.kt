package unnamed

// The nodes currently attached under this registry; ConfigNode and ConfigNodeElement keep it to
// exactly the live ones.
class ConfigRegistry {
    val nodes = mutableSetOf<ConfigNode>()
}
