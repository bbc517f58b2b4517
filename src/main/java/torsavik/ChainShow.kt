package torsavik

/** Age-signals verification status as the Play Store reports it ([value] is its code). */
enum class ChainShow(val value: Int) {
    VERIFIED(0),
    SUPERVISED(1),
    SUPERVISED_APPROVAL_PENDING(2),
    SUPERVISED_APPROVAL_DENIED(3),
    UNKNOWN(4);

    companion object {
        @JvmStatic
        fun of(value: Int?): ChainShow = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
