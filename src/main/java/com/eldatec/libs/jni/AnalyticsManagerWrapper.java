/*
 * Bridges the native analytics calls onto an AnalyticsManager and the Singular SDK. Sends made
 * before startSession builds the manager are kept as runnables, but only once enableSession has
 * set consent, and are replayed on a background thread. trackEvent goes to Singular alone and
 * waits in its own queue until startSingularSession, reached from enableSession, finds consent and
 * the keys stored by startSession. Attributes from mapAttribute are copied into each analytics
 * request header.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.cyrator.blockcraft.R;
import com.facebook.appevents.AppEventsLogger;
import com.localytics.android.SupportedPlatforms;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.eldatec.libs.analytics.AnalyticsHeaderModifier;
import com.eldatec.libs.analytics.AnalyticsInfoRetriever;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.JNIUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnalyticsManagerWrapper implements AnalyticsManagerJNI {
	private FirebaseCrashlyticsWrapper firebase;
	private AnalyticsManager analytics;

	public Activity activity;
	/**
	 * Set only by enableSession; it gates both the event queue in saveEvent and the Singular
	 * start.
	 */
	private boolean consent = false;
	private boolean debug = false;
	
	private boolean adjustStarted = false;
	/**
	 * Becomes true only at the end of startSingularSession; until then trackEvent queues and the
	 * lifecycle hooks skip Singular.
	 */
	private boolean singularStarted = false;
	
	/**
	 * Read live by the header modifier on each request, so later mapAttribute or clearAttributes
	 * calls change the headers of subsequent requests rather than a snapshot.
	 */
	public Map<String, String> attributes = new HashMap<>();

	private String publicId;
	private String singularKey;
	private String singularSecret;
	
	/**
	 * Guarded by its own monitor; holds sends made while analytics is null, replayed in insertion
	 * order.
	 */
	private List<Runnable> savedEvents = new LinkedList<>();
	private List<String> savedSingularEvents = new LinkedList<>();
	
	/**
	 * A local flag only; it is never passed to the analytics manager.
	 */
	private boolean active = false;
	
	public AnalyticsManager getAnalytics() {
		return analytics;
	}

	public AnalyticsManagerWrapper(Activity activity, boolean debug, FirebaseCrashlyticsWrapper crashlytics) {
		this.debug = debug;
		this.activity = activity;
		this.firebase = crashlytics;
	}
	
	@Override
	public void startSession(String flurryId, final String singularKey, final String singularSecret, final String publicId) {
		// Stored for startSingularSession, which this method does not call, so enableSession must
		// run after this for Singular to start.
		this.singularKey = singularKey;
		this.singularSecret = singularSecret;
		this.publicId = publicId;
		// Initialize the Analytics Manager
		analytics = AnalyticsManager.init(activity, GDPRHelper.getInstance())
				.withDebug(debug)
				.withTopaz(true)
				.withPlatform(SupportedPlatforms.GOOGLE)
				.finishInit();

		analytics.addHeaderModifier(new AnalyticsHeaderModifier() {
			@Override
			public void editHeader(Map<String, String> headers) {
				headers.putAll(attributes);
			}
		});
		
		// Runs after analytics is assigned because the private startSession does nothing while
		// analytics is null.
		startSession();
		
		Logger.info("Configured analytics session with flurry ID: " + flurryId + ".");
		// Replays anything queued before the manager existed; this call returns at once and the
		// replay runs on its own thread.
		sendSavedEvents();
	}
	
	@Override
	public void enableSession() {
		Logger.info("[Singular] enableSession() called - consent granted, attempting to start Singular");
		consent = true;
		startSingularSession();
	}
	
	@Override
	public void mapAttribute(String key, byte[] value) {
		// A repeated key replaces its earlier value.
		attributes.put(key, JNIUtils.safeConvert(value));
	}
	
	@Override
	public void clearAttributes() {
		attributes.clear();
	}
	
	@Override
	public void sendEvent(final String event) {
		// With no manager yet, the send is deferred as a runnable that reads analytics at replay
		// time; saveEvent drops it when consent is false.
		if (analytics != null) {
			analytics.sendEvent(event);
		} else {
			saveEvent(new Runnable() {
				@Override
				public void run() {
					analytics.sendEvent(event);
				}
			});
		}
		Logger.debug("Sent event: " + event + ".");
	}

	@Override
	public void sendEvent(final String event, final Map<String, ?> params) {
		if (analytics != null) {
			// When deferred, params are converted only at replay, so changes made to the map
			// before then are what gets sent.
			analytics.sendEvent(event, JNIUtils.safeConvert(params));
		} else {
			saveEvent(new Runnable() {
				@Override
				public void run() {
					analytics.sendEvent(event, JNIUtils.safeConvert(params));
				}
			});
		}
		Logger.debug("Sent event: " + event + " / " + params + ".");
	}

	@Override
	public void sendOneTimeEvent(final String event) {
		if (analytics != null) {
			analytics.sendEventOnce(event);
		} else {
			saveEvent(new Runnable() {
				@Override
				public void run() {
					analytics.sendEventOnce(event);
				}
			});
		}
		Logger.debug("Sent one time event: " + event + ".");
	}

	@Override
	public void sendOneTimeEvent(final String event, final Map<String, byte[]> params) {
		if (analytics != null) {
			analytics.sendEventOnce(event, JNIUtils.safeConvert(params));
		} else {
			saveEvent(new Runnable() {
				@Override
				public void run() {
					analytics.sendEventOnce(event, JNIUtils.safeConvert(params));
				}
			});
		}
		Logger.debug("Sent one time event: " + event + " / " + params + ".");
	}
	
    @Override
	public void trackEvent(String event) {
		// Only send to Singular
		if (singularStarted) {
			Singular.event(event);
			Logger.debug("[Singular] Event sent: " + event);
		} else {
			// Queue event until Singular is ready (will be sent after consent is granted)
			synchronized (savedSingularEvents) {
				savedSingularEvents.add(event);
				Logger.info("[Singular] Event queued (SDK not initialized): " + event + " (queue size: " + savedSingularEvents.size() + ")");
			}
		}
	}
	
	public void onActivityResume() {
		// Notify Singular of the resume event.
		if (singularStarted) {
			Singular.onActivityResumed();
		}
	}
	
	public void onActivityPause() {
		// Notify Singular of the pause event.
		if (singularStarted) {
			Singular.onActivityPaused();
		}
	}

	@Override
	public String getAdvertisingId() {
		return AnalyticsInfoRetriever.getAdvertisingId(activity);
	}

	@Override
	public String getFirstInstallId() {
		return AnalyticsInfoRetriever.getFirstInstallId(activity);
	}

	@Override
	public String getActivationDate() {
		return AnalyticsInfoRetriever.getActivationDate(activity);
	}

	private void saveEvent(Runnable runnable) {
		// Before enableSession has set consent, deferred events are discarded rather than queued.
		if (!consent) {
			return;
		}
		synchronized (savedEvents) {
			savedEvents.add(runnable);
		}
	}

	private void sendSavedEvents() {
		// Checked without the lock as a quick exit; the thread re-checks analytics under the lock.
		if (savedEvents.isEmpty()) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The lock is held through the whole replay, blocking saveEvent; if analytics is
				// still null the queue is kept for a later call.
				synchronized (savedEvents) {
					if (analytics != null) {
						for (Runnable runnable : savedEvents) {
							runnable.run();
						}
						savedEvents.clear();
					}
				}
			}
		});
		t.start();
	}

	private void startSingularSession() {
		Logger.info("[Singular] startSingularSession() called - checking prerequisites...");
		
		// Each guard returns early, so calling this before consent, a second time, or before
		// startSession stored the keys has no effect.
		if (!consent) {
			Logger.info("[Singular] Consent not given. Singular session not started.");
			return;
		}

		if (singularStarted) {
			Logger.info("[Singular] Singular session already started.");
			return;
		}
		
		if (singularKey == null || singularSecret == null) {
			Logger.info("[Singular] Singular keys not set. Singular session not started.");
			return;
		}
		
		Logger.info("[Singular] All prerequisites met. Initializing Singular SDK...");
		Logger.info("[Singular] Singular Key: " + singularKey);
		Logger.info("[Singular] Public ID: " + publicId);
		
		SingularConfig config = new SingularConfig(singularKey, singularSecret);
		config.withCustomUserId(publicId);
		config.withFacebookAppId(activity.getString(R.string.facebook_app_id));

		// A missing or blank Meta anonymous ID leaves fbAnon unset.
		String metaAnon;
		try {
			// A null result throws on trim and lands in the catch, so it is treated like any other
			// failure.
			metaAnon = AppEventsLogger.getAnonymousAppDeviceGUID(activity.getApplicationContext()).trim();
			if (metaAnon.isEmpty()) {
				metaAnon = null;
			}
		} catch (Exception e) {
			Logger.warn("[Singular] Meta anonymous ID unavailable", e);
			metaAnon = null;
		}
		if (metaAnon != null) {
			config.withGlobalProperty("fbAnon", metaAnon, true);
		}

		Singular.init(activity, config);
		Singular.setGlobalProperty("fiu", AnalyticsInfoRetriever.getFirstInstallId(activity), true);
		Singular.unsetCustomUserId();
		Singular.setCustomUserId(publicId);
		// singularStarted is still false here, so this event is queued and replayed below after
		// the other queued events.
		trackEvent("ConfigureFBAnon");

		Map<String, String> payload = new HashMap<>();
		// With no anonymous ID the payload carries an empty string rather than leaving the key out.
		payload.put("anonId", metaAnon != null ? metaAnon : "");
		payload.put("init", "automatic");
		// Goes through the analytics manager, not Singular; if analytics is still null it is
		// queued, since consent is already true here.
		sendEvent("singular:ConfigureFBAnon", payload);

		// Must be set before sendSavedSingularEvents, which otherwise warns and returns without
		// draining.
		singularStarted = true;
		Logger.info("[Singular] \u2713 Singular SDK initialized successfully!");
		
		sendSavedSingularEvents();
	}
	
	private void sendSavedSingularEvents() {
		synchronized (savedSingularEvents) {
			if (savedSingularEvents.isEmpty()) {
				return;
			}
			
			if (!singularStarted) {
				Logger.warn("[Singular] Cannot send queued events - SDK not initialized");
				return;
			}
			
			Logger.info("[Singular] Sending " + savedSingularEvents.size() + " queued event(s)...");
			
			// Sends in insertion order, e.g. queued A and B followed by ConfigureFBAnon go out as
			// A, B, ConfigureFBAnon.
			for (String event : savedSingularEvents) {
				Singular.event(event);
				Logger.debug("[Singular] Queued event sent: " + event);
			}
			savedSingularEvents.clear();
			Logger.info("[Singular] \u2713 All queued events sent successfully");
		}
	}
	
	public void onActivityStart() {
		startSession();
		sendSavedEvents();
	}
	
	public void onActivityStop() {
		endSession();
	}
	
	private void startSession() {
		// Before startSession this is a no-op; the active check keeps a second open from logging
		// again.
		if (analytics != null && !active) {
			active = true;
			Logger.info("Started new analytics session.");
		}
	}
	
	private void endSession() {
		if (analytics != null && active) {
			active = false;
			Logger.info("Closed current analytics session.");
		}
	}
}
