package abtest;

import com.eldatec.libs.remoteconfig.abtest.ABTest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the parameters passed with remote config requests.
 */
public final class AttributeMapBuilder {

    /**
     * 0 expects an ABTestManager as source; any other kind expects a String tenant id.
     */
    public final int kind;
    public final Object source;

    public AttributeMapBuilder(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    // kind 0: versions of all joined and skipped A/B tests; otherwise: tenant and scope
    public final HashMap<String, String> buildParams() {
        final ArrayList<ABTest> tests = new ArrayList<>();
        final HashMap<String, String> params;

        switch (kind) {
            case 0:
                final ABTestManager manager = (ABTestManager) source;
                tests.addAll(manager.state.getJoinedTests());
                // Skipped tests are reported too. A name present in both lists keeps the skipped
                // test's version, because it is put last.
                tests.addAll(manager.state.getSkippedTests());

                params = new HashMap<String, String>();
                for (ABTest test : tests) {
                    // Keys are wrapped per test; for example, a test "onboarding" at version 2
                    // gives abt[onboarding] = "2".
                    params.put(
                        "abt[" + test.getName() + "]",
                        String.valueOf(test.getVersion()));
                }
                break;
            default:
                final String tenantId = (String) source;

                params = new HashMap<String, String>();
                params.put("tenant_id", tenantId);
                params.put("scope_name", "client-config");
        }

        return params;
    }

}
