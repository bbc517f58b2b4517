/*
 * Runnable that runs one argument-free BannerController action on the controller given at
 * construction. The index picks among ad-loaded handling, a memory-limit check, a load with a bid
 * ceiling, destroy, a layout update, hide, a move to the host and settling the system bars.
 */
package adsmanager.core.mediation;

public final class BannerCallbackRunnable implements Runnable {
  // selects which BannerController action run() performs
  public final int index;
  public final BannerController controller;

  public BannerCallbackRunnable(BannerController bannerController, int index) {
      this.index = index;
      this.controller = bannerController;
  }

  @Override // java.lang.Runnable
  public final void run() {
      switch (this.index) {
          case 0:
              BannerController.runAdLoaded(this.controller);
              return;
          case 1:
              BannerController.runCheckMemoryLimit(this.controller);
              return;
          case 2:
              BannerController.runLoadWithBidCeiling(this.controller);
              return;
          case 3:
              BannerController.runDestroyBanner(this.controller);
              return;
          case 4:
              BannerController.runUpdateLayout(this.controller);
              return;
          case 5:
              BannerController.runHideBanner(this.controller);
              return;
          case 6:
              BannerController.runMoveBannerToHost(this.controller);
              return;
          // Indices outside 0 to 6 all run the system-bar settling action, and no index is
          // rejected.
          default:
              BannerController.runSettleSystemBars(this.controller);
              return;
      }
  }
}
