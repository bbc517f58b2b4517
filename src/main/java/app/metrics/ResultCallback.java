/*
 * Single-method callback that receives a posted event or result object.
 */
package app.metrics;

public interface ResultCallback {
    void onResult(Object obj);
}
