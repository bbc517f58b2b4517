/* Stand-in for a renamed Compose saveable internal (saveable.SavedValueHolder, rememberSaveable's holder;
   not the real library): registers its value's provider under its key. */
package saveable;

import savers.Saver;

public class SavedValueHolder {
    public SaveRegistry registry;
    public String key;
    public Saver saver;
    public Object value;
    public Object[] inputs;
    public SaveRegistry.Entry entry;

    public void register() {
        if (registry == null || key == null) return;
        entry = registry.registerProvider(key, () -> saver != null ? saver.save(value) : value);
    }
}
