package com.beltatia.consentmanagement

/** Why a consent flow did not reach a decision. */
interface ConsentError {
    val message: String
}
