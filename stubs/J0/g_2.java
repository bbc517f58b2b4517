// Stand-in for Compose UI's SemanticsPropertyReceiver, R8-renamed to J0.g_2 (not the real library):
// the semantics properties set on a node.
package J0;

import java.util.LinkedHashMap;
import java.util.Map;

public class g_2 {
    public final Map<String, Object> properties = new LinkedHashMap<>();
}
