package torsavik

/** Whether the last age-signals request has answered. */
enum class FlowType {
    PENDING,
    RESOLVED,
}
