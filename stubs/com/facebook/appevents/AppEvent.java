// Stand-in for the Facebook SDK's AppEvent (not the real SDK): a named app event.
package com.facebook.appevents;

public final class AppEvent {
    private final String name;

    public AppEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
