/*
 * Runnable that carries a boolean flag to one of three BannerController actions chosen by index,
 * so the action can be posted and run later with the flag fixed at construction.
 */
package adsmanager.core.mediation;

public final class BannerRunnable implements Runnable {
  // selects which BannerController action run() performs
  public final int index;
  public final boolean flag;
  public final BannerController controller;

  public BannerRunnable(boolean flag, BannerController bannerController, int index) {
      this.index = index;
      this.flag = flag;
      this.controller = bannerController;
  }

  @Override // java.lang.Runnable
  public final void run() {
      switch (this.index) {
          case 0:
              BannerController.runPresentBanner(this.controller, this.flag);
              return;
          case 1:
              BannerController.runFullScreenAdDismissed(this.controller, this.flag);
              return;
          // Any index other than 0 or 1, including a negative one, runs the
          // full-screen-ad-displayed action.
          default:
              BannerController.runFullScreenAdDisplayed(this.controller, this.flag);
              return;
      }
  }
}
