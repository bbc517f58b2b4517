package com.eldatec.libs.billing.google.verifier

/**
 * The receipt-verification server's verdict on a receipt. Only VALID counts, and only with a
 * signed answer; ERROR leaves the purchase unverified, to be tried again.
 */
enum class VerifierCode {
    VALID,
    INVALID,
    ERROR
}
