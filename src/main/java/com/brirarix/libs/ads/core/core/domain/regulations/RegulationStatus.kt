/*
 * Maps true to 3 and false to 4 for exchange.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

fun Boolean.toGdprExchangeValue(): Int = if (this) 3 else 4
