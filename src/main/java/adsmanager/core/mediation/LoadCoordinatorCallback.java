/*
 * Single-argument callback that starts a load for the held full-screen ad and returns whatever the
 * chosen coordinator's startLoad returns.
 */
package adsmanager.core.mediation;

import adsmanager.core.mediation.nefta.BeldeLiaCoordinator;

import kotlin.jvm.functions.Function1;

import loading.AdLoaderHandle;

public final class LoadCoordinatorCallback implements Function1 {
  // 0 = hybrid coordinator, otherwise Nefta coordinator
  public final int index;
  public final IWildFullScreenAd ad;

  public LoadCoordinatorCallback(IWildFullScreenAd wildFullScreenAd, int index) {
    this.index = index;
    this.ad = wildFullScreenAd;
  }

  @Override
  public final Object invoke(Object value) {
    switch (this.index) {
      case 0:
        // The argument is cast to the loader type of its branch, so an AdLoaderHandle with index
        // 0, or an AdUnitLoader with any other index, throws ClassCastException.
        return HybridLoadCoordinator.startLoad(this.ad, (AdUnitLoader) value);
      default:
        return BeldeLiaCoordinator.startLoad(this.ad, (AdLoaderHandle) value);
    }
  }
}
