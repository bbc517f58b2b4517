/*
 * Immutable record of one billing product's sku, prices, name, currency and type.
 */
package com.eldatec.libs.billing

import billing.BillingType

data class ProductInfo(
    val sku: String,
    val price: String,
    val microsPrice: Long,
    val name: String?,
    val currencyCode: String?,
    val productType: BillingType?
)
