/*
 * Holds one shared InstanceHolder, created eagerly when the class loads.
 */
package log;

public final class InstanceHolder {
    public static final InstanceHolder INSTANCE = new InstanceHolder();
}
