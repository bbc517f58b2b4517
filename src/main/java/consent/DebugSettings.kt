package consent

/** Debug options handed to the provider. */
data class DebugSettings(val geography: DebugGeography, val testDeviceHashedId: String?)
