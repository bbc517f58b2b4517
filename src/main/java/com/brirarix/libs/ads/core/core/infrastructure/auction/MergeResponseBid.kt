/*
 * Holds one bid's identifiers, provider, impression payload, keywords and merge payload.
 */
package com.brirarix.libs.ads.core.core.infrastructure.auction

class MergeResponseBid(
        val id: String,
        val providerId: String,
        val impressionPayload: String,
        val keywords: String,
        val payload: MergeResponsePayload
)
