/*
 * Price value whose equality compares price, microsPrice and currencyCode. hashCode mixes the same
 * three fields, so equal instances hash alike, and toString prints them in that order.
 */
package app.billing

import adsmanager.core.configuration.ViewStringUtils

import com.google.android.gms.internal.play_billing.K0_2

data class PriceInfo(
    val microsPrice: Long,
    val price: String?,
    val currencyCode: String?
) {

    /**
     * The same instance short-circuits to true; a non-PriceInfo or null gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is PriceInfo) {
                if (price == other.price && microsPrice == other.microsPrice && currencyCode == other.currencyCode) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val hash = K0_2.e((price?.hashCode() ?: 0) * 31, 31, microsPrice)
        return hash + (currencyCode?.hashCode() ?: 0)
    }

    override fun toString(): String =
        ViewStringUtils.appendAndBuild(
            StringBuilder("PriceInfo(price=").append(price)
                .append(", microsPrice=").append(microsPrice).append(", currencyCode="),
            currencyCode,
            ")"
        )
}
