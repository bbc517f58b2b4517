/*
 * Wraps a list of ProviderDescription entries as one value with data-class equality.
 */
package com.brirarix.libs.ads.core.core.infrastructure.providers

data class ProvidersResource(val providers: List<ProviderDescription>)
