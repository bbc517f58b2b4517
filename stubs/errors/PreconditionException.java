/* Stand-in for a renamed Google Play services base class (errors.PreconditionException, a failed precondition; not the real SDK). */
package errors;

public class PreconditionException extends RuntimeException {
    public final int code;

    public PreconditionException(String message, int code) {
        super(message);
        this.code = code;
    }
}
