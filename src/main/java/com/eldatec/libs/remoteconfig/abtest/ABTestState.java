/*
 * Tracks which A/B tests were joined and which were skipped, each in a map keyed by test name.
 * joinTests files a config's tests as joined and drops them from skipped. skipTests files every
 * test of a config that is not already joined as skipped. Calling joinTests before skipTests
 * therefore keeps joined tests out of the skipped set.
 */
package com.eldatec.libs.remoteconfig.abtest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ABTestState {

    private Map<String, ABTest> joinedTests = new HashMap();
    private Map<String, ABTest> skippedTests = new HashMap();

    public final Collection getJoinedTests() {
        // The returned collection is the map's live values view, so later joins show up in it.
        return joinedTests.values();
    }

    public final Collection getSkippedTests() {
        return skippedTests.values();
    }

    public final void joinTests(ABTestConfig config) {
        // Throws if the config's list is null. A later test with a name already present replaces
        // the earlier entry.
        for (ABTest test : (List<ABTest>) config.getTests()) {
            joinedTests.put(test.getName(), test);
            skippedTests.remove(test.getName());
        }
    }

    // Tests not joined are kept as skipped, marked by a negative version.
    public final void skipTests(ABTestConfig config) {
        ArrayList arrayList = new ArrayList(config.getTests());
        // removeAll matches by ABTest.equals, so a test is excluded whenever a joined test shares
        // its name, whatever its version.
        arrayList.removeAll(joinedTests.values());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ABTest test = (ABTest) it.next();
            // This changes the same ABTest object the config's list holds. Taking abs before
            // negating keeps a skipped version negative, so 3 and -3 both become -3.
            test.setVersion(-Math.abs(test.getVersion()));
            skippedTests.put(test.getName(), test);
        }
    }
}
