/*
 * Supplies wall-clock time and measures elapsed time, never returning a negative result.
 */
package com.brirarix.libs.ads.core.core.infrastructure

import com.brirarix.libs.ads.core.core.domain.Timer

internal class DefaultTimer : Timer {

    override fun currentTimeMillis() = System.currentTimeMillis()

    override fun elapsedTimeInMillis(timeInMillis: Long): Long {

        val currentTimeInMillis = currentTimeMillis()
        // A timestamp in the future yields 0. For 5000, the result is 0 when now is 3000 and 3000
        // when now is 8000.
        return if (timeInMillis > currentTimeInMillis) {
            0
        } else {
            currentTimeInMillis - timeInMillis
        }

    }

}
