/*
 * Package-private contract for analytics backends: session start and end tied to an Activity,
 * screen tracking, and event sending whose overloads add string parameters, a free parameter list
 * and a long market value.
 */
package com.eldatec.libs.analytics;

import android.app.Activity;

import java.util.List;
import java.util.Map;

interface AnalyticsInterface {
	public void startSession(Activity activity);
	public void endSession(Activity activity);
	public void trackScreen(String screenName);
	public void sendEvent(String eventName);
	public void sendEvent(String eventName, Map<String, String> params);
	public void sendEvent(String eventName, Map<String, String> params, List<String> freeParams);
	public void sendEvent(String eventName, Map<String, String> params, List<String> freeParams, long marketValue);
}
