/*
 * Runnable that passes one WildAdInfo to a BannerController floored-ad handler when run.
 */
package adsmanager.core.mediation;

public final class BannerAdInfoRunnable implements Runnable {
  // 0 = ad loaded, 1 = ad displayed; chosen by constructor argument order
  public final int index;
  public final WildAdInfo adInfo;
  public final BannerController controller;

  /**
   * Controller first, then ad info: run calls runFlooredAdLoaded.
   */
  public BannerAdInfoRunnable(BannerController bannerController, WildAdInfo wildAdInfo) {
      this.index = 0;
      this.controller = bannerController;
      this.adInfo = wildAdInfo;
  }

  /**
   * Ad info first, then controller: run calls runFlooredAdDisplayed. Swapping the argument order
   * at a call site silently swaps the handler.
   */
  public BannerAdInfoRunnable(WildAdInfo wildAdInfo, BannerController bannerController) {
      this.index = 1;
      this.adInfo = wildAdInfo;
      this.controller = bannerController;
  }

  @Override // java.lang.Runnable
  public final void run() {
      WildAdInfo wildAdInfo = this.adInfo;
      BannerController bannerController = this.controller;
      switch (this.index) {
          case 0:
              BannerController.runFlooredAdLoaded(bannerController, wildAdInfo);
              return;
          default:
              BannerController.runFlooredAdDisplayed(bannerController, wildAdInfo);
              return;
      }
  }
}
