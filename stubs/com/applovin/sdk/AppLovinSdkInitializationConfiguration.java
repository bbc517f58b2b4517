/* Stand-in for AppLovin's AppLovinSdkInitializationConfiguration (not the real SDK): the ad unit ids
   that AppLovinSdk's stand-in reads; the mediation provider and test devices are taken and not kept. */
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
    private final List<String> adUnitIds;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        this.adUnitIds = builder.adUnitIds;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public List<String> getAdUnitIds() {
        return adUnitIds;
    }

    public static final class Builder {
        private final String sdkKey;
        private List<String> adUnitIds = new ArrayList<>();

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> testDeviceAdvertisingIds) {
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = new ArrayList<>(adUnitIds);
            return this;
        }

        /** Throws IllegalArgumentException without an SDK key. */
        public AppLovinSdkInitializationConfiguration build() {
            if (sdkKey == null || sdkKey.isEmpty()) {
                throw new IllegalArgumentException("No SDK key specified");
            }
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
