/*
 * Gives the host and port from which the gRPC configuration channel is built.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

class ConfigurationClientConfig(
        val url: String,
        val port: Int
)
