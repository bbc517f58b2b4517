package adsmanager.core.configuration;

/**
 * Abstract class with no members; it cannot be instantiated directly.
 */
public abstract class ConfigRecord {
}
