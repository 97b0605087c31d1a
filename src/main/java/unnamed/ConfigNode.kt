package unnamed

import androidx.compose.ui.Modifier

// The modifier node of ConfigNodeElement: listed in its registry's nodes while attached.
class ConfigNode : Modifier.Node() {
    var config: ConfigRegistry? = null

    override fun onAttach() {
        config?.nodes?.add(this)
    }

    override fun onDetach() {
        config?.nodes?.remove(this)
    }
}
