/* Stand-in for a renamed Compose saveable internal (saveable.SaveRegistry, SaveableStateRegistry;
   not the real library): keeps the value providers registered under each key. */
package saveable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function0;

public class SaveRegistry {
    public interface Entry {
        void unregister();
    }

    final Map<String, List<Function0<Object>>> providers = new LinkedHashMap<>();

    public Entry registerProvider(String key, Function0<Object> provider) {
        List<Function0<Object>> list = providers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            providers.put(key, list);
        }
        list.add(provider);
        List<Function0<Object>> registered = list;
        return () -> registered.remove(provider);
    }
}
