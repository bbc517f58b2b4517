/*
 * Test double for the platform wrapper. Its getters return fixed identity and session values, its
 * setters ignore their input, and each analytics event is appended to events as one string.
 */
package adsmanager.core;

import adsmanager.core.api.IPlatformWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records the analytics events sent through it. */
public class TestPlatform implements IPlatformWrapper {
    public final List<String> events = new ArrayList<>();

    @Override public String getFirstInstallId() { return "fiu-1"; }
    @Override public void setFirstInstallId(String value) { }
    @Override public int getActivateDateTimestamp() { return 0; }
    @Override public void setActivateDateTimestamp(int timestamp) { }
    @Override public boolean isFirstSession() { return false; }
    @Override public int getSessionCount() { return 3; }
    @Override public void setSessionCount(int count) { }
    @Override public void sendAnalyticsEvent(String name, Map<String, String> parameters) {
        // Name, a space, then the map's toString, e.g. "ad_shown {placement=main}".
        events.add(name + " " + parameters);
    }
}
