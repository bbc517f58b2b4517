/*
 * Layout-change listener that forwards every callback to one of two BannerController handlers
 * chosen by index at construction, passing the view and its new and old bounds unchanged.
 */
package adsmanager.core.mediation;

import android.view.View;

public final class BannerLayoutChangeListener implements View.OnLayoutChangeListener {
  // 0 = banner layout change, otherwise banner frame size change
  public final int index;
  public final BannerController controller;

  public BannerLayoutChangeListener(BannerController bannerController, int index) {
      this.index = index;
      this.controller = bannerController;
  }

  @Override // android.view.View.OnLayoutChangeListener
  public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      switch (this.index) {
          case 0:
              // All nine arguments pass through in the platform's order, the new left, top, right
              // and bottom followed by the old ones, so handlers receive raw edges, not widths or
              // heights.
              BannerController.runBannerLayoutChange(this.controller, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
              return;
          default:
              BannerController.runBannerFrameSizeChange(this.controller, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
              return;
      }
  }
}
