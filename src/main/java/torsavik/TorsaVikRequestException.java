package torsavik;

/**
 * Checked exception that keeps both a message and the causing throwable.
 */
public final class TorsaVikRequestException extends Exception {
    public TorsaVikRequestException(String str, Throwable th) {
        super(str, th);
    }
}
