package adsmanager.core.internal;

/**
 * Stateless marker class.
 */
public final class EmptyHolder {}
