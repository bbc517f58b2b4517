package torsavik

/** The backend environment the configuration is read from; [value] goes into the request. */
enum class Environment(val value: String) {
    DEVELOPMENT("development"),
    STAGING("staging"),
    PRODUCTION("production"),
}
