/*
 * An Error that carries either a fixed message chosen by a kind code or a message and cause given
 * by the caller.
 */
package reflect.errors;

public final class ReflectionUnavailableError extends Error {
    // Kind 3 reports a missing implementation; every other kind reports that kotlin-reflect is missing.
    public ReflectionUnavailableError(final int kind) {
        // Kind 1, for example, yields the kotlin-reflect message.
        super(kind == 3
                ? "An operation is not implemented."
                : "Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
    }

    public ReflectionUnavailableError(final String message) {
        super(message);
    }

    public ReflectionUnavailableError(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ReflectionUnavailableError(final Throwable cause) {
        super(cause);
    }
}
