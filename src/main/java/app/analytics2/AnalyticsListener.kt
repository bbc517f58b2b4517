package app.analytics2

/** Registered with AnalyticsManager2.listeners. */
interface AnalyticsListener
