/*
 * Suspends while the adapter shows its ad for the given placement id.
 */
package headless

import adsmanager.core.mediation.headless.HeadlessFullScreenAdAdapter

internal suspend fun HeadlessFullScreenDisplayer(adapter: HeadlessFullScreenAdAdapter, placementId: String){

    return adapter.showInternal(placementId)
}
