package pushconfig

/**
 * Settings of push-token registration: the game backend's address and this install's id.
 */
object PushSettings {
    @JvmField
    var baseUrl: String = "https://push-api.service.example/"

    @JvmField
    var installId: String? = null
}
