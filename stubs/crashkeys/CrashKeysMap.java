/* Stand-in for a renamed internal of a crash-reporting SDK (crashkeys.CrashKeysMap, its custom-keys map; not the real SDK). */
package crashkeys;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CrashKeysMap {
    private static final int MAX_LENGTH = 1024;
    private final int maxEntries;
    private final Map<String, String> keys = new HashMap<>();

    public CrashKeysMap(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    /** True when the stored value changed; a new key past [maxEntries] is dropped. */
    public synchronized boolean putKey(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("Custom attribute key must not be null.");
        }
        String name = trim(key);
        String text = value == null ? "" : trim(value);
        if (keys.size() >= maxEntries && !keys.containsKey(name)) {
            return false;
        }
        return !Objects.equals(keys.put(name, text), text);
    }

    private static String trim(String text) {
        String t = text.trim();
        return t.length() > MAX_LENGTH ? t.substring(0, MAX_LENGTH) : t;
    }
}
