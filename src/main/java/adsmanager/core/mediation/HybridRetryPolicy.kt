package adsmanager.core.mediation

import adsmanager.core.configuration.CacheConfig

/**
 * hybrid 재시도 대기 시간 계산.
 *
 * - retryCount 가 [CacheConfig.hybridImmediateRetryWindow] 이하: [CacheConfig.hybridFixedRetryDelayMs]
 *   (음수이거나, 네트워크 오류이면서 [CacheConfig.hybridNetworkErrorSkipsFixedDelay] 가 켜져 있으면 0)
 * - 그 이후: [CacheConfig.hybridRetryBaseDelayMs] 의 지수 백오프, 상한 [CacheConfig.hybridRetryMaxDelayMs]
 */
class HybridRetryPolicy(
    private val cacheConfig: CacheConfig,
) {
    fun nextCooldownMs(
        retryCount: Int,
        isConnectionError: Boolean,
    ): Long {
        val immediateRetryWindow = cacheConfig.hybridImmediateRetryWindow
        // With a window of 2 and a fixed delay of 1000, retries 0 to 2 each wait 1000 ms.
        if (retryCount <= immediateRetryWindow) {
            val fixedValue = cacheConfig.hybridFixedRetryDelayMs
            val retryWithinNetworkErrorWindow =
                isConnectionError && cacheConfig.hybridNetworkErrorSkipsFixedDelay
            // A negative fixed delay means an immediate retry.
            return if (fixedValue >= 0 && !retryWithinNetworkErrorWindow) {
                fixedValue
            } else {
                0L
            }
        }
        // 시프트 폭은 최대 30 으로 제한한다.
        val exp = minOf(retryCount - immediateRetryWindow - 1, 30)
        // With a window of 2 and a base of 1000, retry 3 waits 1000, retry 4 waits 2000, and retry
        // 5 waits 4000, up to the maximum.
        val shifted = cacheConfig.hybridRetryBaseDelayMs shl exp
        return minOf(shifted, cacheConfig.hybridRetryMaxDelayMs)
    }
}
