/* Stand-in for a renamed Flurry internal (app.metrics.PresenterConfig, the target of a kind 1 ActivityHook; not the real SDK). */
package app.metrics;

public final class PresenterConfig {
}
