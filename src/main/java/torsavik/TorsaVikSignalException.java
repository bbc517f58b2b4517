package torsavik;

/**
 * Checked exception that keeps both a message and the causing throwable.
 */
public final class TorsaVikSignalException extends Exception {
    public TorsaVikSignalException(String str, Throwable th) {
        super(str, th);
    }
}
