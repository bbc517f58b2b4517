/*
 * Builds one thread pool per ExecutorType when the class loads and exposes each one, wrapped in a
 * GlobalExecutorTask, through a map that cannot be modified.
 */
package app.metrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorRegistry {
    public static final Map executors;

    static {
        HashMap hashMap = new HashMap();
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        for (ExecutorType type : ExecutorType.values()) {
            type.name();
            ThreadPoolExecutor executor;
            switch (type) {
                case CORE:
                case PROVIDER:
                    // CORE and PROVIDER allow up to one thread per available processor, with a
                    // 6-second idle timeout; a core size of 0 lets all idle threads expire.
                    executor = new ThreadPoolExecutor(0, availableProcessors, 6L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(), new LoggingRejectionHandler(0));
                    break;
                default:
                    // Every other type is capped at one thread, which is kept for 60 seconds while
                    // idle.
                    executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(), new LoggingRejectionHandler(0));
                    break;
            }
            // The wrapper gets a null parent, and its executor field is filled in right after it
            // is built.
            GlobalExecutorTask globalExecutorTask = new GlobalExecutorTask(null, true);
            globalExecutorTask.executor = executor;
            hashMap.put(type, globalExecutorTask);
        }
        executors = Collections.unmodifiableMap(hashMap);
    }

    public static synchronized GlobalExecutorTask getExecutor(ExecutorType type) {
        return (GlobalExecutorTask) executors.get(type);
    }
}
