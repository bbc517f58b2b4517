/*
 * Declares an empty final class that has no members and holds no state.
 */
package adsmanager.core.mediation.strategies;

public final class WildStrategy {}
