// Stand-in for the Embrace SDK's ThreadState and its Thread.State.mapThreadState() mapping (not
// the real SDK).
package io.embrace.android.embracesdk;

public enum ThreadState {
    NEW(0), RUNNABLE(1), BLOCKED(2), WAITING(3), TIMED_WAITING(4), TERMINATED(5);

    public final int code;

    ThreadState(int code) {
        this.code = code;
    }

    public static ThreadState mapThreadState(Thread.State state) {
        return ThreadState.valueOf(state.name());
    }
}
