/*
 * Suspends while the full-screen adapter runs its internal ad load.
 */
package headless

import adsmanager.core.mediation.headless.HeadlessFullScreenAdAdapter

internal suspend fun HeadlessFullScreenLoader(adapter: HeadlessFullScreenAdAdapter) {
    return adapter.loadInternal()
}
