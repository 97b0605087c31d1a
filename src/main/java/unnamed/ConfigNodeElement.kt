/*
 * Attaches a ConfigNode to a ConfigRegistry as a Compose modifier element. Equality and hashing
 * follow only the registry, so Compose keeps the existing node while the registry stays equal.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

internal class ConfigNodeElement(
    @JvmField val config: ConfigRegistry?,
) : ModifierNodeElement<ConfigNode>() {
    override fun create(): ConfigNode {
        return ConfigNode().apply {
            config = this@ConfigNodeElement.config
        }
    }

    override fun update(node: ConfigNode) {
        // The node is removed from its old registry's nodes before it joins the new one, so it is
        // not left listed under the previous registry.
        node.config?.nodes?.remove(node)
        config?.nodes?.add(node)
        node.config = config
    }

    override fun hashCode(): Int {
        return config.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfigNodeElement) {
            return false
        }
        return config == other.config
    }
}
