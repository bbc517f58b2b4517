/*
 * Holds the exchange host and port used to open the gRPC channel.
 */
package com.brirarix.libs.ads.core.core.infrastructure.auction

class ExchangeClientConfig constructor(
    val url: String,
    val port: Int
)
