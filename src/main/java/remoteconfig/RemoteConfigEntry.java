package remoteconfig;

/**
 * A remote config value that a partial value from the server can be merged into.
 */
public interface RemoteConfigEntry {
    void merge(Object other);
}
