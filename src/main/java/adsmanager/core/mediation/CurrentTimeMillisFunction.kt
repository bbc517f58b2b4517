/*
 * Keeps the wall-clock time source, in milliseconds, as a function value.
 */
package adsmanager.core.mediation

private val CURRENT_TIME: () -> Long = System::currentTimeMillis
