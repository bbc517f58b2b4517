package com.beltatia.torsavik_unity

/** Receives the result of TorsaVikUnityBridge.requestAgeSignals (-1 stands for an absent value). */
interface ITorsaVikCallback {
    fun OnRequestAgeSignalsSuccess(ageLower: Int, ageUpper: Int, verificationStatus: Int)

    fun OnRequestAgeSignalsFailure(errorCode: Int, message: String?)
}
