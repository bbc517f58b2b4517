package adsmanager.core.configuration

import kotlinx.serialization.Serializable

// MARK: - Log Level
@Serializable
enum class LogLevel { ERROR, DEBUG, INFO, WARNING }
