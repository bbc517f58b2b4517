/* Stand-in for Compose UI's SemanticsPropertyReceiver (not the real library): the semantics
   properties set on a node. */
package androidx.compose.ui.semantics;

import java.util.LinkedHashMap;
import java.util.Map;

public class SemanticsPropertyReceiver {
    public final Map<String, Object> properties = new LinkedHashMap<>();
}
