/* Stand-in for Singular's SingularAdData (not the real SDK): ad revenue as a JSON object. */
package com.singular.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps revenue fields as JSON keys through chained with calls; any JSONException, such as a NaN
 * revenue, becomes IllegalArgumentException.
 */
public class SingularAdData extends JSONObject {
    public SingularAdData(String adPlatform, String currency, double revenue) {
        put("ad_platform", adPlatform);
        put("ad_currency", currency);
        put("ad_revenue", revenue);
    }

    public SingularAdData withAdType(String adType) {
        put("ad_type", adType);
        return this;
    }

    public SingularAdData withNetworkName(String networkName) {
        put("ad_network_name", networkName);
        return this;
    }

    public SingularAdData withAdUnitId(String adUnitId) {
        put("ad_unit_id", adUnitId);
        return this;
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject put(String name, double value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
