/* Stand-in for Compose runtime's obfuscated B5.b_2 (not the real library): a multi-value map of
   observed values to scopes. */
package B5;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class b_2 {
    private final Map<Object, Set<Object>> values = new HashMap<>();

    public boolean b(Object key) {
        return values.containsKey(key);
    }

    public static void C(b_2 map, Object key, Object scope) {
        Set<Object> scopes = map.values.get(key);
        if (scopes != null) {
            scopes.remove(scope);
            if (scopes.isEmpty()) map.values.remove(key);
        }
    }

    public static void D(Set<Object> set, Object key) {
        set.remove(key);
    }

    /** Kotlin's addSuppressed, as the R8-merged class holds it. */
    public static void g(Throwable target, Throwable suppressed) {
        if (target != suppressed) target.addSuppressed(suppressed);
    }
}
