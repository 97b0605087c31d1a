/*
 * Immutable settings holding notification title and content text, plus a flag to keep the CPU
 * awake that defaults to true.
 */
package unnamed

public data class BackgroundRunExportConfig(
    public val notificationTitle: String = "",
    public val notificationContent: String = "",
    public val keepCpuAwake: Boolean = true,
)
