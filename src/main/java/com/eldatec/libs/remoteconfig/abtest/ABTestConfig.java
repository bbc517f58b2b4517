/*
 * Carries the list of A/B tests received as custom remote config data. Merging replaces the whole
 * list instead of combining entries.
 */
package com.eldatec.libs.remoteconfig.abtest;

import com.eldatec.libs.remoteconfig.RemoteConfigCustomDataType;

import java.util.List;

public class ABTestConfig implements RemoteConfigCustomDataType {

    private List<ABTest> tests;

    // Takes over the other config's tests only when it has a list.
    @Override
    public final void mergeData(Object obj) {
        // The cast throws for any argument that is not an ABTestConfig, and reading the field
        // throws on a null argument.
        List<ABTest> list = ((ABTestConfig) obj).tests;
        if (list != null) {
            tests = list;
        }
    }

    public final List getTests() {
        return tests;
    }

    public final boolean hasTests() {
        List<ABTest> list = tests;
        // getTests may return null, so callers can check this before iterating it.
        return (list == null || list.isEmpty()) ? false : true;
    }
}
