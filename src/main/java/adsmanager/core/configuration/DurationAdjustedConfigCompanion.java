package adsmanager.core.configuration;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the serializer for DurationAdjustedConfig.
 */
public final class DurationAdjustedConfigCompanion {

    /**
     * Always returns the same shared serializer instance.
     */
    @NotNull
    public final KSerializer serializer() {
        return DurationAdjustedConfig.$serializer.INSTANCE;
    }
}
