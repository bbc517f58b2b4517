package adsmanager.core.analytics;

/**
 * Declares no fields or methods; it carries nothing beyond its own type.
 */
public final class AnalyticsMarker {
}
