package com.moloco.sdk.internal.error.crash.data.network

import J0.p_2

import cc.m_2

/**
 * Applies [value] to a receiver chosen by [kind]: the Sentry auth header, semantics properties,
 * or the Content-Encoding header.
 */
class SentryHeaderSetter(
    private val value: String,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val req = p1
        // The receiver must match kind, or the cast throws ClassCastException. Any kind other than
        // 0 or 1 sets Content-Encoding.
        when (kind) {
            0 -> (req as m_2).o("X-Sentry-Auth", value)
            1 -> {
                val semantics = req as J0.g_2
                p_2.a(semantics, value)
                p_2.c(semantics, value)
            }
            else -> (req as m_2).o("Content-Encoding", value)
        }
    }
}
