/*
 * Holds the settings for the ANR check: whether it runs, how long to wait for the main thread, how
 * often to test, which analytics event key to send, and whether to log the full stack. The
 * constructor replaces any null argument with a default. mergeData overlays the non-null values of
 * another instance onto this one. The time getters return milliseconds by multiplying the stored
 * seconds by 1000.
 */
package com.eldatec.libs.analytics.anrsupervisor;

import com.eldatec.libs.remoteconfig.RemoteConfigCustomDataType;

public class AnrSupervisorConfig implements RemoteConfigCustomDataType<AnrSupervisorConfig> {

    /**
     * These are the defaults used by the no-argument constructor and in place of null arguments:
     * enabled, 5 s timeout, 1 s interval, key "anr" and no full stack.
     */
    private static final Boolean ENABLE = true;
    private static final Integer RESPONSE_TIMEOUT_SEC = 5;
    private static final Integer TEST_INTERVAL_SEC = 1;
    private static final String ANR_EVENT_KEY = "anr";
    private static final Boolean LOG_FULL_STACK = false;

    private Boolean enable;
    private Boolean logFullStack;
    private Integer testIntervalInSec;
    private Integer responseTimeoutInSec;
    private String eventKey;

    public AnrSupervisorConfig() {
        this(ENABLE,
                LOG_FULL_STACK,
                RESPONSE_TIMEOUT_SEC,
                TEST_INTERVAL_SEC,
                ANR_EVENT_KEY);
    }

    public AnrSupervisorConfig(Boolean enable, Boolean logFullStack, Integer responseTimeoutInSec, Integer testIntervalInSec, String eventKey) {
        // The parameters are defaulted before the fields are assigned, so every field ends up
        // non-null. For example, new AnrSupervisorConfig(null, null, 10, null, null) gives
        // enabled, a 10 s timeout and a 1 s interval.
        enable = enable == null ? ENABLE : enable;
        logFullStack = logFullStack == null ? LOG_FULL_STACK : logFullStack;
        responseTimeoutInSec = responseTimeoutInSec == null ? RESPONSE_TIMEOUT_SEC : responseTimeoutInSec;
        testIntervalInSec = testIntervalInSec == null ? TEST_INTERVAL_SEC : testIntervalInSec;
        eventKey = eventKey == null ? ANR_EVENT_KEY : eventKey;

        this.enable = enable;
        this.logFullStack = logFullStack;
        this.responseTimeoutInSec = responseTimeoutInSec;
        this.testIntervalInSec = testIntervalInSec;
        this.eventKey = eventKey;
    }

    public String getAnrEventKey() {
        return eventKey;
    }

    public Integer getResponseTimeout() {
        // Converts seconds to milliseconds for wait() and sleep(), so the default of 5 gives 5000.
        return responseTimeoutInSec * 1000;
    }

    public Integer getResponseTimeoutInSec() {
        return responseTimeoutInSec;
    }

    public Integer getTestInterval() {
        return testIntervalInSec * 1000;
    }

    public boolean isEnabled() {
        return enable;
    }

    @Override
    public void mergeData(AnrSupervisorConfig newData) {
        if (newData.enable != null)
            this.enable = newData.enable;

        if (newData.responseTimeoutInSec != null)
            this.responseTimeoutInSec = newData.responseTimeoutInSec;

        if (newData.testIntervalInSec != null)
            this.testIntervalInSec = newData.testIntervalInSec;

        if (newData.eventKey != null)
            this.eventKey = newData.eventKey;

        if (newData.logFullStack != null)
            this.logFullStack = newData.logFullStack;
    }

    public boolean shouldLogFullStack() {
        return logFullStack;
    }
}
