/* Stand-in for AppLovin's AppLovinSdkConfiguration (not the real SDK): what initialization found. */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
