/*
 * Abstract layer that passes the parent and serial flag straight to SerialExecutor.
 */
package app.metrics;

public abstract class BaseQueueTask extends SerialExecutor {
    public BaseQueueTask(GlobalExecutorTask parent, boolean serial) {
        super(parent, serial);
    }
}
