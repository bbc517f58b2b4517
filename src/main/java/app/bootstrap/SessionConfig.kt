package app.bootstrap

/**
 * Where and as which app a Topaz session reports. pending marks a config that SessionManager.apply
 * has not opened yet.
 */
data class SessionConfig(val host: String?, val appId: String, val debug: Boolean) {
    companion object {
        @JvmField
        @Volatile
        var pending: Boolean = false
    }
}
