// Stand-in for the Facebook SDK's FeatureManager, R8-renamed to v_2 (not the real SDK):
// checkFeature keeps each feature's callback until the feature settings arrive.
package com.facebook.internal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class v_2 {
    private static final EnumMap<t_2, List<com.applovin.impl.sdk.A_2>> CALLBACKS = new EnumMap<>(t_2.class);

    private v_2() {
    }

    public static synchronized void a(com.applovin.impl.sdk.A_2 callback, t_2 feature) {
        List<com.applovin.impl.sdk.A_2> list = CALLBACKS.get(feature);
        if (list == null) {
            list = new ArrayList<>();
            CALLBACKS.put(feature, list);
        }
        list.add(callback);
    }
}
