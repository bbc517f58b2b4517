package app.trace;

/**
 * Takes a stack trace and returns an array of frames. Implementations decide which frames remain.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTraceElementArr);
}
