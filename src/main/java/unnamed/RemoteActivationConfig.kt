/*
 * Holds the remote activation settings as an immutable data class; by default activation is off,
 * system trust is used, and every URL, key and certificate field is empty.
 */
package unnamed

data class RemoteActivationConfig(
    val enabled: Boolean = false,
    val verifyUrl: String = "",
    val publicKeyBase64: String = "",
    val offlinePolicy: OfflinePolicy = OfflinePolicy.ALLOW_CACHED,
    val deliverUrl: Boolean = false,
    val encryptUrl: Boolean = false,
    val aesKeyBase64: String = "",
    val deviceBound: Boolean = false,
    val trustMode: TrustMode = TrustMode.SYSTEM,
    val pinnedCertificate: String = "",
    val pinnedCertHost: String = "",
)
