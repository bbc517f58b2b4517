/* Stand-in for the Singular SDK's SingularConfig (not the real SDK): holds the settings that
   Singular.init logs. */
package com.singular.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only collects settings for toString; the secret and overrideExisting arguments are ignored,
 * though the real SDK uses them.
 */
public class SingularConfig {
    private final String apiKey;
    private String customUserId;
    private String facebookAppId;
    private final Map<String, String> globalProperties = new LinkedHashMap<>();

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        return this;
    }

    public SingularConfig withGlobalProperty(String key, String value, boolean overrideExisting) {
        globalProperties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "SingularConfig{apiKey=" + apiKey + ", customUserId=" + customUserId
                + ", facebookAppId=" + facebookAppId + ", globalProperties=" + globalProperties + "}";
    }
}
