/*
 * Creates or updates the BannerState for bannerId and then places its banner. Positions 0 and 1
 * use a square container centered on the right edge, positioned by positionRotatedBanner. Other
 * positions use a width by height container, top-right for position 3 and bottom-center otherwise.
 * The state is always updated, but no view is created until the manager is initialized. An
 * existing view with the same ad unit id only gets the new placement; otherwise a new view is
 * created and loaded.
 */
package com.eldatec.libs.jni;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Places and loads a banner ad.
 */
public final class BannerPlacementTask implements Runnable {
	public final AdsManagerWrapper manager;
	public final int bannerId;
	public final int position;
	public final float width;
	public final float height;
	public final float offsetX;
	public final float padding;
	public final String adUnitId;
	public final String placement;

	public BannerPlacementTask(final AdsManagerWrapper manager, final int bannerId, final int position,
												final float width, final float height, final float offsetX,
												final float padding, final String adUnitId, final String placement) {
		this.manager = manager;
		this.bannerId = bannerId;
		this.position = position;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.padding = padding;
		this.adUnitId = adUnitId;
		this.placement = placement;
	}

	@Override
	public final void run() {
		final BannerState state;
		// Reference the existing banner state or create a new one
		final BannerState existing = manager.banners.get(bannerId);
		if (existing != null)
			state = existing;
		else {
			state = new BannerState();
			// Every field set here except lastLoadTime is overwritten a few lines below.
			state.offsetX = 2.0f;
			state.width = 0.0f;
			state.height = 0.0f;
			state.padding = 0.0f;
			state.position = 0;
			state.enabled = false;
			state.lastLoadTime = 0;
			manager.banners.put(bannerId, state);
		}
		final boolean isMrec = position == 0 || position == 1;
		// Compared against the old values before they are overwritten; e.g. a 320x50 banner at
		// position 2 moved to position 0 differs in enabled and is torn down.
		boolean
			formatChanged = state.container != null
				&& (isMrec != state.enabled || width != state.width || height != state.height),
			isOnTablet = manager.tablet;
		state.width = width;
		state.height = height;
		state.offsetX = offsetX;
		state.padding = padding;
		state.position = position;
		state.enabled = isMrec;
		// If a banner is already present, destroy it to reconfigure the banner
		if (formatChanged)
			manager.destroyBannerView(state);
		if (isMrec) {
			state.placement = placement;
			if (!manager.initialized)
				return;
			// Check the screen dimensions if not on a tablet
			if (!isOnTablet && manager.autoRefreshEnabled) {
				final DisplayMetrics metrics = new DisplayMetrics();
				manager.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels;
				isOnTablet = (screenWidth > screenHeight ? screenWidth / screenHeight : screenHeight / screenWidth) > 1.78f;
				if (!isOnTablet)
					return;
			}
			// Same ad unit id keeps the view; it only gets the new placement and is repositioned,
			// not reloaded.
			if (state.adView != null && adUnitId.equals(state.adView.getAdUnitId())) {
				state.adView.setPlacement(placement);
				manager.positionRotatedBanner(state, state.adView);
			} else {
				// Ensure the container exists
				if (state.container == null) {
					state.container = new TouchBlockingLayout(manager.activity);
					state.container.setPadding(0, 0, 0, 0);
					state.container.setClickable(false);
					state.container.setFocusable(false);
					if (Build.VERSION.SDK_INT >= 28)
						state.container.setFitsSystemWindows(false);
					// Show or hide the container based on the global setting
					state.container.setVisibility(!manager.bannersReady ? 0 : 8);
					// Both sides use state.width, so height is ignored for this square container.
					final int size = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.width));
					// Almost fully transparent background
					state.container.setBackgroundColor(0x01000000);
					final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
					layoutParams.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
					((ViewGroup) manager.activity.findViewById(android.R.id.content)).addView(state.container, layoutParams);
				}
				manager.createBannerView(state, adUnitId, placement);
				manager.positionRotatedBanner(state, state.adView);
				manager.loadBannerAd(state, state.adView);
			}
			return;
		}
		state.placement = placement;
		// The placement is kept before this check, so a later call after initialization can use
		// it.
		if (!manager.initialized)
			return;
		final int width = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.width));
		final int height = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.height));
		final int margin = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.offsetX));
		// Only position 3 anchors to the top; every other non-square position anchors
		// bottom-center.
		final int gravity = state.position == 3 ? android.view.Gravity.TOP | android.view.Gravity.RIGHT : android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
		// Adjust the params for the new container size
		if (state.container != null) {
			final ViewGroup.LayoutParams params = state.container.getLayoutParams();
			if (params instanceof FrameLayout.LayoutParams) {
				final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
				// isOnTablet now just means the container is anchored at the top, which decides
				// whether the margin goes to top or bottom.
				isOnTablet = (gravity & android.view.Gravity.TOP) == android.view.Gravity.TOP;
				layoutParams.width = width;
				layoutParams.height = height;
				layoutParams.gravity = gravity;
				layoutParams.topMargin = isOnTablet ? margin : 0;
				layoutParams.bottomMargin = isOnTablet ? 0 : margin;
				layoutParams.leftMargin = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.offsetX));
				// The right margin adds padding: offsetX 8 and padding 4 give a left margin of 8
				// dp and a right margin of 12 dp, in pixels.
				layoutParams.rightMargin = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.offsetX + state.padding));
				state.container.setLayoutParams(layoutParams);
			}
		} else {
			// Create a new container with the specified dimensions and margins
			state.container = new TouchBlockingLayout(manager.activity);
			state.container.setPadding(0, 0, 0, 0);
			state.container.setClickable(false);
			state.container.setFocusable(false);
			if (Build.VERSION.SDK_INT >= 28)
				state.container.setFitsSystemWindows(false);
			// Show or hide the container based on the global setting
			state.container.setVisibility(!manager.bannersReady ? 0 : 8);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			layoutParams.gravity = gravity;
			if (state.position == 3)
				layoutParams.topMargin = margin;
			else
				layoutParams.bottomMargin = margin;
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = AppLovinSdkUtils.dpToPx(manager.activity, Math.round(state.offsetX + state.padding));
			((ViewGroup) manager.activity.findViewById(android.R.id.content)).addView(state.container, layoutParams);
		}
		// Unlike the square path, a new view here is attached with attachBannerView rather than
		// positionRotatedBanner.
		if (state.adView != null && adUnitId.equals(state.adView.getAdUnitId()))
			state.adView.setPlacement(placement);
		else {
			manager.createBannerView(state, adUnitId, placement);
			AdsManagerWrapper.attachBannerView(state, state.adView);
			manager.loadBannerAd(state, state.adView);
		}
	}
}
