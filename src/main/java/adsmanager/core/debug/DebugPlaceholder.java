package adsmanager.core.debug;

/**
 * Empty final class with no fields, methods or declared constructor.
 */
public final class DebugPlaceholder {
}
