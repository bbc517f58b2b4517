package abtest;

import app.analytics2.MapContributor;
import app.input.PointerEventHandler;
import com.eldatec.libs.jni.AnalyticsManagerWrapper;
import com.eldatec.libs.remoteconfig.abtest.ABTest;
import com.eldatec.libs.remoteconfig.abtest.ABTestManager;

import java.util.Collection;
import java.util.HashMap;

/**
 * Adds parameters to the given map; which ones depends on the kind of source.
 */
public final class ParamCollector implements MapContributor {

    /**
     * Selects how fill reads source: 0 expects an ABTestManager, 1 an AnalyticsManagerWrapper,
     * anything else a PointerEventHandler; a mismatched pair fails with ClassCastException.
     */
    public final int kind;
    public final Object source;

    public ParamCollector(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    // kind 0: joined A/B tests of an ABTestManager, 1: attributes of the
    // analytics wrapper, otherwise: the paying-user flag
    @Override public final void fill(HashMap<String, String> params) {
        switch (kind) {
            case 0:
                final Collection<ABTest> joinedTests = (Collection<ABTest>) ((ABTestManager) source).state.getJoinedTests();
                for (ABTest t : joinedTests) {
                    if (t.isTrackable()) {
                        // Only trackable tests are reported, each as "version#group"; for example,
                        // version 3 in group B gives "3#B".
                        params.put(t.getName(), t.getVersion() + "#" + t.getGroup());
                    }
                }
                
                break;
            case 1:
                final AnalyticsManagerWrapper amw = (AnalyticsManagerWrapper) source;
                params.putAll(amw.attributes);
                break;
            default:
                final PointerEventHandler peh = (PointerEventHandler) source;
                params.put("is_paying_user", String.valueOf(peh.flagged));
        }
    }

}
