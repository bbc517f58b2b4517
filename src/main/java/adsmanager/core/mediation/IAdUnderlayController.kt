package adsmanager.core.mediation

import android.content.Context

/**
 * 광고 노출 중 underlay 를 제어하는 계약.
 */
interface IAdUnderlayController {
    /**
     * underlay 를 연다. [onClosed] 는 생략할 수 있다.
     */
    fun open(
        context: Context,
        gateTimeoutMs: Int,
        onShown: () -> Unit,
        onClosed: (() -> Unit)? = null,
    )

    fun startCountdown()

    fun cancelFallbacks()

    fun close()

    fun scheduleFirstAdEndFallback()

    fun scheduleSecondAdStartFallback()
}
