package consent

/** Debug options for testing consent flows against a forced geography and test-device id. */
class ConsentDebugOptions(
    /** The geography forced for testing. */
    val forceGeography: DebugGeography,
    /** The hashed test-device id, if any. */
    val testDeviceHashedId: String?,
) {
    override fun equals(other: Any?): Boolean =
        this === other || other is ConsentDebugOptions && forceGeography == other.forceGeography && testDeviceHashedId == other.testDeviceHashedId

    override fun hashCode(): Int = 31 * (31 * forceGeography.hashCode() + (testDeviceHashedId?.hashCode() ?: 0)) + true.hashCode()

    override fun toString(): String =
        "ConsentDebugOptions(forceGeography=$forceGeography, testDeviceHashedId=$testDeviceHashedId, forceTesting=true)"
}
