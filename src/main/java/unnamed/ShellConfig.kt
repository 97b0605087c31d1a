package unnamed

/** The shell's settings for one wrapped site, as the app's config gives them. */
class ShellConfig(
    val targetUrlAlias: String = "",
    val deepLinkSchemesAlias: List<String> = emptyList(),
    val deepLinkHostsAlias: List<String> = emptyList(),
    val deepLinkEnabledAlias: Boolean = false,
)
