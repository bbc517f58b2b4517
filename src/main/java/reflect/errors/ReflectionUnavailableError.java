package reflect.errors;

/**
 * This extends Error, not Exception, so it is unchecked and escapes catch (Exception) handlers.
 */
public final class ReflectionUnavailableError extends Error {
    // Kind 3 reports a missing implementation; every other kind reports that kotlin-reflect is missing.
    public ReflectionUnavailableError(final int kind) {
        super(kind == 3
                ? "An operation is not implemented."
                : "Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
    }

    public ReflectionUnavailableError(final String str) {
        super(str);
    }

    public ReflectionUnavailableError(final String str, final Throwable th) {
        super(str, th);
    }

    public ReflectionUnavailableError(final Throwable th) {
        super(th);
    }
}
