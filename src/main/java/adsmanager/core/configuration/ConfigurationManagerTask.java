package adsmanager.core.configuration;

/**
 * Lazy value provider for ConfigurationManager, selected by kind.
 */
public final class ConfigurationManagerTask implements Hc.a_2 {

    public final int kind;
    public final ConfigurationManager manager;

    public ConfigurationManagerTask(ConfigurationManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        // Only 0 is special-cased, so every nonzero kind, negatives included, builds the HTTP
        // client.
        switch (kind) {
            case 0:
                return ConfigurationManager.deviceFormLabel(manager);
            default:
                return ConfigurationManager.createHttpClient(manager);
        }
    }
}
