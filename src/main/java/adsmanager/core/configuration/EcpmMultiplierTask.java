package adsmanager.core.configuration;

/**
 * Lazy value provider for EcpmMultiplierConfig, selected by kind.
 */
public final class EcpmMultiplierTask implements Hc.a_2 {

    public final int kind;
    public final EcpmMultiplierConfig config;

    public EcpmMultiplierTask(EcpmMultiplierConfig config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 differs, so 1, -1 or any other value all use resolveNetworksDelegate.
        switch (kind) {
            case 0:
                return EcpmMultiplierConfig.resolveNetworks(config);
            default:
                return EcpmMultiplierConfig.resolveNetworksDelegate(config);
        }
    }
}
