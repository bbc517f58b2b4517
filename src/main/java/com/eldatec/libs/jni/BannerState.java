/*
 * Mutable record for one banner in manager.banners: requested geometry, placement, current view
 * and container.
 */
package com.eldatec.libs.jni;

import com.applovin.mediation.ads.MaxAdView;

public final class BannerState {
	public float offsetX;
	public float padding;
	public float width;
	public float height;
	public int position;
	/**
	 * True when the last requested position was 0 or 1.
	 */
	public boolean enabled;
	public volatile long lastLoadTime;
	public String placement;
	public MaxAdView adView;
	public TouchBlockingLayout container;
}
