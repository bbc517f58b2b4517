/*
 * Declares an empty final class with no fields or methods.
 */
package adsmanager.core.mediation.strategies;

public final class RunUntil {}
